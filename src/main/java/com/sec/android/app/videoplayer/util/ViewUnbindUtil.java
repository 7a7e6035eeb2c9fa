package com.sec.android.app.videoplayer.util;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

/**
 * Drops the references a released view tree still holds (drawable callbacks, listeners and
 * children), so the activity behind it can be collected. Callers may pass null.
 */
public class ViewUnbindUtil {
    private ViewUnbindUtil() {
    }

    public static void unbindReferences(View root) {
        if (root == null) {
            return;
        }

        unbindViewReferences(root);

        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                unbindReferences(group.getChildAt(i));
            }

            // An AdapterView does not support removeAllViews.
            if (!(group instanceof AdapterView)) {
                group.removeAllViews();
            }
        }
    }

    private static void unbindViewReferences(View view) {
        view.setOnTouchListener(null);
        view.setOnKeyListener(null);
        view.setOnLongClickListener(null);
        // An AdapterView refuses setOnClickListener.
        if (!(view instanceof AdapterView)) {
            view.setOnClickListener(null);
        }

        Drawable background = view.getBackground();
        if (background != null) {
            background.setCallback(null);
        }

        if (view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            Drawable drawable = imageView.getDrawable();
            if (drawable != null) {
                drawable.setCallback(null);
            }
            imageView.setImageDrawable(null);
        }
    }
}
