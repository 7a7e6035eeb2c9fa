// Stand-in for the vendor edge-screen (cocktail bar) manager: a phone without an edge screen, so no state ever changes.
package com.samsung.android.sdk.look.cocktailbar;

import android.content.Context;

public class SlookCocktailManager {
    private static SlookCocktailManager sInstance;
    private OnStateChangeListener mListener;
    private boolean mLongPressEnabled = true;

    public interface OnStateChangeListener {
        void onVisibilityChanged(int visibility);

        void onPositionChanged(int position);

        void onBackgroundTypeChanged(int type);
    }

    private SlookCocktailManager() {
    }

    public static synchronized SlookCocktailManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SlookCocktailManager();
        }
        return sInstance;
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        mListener = listener;
    }

    public void setLongPressEnabled(boolean enabled) {
        mLongPressEnabled = enabled;
    }
}
