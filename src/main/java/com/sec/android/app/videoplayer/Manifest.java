/*
 * Holds four custom permission names as string constants in the nested class permission: two for
 * the video provider and two for videowall, so code can refer to them by name.
 */
package com.sec.android.app.videoplayer;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    public static final class permission {
        public static final String READ_EXTERNAL_STORAGE = "com.sec.android.provider.video.READ_EXTERNAL_STORAGE";
        public static final String WRITE_EXTERNAL_STORAGE = "com.sec.android.provider.video.WRITE_EXTERNAL_STORAGE";
        public static final String READ = "com.sec.android.videowall.permission.READ";
        public static final String WRITE = "com.sec.android.videowall.permission.WRITE";
    }
}
