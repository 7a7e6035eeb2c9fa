/*
 * Replaces a toast's view with the app's transient notification layout and writes the given
 * message into its text view.
 */
package com.sec.android.app.videoplayer.view.controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.sec.android.app.videoplayer.R;

public class ToastThemeSetter {

    public static void setLightTheme (Context context, Toast t, String descriptionMessage) {
        View v = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.tw_transient_notification, null);
        TextView tv = (TextView)v.findViewById(R.id.msg_toast);
        // From here the toast shows this inflated layout, so the text view that makeText created
        // is no longer displayed.
        t.setView(v);
        tv.setText(descriptionMessage);
    }
}
