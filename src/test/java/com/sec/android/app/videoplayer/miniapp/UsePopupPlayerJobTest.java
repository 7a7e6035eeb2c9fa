package com.sec.android.app.videoplayer.miniapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 29: using the popup player; and its "stop popup play?" dialog. */
@RunWith(RobolectricTestRunner.class)
public class UsePopupPlayerJobTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private List<Intent> sent(String action) {
        List<Intent> sent = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                sent.add(intent);
            }
        }
        return sent;
    }

    @Test
    public void exitDialogOkBroadcastsTheStopOfPopupPlay() {
        MiniVideoExitDialog dialog = Robolectric.buildActivity(MiniVideoExitDialog.class).setup().get();
        AlertDialog shown = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        shown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        List<Intent> stop = sent("intent.stop.app-in-app");
        assertEquals(1, stop.size());
        assertEquals("stopFromInternal", stop.get(0).getStringExtra("stopFrom"));
        assertTrue(dialog.isFinishing());
    }
}
