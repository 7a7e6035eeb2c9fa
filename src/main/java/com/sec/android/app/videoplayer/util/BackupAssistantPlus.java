/*
 * Static helpers for media stored under the backup mount at VOS_DIR, plus the intent action and
 * extra names shared with the backup package. readFileToEnd streams a file to its end and reports
 * whether that worked. isDownloaded turns a VOS_DIR path into a relative path and looks for a
 * local copy. isOnlineAlbum asks the video media store whether a bucket's files sit under VOS_DIR.
 * No state is kept between calls.
 */
package com.sec.android.app.videoplayer.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class BackupAssistantPlus {

    public static final String TAG = "VideoPlayer-BUAP";

    // BackupPlus Public Constants
    public static final String VOS_VIDEOS = "Backup+ Videos";
    public static final String VOS_DIR = "/mnt/BackupPlus";
    public static final String VOS_IMAGES = "Backup+ Pictures";
    /**
     * Evaluated once when the class loads, from the external storage directory at that moment;
     * isDownloaded looks for local copies under its downloaded subfolder.
     */
    public static final String VOS_CACHE_DIR = android.os.Environment.getExternalStorageDirectory().getPath() + File.separator + ".BackupPlus";

    public static final String PACKAGE_NAME = "com.samsung.vmmhux";

    public static final String ACTION_AUDIO_PL_DELETED = "com.android.providers.media.intent.action.AUDIO_PL_DELETED";
    public static final String ACTION_IMAGE_PL_DELETED = "com.android.providers.media.intent.action.IMAGE_PL_DELETED";
    public static final String ACTION_VIDEO_PL_DELETED = "com.android.providers.media.intent.action.VIDEO_PL_DELETED";

    public static final String ACTION_DOWNLOAD_CONTENT = "Intent.ACTION_DOWNLOAD_CONTENT";
    public static final String ACTION_UPLOAD_CONTENT = "Intent.ACTION_UPLOAD_CONTENT";

    public static final String ACTION_REFRESH_VOSSONGS = "com.samsung.vmmhux.intent.action.REFRESH_VOSSONGS";
    public static final String ACTION_REFRESH_VOSPLAYLIST = "com.samsung.vmmhux.intent.action.REFRESH_VOSPLAYLIST";
    public static final String ACTION_REFRESH_VOSPLS = "com.samsung.vmmhux.intent.action.REFRESH_VOSPLS";

    public static final String ACTION_REFRESH_VOSVIDEOALBUM = "com.samsung.vmmhux.intent.action.REFRESH_VOSVIDEOALBUM";

    public static final String ACTION_REFRESH_VOSPICALBUM = "com.samsung.vmmhux.intent.action.REFRESH_VOSPICALBUM";
    public static final String ACTION_REFRESH_VOSPALBUMLIST = "com.samsung.vmmhux.intent.action.REFRESH_VOSPALBUMLIST";
    public static final String ACTION_REFRESH_VOSVALBUMLIST = "com.samsung.vmmhux.intent.action.REFRESH_VOSVALBUMLIST";

    public static final String EXTRA_PLAYLIST_NAME = "playlistName";

    /**
     * Reads the whole file in 1024-byte chunks, discarding the bytes and logging a running total,
     * and returns true only when end of stream is reached and the stream closes without an
     * exception. For a 2500-byte file the reads return 1024, 1024, 452 and then -1, for a total of
     * 2500. A missing file or a read error yields false.
     */
    public static boolean readFileToEnd(String filePath) {
        boolean retVal = false;
        long totalBytesRead = 0;
        FileInputStream fis = null;
        File vosFile = new File(filePath);

        Log.d(TAG, "readFileToEnd: Opening the VOS file: " + filePath);

        Log.d(TAG, "readFileToEnd File Size = " + totalBytesRead);
        byte buf[] = new byte[1024];
        try {
            fis = new FileInputStream(vosFile);

            int read;
            while (-1 != (read = fis.read(buf))) {
                totalBytesRead += read;
                Log.d(TAG, "readFileToEnd read bytes = " + read + "  total bytes read = " + totalBytesRead);
            }
            Log.d(TAG, "readFileToEnd Reached EOF");
            fis.close();
            // Set only after a clean close, so any failure above leaves the result false.
            retVal = true;

        } catch (FileNotFoundException e) {
            Log.e(TAG, "readFileToEnd: Unable to open the FileInputStream");
        } catch (IOException e) {
            Log.e(TAG, "readFileToEnd Exception in reading the file");
            try {
                fis.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }

        return retVal;
    }

    /**
     * Returns true when a local copy of a VOS_DIR file exists. It checks three places in order and
     * stops at the first hit: the cache's downloaded folder, the same relative path on primary
     * external storage, then each mounted SD volume. A null context or path gives false.
     */
    public static boolean isDownloaded(Context context, String filePath) {

        if (filePath == null || context == null) {
            return false;
        }

        // Drops VOS_DIR and the separator after it, so filePath must start with that prefix; for
        // example /mnt/BackupPlus/Movies/a.mp4 becomes Movies/a.mp4, which is then looked up under
        // each root.
        String path = filePath.substring(VOS_DIR.length() + 1);
        String downloadPath = VOS_CACHE_DIR + "/downloaded/" + path.toString();
        File downloadFile = new File(downloadPath);
        if (downloadFile.exists()) {
            Log.d(TAG, "File: " + downloadPath + " exists..");
            return true;
        } else {
            Log.d(TAG, "File: " + downloadPath + " didn't exists..");

            /* If file is not found in download folder, check the same relative path
             * on the external storage
             */
            String sameFolderPath = android.os.Environment.getExternalStorageDirectory().getPath() + File.separator + path.toString();
            if (sameFolderPath != null) {
                File file = new File(sameFolderPath);
                if (file.exists()) {
                    Log.d(TAG, "File: " + sameFolderPath + " exists..");
                    return true;
                }
            }
            Log.d(TAG, "File: " + sameFolderPath + " didn't exists..");

            // Finally check the same relative path on every mounted SD card volume
            StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            String sdCard = null;
            if (sm == null) {
                return false;
            }

            StorageVolume[] volumes = sm.getVolumeList();
            if (volumes == null) {
                return false;
            }

            for (StorageVolume sv : volumes) {
                if (sv == null) {
                    continue;
                }
                sdCard = sv.getPath();
                // Only volumes whose subsystem is sd and whose state is MEDIA_MOUNTED are
                // searched; unmounted cards and other volumes are skipped.
                if ("sd".equals(MethodReflector.invoke(sv, MethodReflector.getMethod(StorageVolume.class, "getSubSystem"))) && (sdCard != null)) {
                    if (sm.getVolumeState(sdCard).equals(Environment.MEDIA_MOUNTED)) {
                        File sdCardFolder = new File(sdCard, path);
                        if (sdCardFolder.exists()) {
                            Log.d(TAG, "File: " + sdCardFolder.getAbsolutePath() + " exists..");
                            return true;
                        } else {
                            Log.d(TAG, "File: " + sdCardFolder.getAbsolutePath() + " didn't exists..");
                        }
                    }
                }
            }
            return false;
        }
    }

    /**
     * Queries the _data path of videos in the given media store bucket and returns true when the
     * first row's path begins with VOS_DIR. Only that first row is examined, so one file decides
     * for the whole bucket. An empty bucket, a null path, a missing resolver or any exception
     * during the query gives false.
     */
    public static boolean isOnlineAlbum(Context context, int mBucketID) {
        // Despite its name, _id holds the _data column name, which serves as both the projection
        // and the column read back.
        String _id = "_data";
        String[] whereName = {
                _id
        };
        String queryStr = "bucket_id = " + mBucketID;
        Cursor mCursor = null;

        try {
            ContentResolver resolver = context.getContentResolver();
            if (resolver == null) {
                return false;
            }

            mCursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, whereName, queryStr, null, null);
            if (mCursor != null && mCursor.moveToFirst()) {
                int column_index = mCursor.getColumnIndex(_id);
                String data = mCursor.getString(column_index);
                if (data == null) {
                    return false;
                }
                if (!data.startsWith(BackupAssistantPlus.VOS_DIR)) {
                    return false;
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Closing in finally releases the cursor on every return path, including the early
            // returns inside the try.
            if (mCursor != null) {
                mCursor.close();
            }
        }
        return false;
    }
}
