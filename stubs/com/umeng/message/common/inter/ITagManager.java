/*
 * Stand-in for the Umeng push service (com.umeng.message), which no registry serves and which
 * is not rebuilt: a plain stand-in that lets the app run.
 */
package com.umeng.message.common.inter;

public interface ITagManager {

    class Result {
    }
}
