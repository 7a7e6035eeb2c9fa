/*
 * Holds one list row's label string, returned unchanged by getName.
 */
package com.sec.android.app.videoplayer.activity;

public class ContextualListClass {

    private String data;

    public ContextualListClass(String data) {
        this.data = data;
    }

    public String getName() {
        return data;
    }

}
