/*
 * Adds three videos, one under Movies and two under DCIM/Camera, opens the launcher and switches
 * to the folder tab. It then reads each row's folder name by building the row views straight from
 * the adapter. Tapping the first row must start the folder screen, which is run through follow;
 * that screen must show the folder's name and list only its own videos.
 */
package com.sec.android.app.videoplayer.activity;

import static com.sec.android.app.videoplayer.activity.LibraryTestHost.follow;
import static com.sec.android.app.videoplayer.activity.LibraryTestHost.grid;
import static com.sec.android.app.videoplayer.activity.LibraryTestHost.idle;
import static com.sec.android.app.videoplayer.activity.LibraryTestHost.launch;
import static com.sec.android.app.videoplayer.activity.LibraryTestHost.titles;
import static com.sec.android.app.videoplayer.activity.LibraryTestHost.video;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.sec.android.app.videoplayer.PlayerTestHost;
import com.sec.android.app.videoplayer.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The folder tab lists one row per folder; a tap lists that folder's videos. */
@RunWith(RobolectricTestRunner.class)
public class BrowseByFolderJobTest extends PlayerTestHost {
    @Test
    public void folderTabGroupsTheVideosAndATapOpensTheFolder() {
        video("/storage/emulated/0/Movies/Beach.mp4", 60000);
        video("/storage/emulated/0/DCIM/Camera/Cat.mp4", 30000);
        video("/storage/emulated/0/DCIM/Camera/Dog.mp4", 20000);

        MainTab tab = launch().get();
        // Tab index 2 is the folder tab; idle lets the tab's list load before it is read.
        tab.getActionBar().setSelectedNavigationItem(2);
        idle();
        ListView folders = tab.findViewById(R.id.ListFolderView);
        List<String> names = new ArrayList<>();
        // getView with a null convertView builds a fresh row for each position, so the names are
        // read without the list being laid out.
        for (int i = 0; i < folders.getAdapter().getCount(); i++) {
            names.add(((TextView) folders.getAdapter().getView(i, null, folders)
                    .findViewById(R.id.folderText)).getText().toString());
        }
        // Rows are named after the last path segment (DCIM/Camera gives Camera), and the two
        // Camera videos share one row.
        assertEquals(Arrays.asList("Camera", "Movies"), names);

        // Position 0 is the Camera row, so the folder screen should open on it.
        folders.performItemClick(folders.getAdapter().getView(0, null, folders), 0, folders.getAdapter().getItemId(0));
        FolderVideoListActivity folder = follow(tab, FolderVideoListActivity.class).get();
        assertEquals("Camera", folder.getTitle().toString());
        // Only the Camera videos are listed, titled by file name without the extension.
        assertEquals(Arrays.asList("Cat", "Dog"), titles(grid(folder)));
    }
}
