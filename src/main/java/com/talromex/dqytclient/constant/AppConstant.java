/*
 * Constants class that declares no members.
 */
package com.talromex.dqytclient.constant;

public class AppConstant {

}
