/*
 * Answers two command strings that arrive in a broadcast's "command" extra by querying the
 * external video MediaStore and broadcasting the result back. onReceive picks the count query or
 * the total-size query and sends a BCS_RESPONSE broadcast with the number as a decimal string in
 * its "response" extra. Any other or absent command gets no reply. Both helpers return 0 when the
 * query gives no cursor or no row.
 */
package com.sec.android.app.videoplayer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

public class ATTCommandReceiver extends BroadcastReceiver {
    private static final String ACTION_AT_RESPONSE = "android.intent.action.BCS_RESPONSE";
    private static final String AT_CMD_COUNT = "AT+CDCONT=VID,NR";
    private static final String AT_CMD_SIZE = "AT+CDCONT=VID,SZ";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle data = intent.getExtras();
        // command stays null when the intent has no extras, so neither comparison below matches
        // and nothing is sent.
        String command = null;
        if (data != null) {
            command = data.getString("command");
        }
        // Calling equals on the constant lets a null command simply fail the match instead of
        // needing its own check.
        if (AT_CMD_COUNT.equals(command)) {
            context.sendBroadcast(new Intent(ACTION_AT_RESPONSE).putExtra("response",
                    Integer.toString(getVideoFilesTotalCounts(context))));
        } else if (AT_CMD_SIZE.equals(command)) {
            context.sendBroadcast(new Intent(ACTION_AT_RESPONSE).putExtra("response",
                    Long.toString(getVideoFilesTotalSize(context))));
        }
    }

    private int getVideoFilesTotalCounts(Context context) {
        // An aggregate projection makes the cursor hold a single row whose first column is the
        // number of video rows.
        String[] cols = new String[] { "count(*)" };
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cols, null,
                null, null);
        int count = 0;
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                }
            } finally {
                // Closing in finally releases the cursor even when reading the column throws.
                cursor.close();
            }
        }

        return count;
    }

    private long getVideoFilesTotalSize(Context context) {
        String[] selects = new String[] { "sum(_size)" };
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, selects, null,
                null, null);
        // Holds the byte total from sum(_size) despite its name; it is a long because a library's
        // combined size can exceed the int range.
        long count = 0;
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    count = cursor.getLong(0);
                }
            } finally {
                cursor.close();
            }
        }

        return count;
    }
}
