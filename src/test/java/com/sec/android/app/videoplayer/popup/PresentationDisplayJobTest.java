package com.sec.android.app.videoplayer.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Presentation;
import android.content.ComponentName;
import android.content.Intent;
import android.hardware.display.DisplayManagerGlobal;
import android.os.Looper;
import android.view.Display;
import android.view.DisplayInfo;

import com.sec.android.app.videoplayer.service.Presentationservice;

import java.lang.reflect.Method;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;

/** An HDMI display plugged in while playing gets the video as a presentation. */
@RunWith(RobolectricTestRunner.class)
public class PresentationDisplayJobTest extends PlayerPopupTestHost {
    private ServiceController<Presentationservice> mService;

    @After
    @Override
    public void leavePlayer() {
        // the player stops the service as it leaves, and the system then destroys it
        super.leavePlayer();
        if (mService != null) {
            mService.destroy();
        }
    }

    @Test
    public void anHdmiDisplayShowsThePresentation() throws Exception {
        play(dir.newFile("Film.mp4"));

        int id = plugHdmi();
        // the player hears of the display and asks for the service, which the system starts
        Intent start = null;
        for (int i = 0; i < 100 && start == null; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            start = presentationStart();
        }
        running(Presentationservice.class);
        mService = Robolectric.buildService(Presentationservice.class, start).create().startCommand(0, 1);
        idle();

        Presentation shown = (Presentation) ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        assertEquals(id, shown.getDisplay().getDisplayId());
    }

    private static Intent presentationStart() {
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (Presentationservice.ACTION_NAME.equals(started.getAction())) {
                return started;
            }
        }
        return null;
    }

    /** What the phone reports as running once it has started the service. */
    private static void running(Class<?> service) {
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(RuntimeEnvironment.getApplication(), service);
        ActivityManager am = RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class);
        shadowOf(am).setServices(Collections.singletonList(info));
    }

    /** A TV on the HDMI port: an external display for presentations, announced to listeners. */
    private static int plugHdmi() throws Exception {
        DisplayManagerGlobal global = DisplayManagerGlobal.getInstance();
        DisplayInfo info = new DisplayInfo(global.getDisplayInfo(Display.DEFAULT_DISPLAY));
        info.name = "HDMI";
        info.type = Display.TYPE_EXTERNAL;
        info.flags = Display.FLAG_PRESENTATION;
        Object shadow = Shadow.extract(global);
        Method add = shadow.getClass().getDeclaredMethod("addDisplay", DisplayInfo.class);
        add.setAccessible(true);
        return (Integer) add.invoke(shadow, info);
    }
}
