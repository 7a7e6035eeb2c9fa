// Stand-in for the vendor edge-screen sub window: a phone without an edge screen has no sub window.
package com.samsung.android.sdk.look.cocktailbar;

import android.app.Activity;
import android.view.View;
import android.view.Window;

public class SlookCocktailSubWindow {
    private SlookCocktailSubWindow() {
    }

    /** No edge screen: the view has nowhere to go. */
    public static void setSubContentView(Activity activity, View view) {
    }

    /** The activity's edge-screen window, null without an edge screen. */
    public static Window getSubWindow(Activity activity) {
        return null;
    }
}
