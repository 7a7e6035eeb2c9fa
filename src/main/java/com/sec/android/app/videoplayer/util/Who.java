/*
 * Logs which method called print() and the file and line it was called from, read from the stack
 * trace of a new exception.
 */
package com.sec.android.app.videoplayer.util;

import android.util.Log;

public class Who {

    public static void print() {
        Exception e = new Exception();
        // Frame 1 is the method that called print() and frame 2 is that method's caller; the file
        // name is cut at its last character with code 46.
        String className = e.getStackTrace()[1].getFileName();
        int pos = className.lastIndexOf(46);
        className = className.substring(0, pos);
        String nowMthod = e.getStackTrace()[1].getMethodName();
        String parentName = e.getStackTrace()[2].getFileName();
        pos = parentName.lastIndexOf(46);
        parentName = parentName.substring(0, pos);
        int parentLine = e.getStackTrace()[2].getLineNumber();

        Log.d(className, nowMthod + "() - who calls me? : " + parentName
                + "(line:" + parentLine + ")");
    }
}
