/*
 * Checks two-finger zoom and one-finger pan on a playing clip by sending synthetic touch events to
 * the player's main view and reading the crop rectangle the player hands to the decoder. The
 * Decoder shadow stores the latest crop request in a static field, and the test reads it after
 * each gesture. A spread around the surface centre must give a crop that lies inside the 640x360
 * frame and is centred on it. A rightward drag must then move that crop left while keeping its
 * size and top.
 */
package com.sec.android.app.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import com.sec.android.app.videoplayer.activity.MoviePlayer;
import com.sec.android.app.videoplayer.view.VideoSurface;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Spreading two fingers on the video zooms into it, and one finger then drags the zoomed
 * part around; the decoder (the host's, which reports the clip's 640x360 picture) is told which
 * part of the picture to show.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ZoomJobTest.Decoder.class)
public class ZoomJobTest extends PlayerTestHost {
    /**
     * Frame size of the clip's picture, used to bound the crop; the crop's left+right and
     * top+bottom should each equal it when centred.
     */
    private static final int WIDTH = 640;
    private static final int HEIGHT = 360;

    /** The host's decoder, which also takes the crop request (MediaPlayer.invoke, request 12345: left, top, right, bottom). */
    @Implements(MediaPlayer.class)
    public static class Decoder extends Host.Decoder {
        /**
         * Latest crop request, replaced on each request 12345; it stays null until the player
         * sends one.
         */
        static Rect crop;

        @Implementation
        protected void invoke(Parcel request, Parcel reply) {
            // Rewinds the caller-written request so reading starts at the interface token.
            request.setDataPosition(0);
            // Consumes the interface token, which comes first; without this the readInt below
            // would read the wrong values.
            request.enforceInterface("android.media.IMediaPlayer");
            // Only request code 12345 carries a crop; any other request is ignored.
            if (request.readInt() == 12345) {
                crop = new Rect(request.readInt(), request.readInt(), request.readInt(), request.readInt());
            }
            // Nothing is written back; the reply is only rewound.
            reply.setDataPosition(0);
        }
    }

    @Test
    public void spreadZoomsInAndDragPansTheZoomedPart() {
        File file = clip("clip.mp4", 60000);
        MoviePlayer player = start(view(uriOf(file), "video/mp4")).get();
        VideoSurface s = MoviePlayer.sVideoSurfaceView;
        View main = player.mMainVideoView;
        // Centre of the surface; both fingers start 50 px either side of it on the same row, so
        // the pinch centre is the picture's centre.
        int cx = s.getLeft() + s.getWidth() / 2;
        int cy = s.getTop() + s.getHeight() / 2;

        long t = SystemClock.uptimeMillis();
        send(main, t, t, MotionEvent.ACTION_DOWN, cx - 50, cy);
        // Pointer index 1 is packed into the action bits, so this is the second finger landing
        // while the first stays at cx - 50.
        send(main, t, t + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 50, cy, cx + 50, cy);
        for (int i = 1; i <= 4; i++) {
            // Each step moves both fingers 25 px further out: at i = 4 they are 100 px out each,
            // 300 px apart, three times the starting 100 px.
            send(main, t, t + 10 + 20 * i, MotionEvent.ACTION_MOVE, cx - 50 - 25 * i, cy, cx + 50 + 25 * i, cy);
        }
        // The second finger lifts at the last move's positions, then the first lifts, so no extra
        // movement is reported.
        send(main, t, t + 100, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 150, cy, cx + 150, cy);
        send(main, t, t + 110, MotionEvent.ACTION_UP, cx - 150, cy);
        run(1);
        Rect zoomed = Decoder.crop;
        // The crop must lie strictly inside the frame and be narrower than 480 px (3/4 of 640),
        // which shows that zoom took place.
        assertTrue(zoomed.left > 0 && zoomed.top > 0 && zoomed.width() < WIDTH * 3 / 4);
        assertEquals(WIDTH, zoomed.left + zoomed.right, 2); // around the fingers' centre
        // top + bottom ≈ 360 means the crop is centred vertically too, within 2 px.
        assertEquals(HEIGHT, zoomed.top + zoomed.bottom, 2);

        // A new down time starts a separate one-finger gesture.
        t = SystemClock.uptimeMillis();
        send(main, t, t, MotionEvent.ACTION_DOWN, cx, cy);
        for (int i = 1; i <= 3; i++) {
            // The finger moves 10 px per step, reaching cx + 30.
            send(main, t, t + 20 * i, MotionEvent.ACTION_MOVE, cx + 10 * i, cy);
        }
        send(main, t, t + 80, MotionEvent.ACTION_UP, cx + 30, cy);
        run(1);
        Rect panned = Decoder.crop;
        // Moving the picture right shows more of its left side, so the crop's left edge goes down.
        assertTrue(panned.left < zoomed.left); // the finger drags the picture right
        // A pan keeps the zoom, so the width stays within 2 px; a horizontal drag leaves top
        // exactly as it was.
        assertEquals(zoomed.width(), panned.width(), 2);
        assertEquals(zoomed.top, panned.top);
    }

    /** A touch event of one finger per point pair given. */
    public static void send(View view, long down, long time, int action, float... xy) {
        // One pointer per (x, y) pair; an odd trailing value is dropped by the integer division.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            // Ids match the pointer indices 0..n-1, so the index packed into POINTER_DOWN/UP names
            // the second finger.
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            // Nonzero pressure and size so the event reads as a real finger contact.
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // After the pointers come metaState 0, buttonState 0, x/y precision 1, deviceId 0,
        // edgeFlags 0, source 0 and flags 0.
        MotionEvent event = MotionEvent.obtain(down, time, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        // The event came from the pool through obtain, so it is returned once dispatch has
        // finished.
        event.recycle();
    }
}
