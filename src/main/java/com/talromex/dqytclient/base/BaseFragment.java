/*
 * Empty class with no members and no superclass but Object.
 */
package com.talromex.dqytclient.base;

public class BaseFragment {
}
