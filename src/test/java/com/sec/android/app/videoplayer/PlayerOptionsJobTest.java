/*
 * Opens the settings item of the options menu through the host and finds the dialog's list by
 * walking its view tree. It lays the list out so that rows exist and clicks the row titled with
 * the mini-controller string. Both the in-memory mode and the stored preference are then expected
 * to flip from their starting value. The 1 - before check assumes the mode is 0 or 1.
 */
package com.sec.android.app.videoplayer;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import com.sec.android.app.videoplayer.activity.MoviePlayer;
import com.sec.android.app.videoplayer.common.VideoSettingInfo;
import com.sec.android.app.videoplayer.db.SharedPreference;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** A checkbox row of the player's settings turns the mini controller on or off, and it is kept. */
@RunWith(RobolectricTestRunner.class)
public class PlayerOptionsJobTest extends PlayerTestHost {

    @Test
    public void miniControllerRowTogglesAndKeepsTheOption() {
        File file = clip("clip.mp4", 60000);
        MoviePlayer player = start(view(uriOf(file), "video/mp4")).get();
        VideoSettingInfo settings = VideoSettingInfo.get(player);
        int before = settings.getMiniCtrlMode();

        chooseMenuItem(player, R.id.menu_settings);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView rows = findList(dialog.getWindow().getDecorView());
        // The dialog's list has no child rows until it is measured and laid out, so it is given an
        // explicit box large enough for all of them.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        // The loop keeps the last row whose title matches the mini-controller string.
        int position = -1;
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView title = rows.getChildAt(i).findViewById(R.id.title);
            if (player.getString(R.string.menu_miniController).equals(title.getText().toString())) {
                position = i;
            }
        }
        rows.performItemClick(rows.getChildAt(position), position, position);
        run(1);

        assertEquals(1 - before, settings.getMiniCtrlMode());
        // The preference is read with -1 as the default, so a missing key fails the check instead
        // of matching a value.
        assertEquals(1 - before, SharedPreference.getInstance(player).loadIntKey("mini_controller_on", -1));
    }

    /**
     * Depth-first search that returns the first ListView found, the view itself included, or null
     * when the tree has none.
     */
    static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
