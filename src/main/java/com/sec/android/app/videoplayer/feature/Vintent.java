/*
 * Collects the intent action names and extra keys that the video player and its companion
 * components use to talk to each other. Senders and receivers must use the same string, so
 * changing a value here changes the protocol for both sides. For example, MiniVideoExitDialog
 * sends INTENT_STOP_APP_IN_APP with MINOMODE_STOP_FROM set to MINOMODE_STOP_FROM_INTERNAL, and it
 * finishes itself when INTENT_FINISH_APP_IN_APP arrives.
 */
package com.sec.android.app.videoplayer.feature;

public class Vintent {
    public static final String ACTION_MULTIWINDOW = "com.sec.android.action.NOTIFY_SPLIT_WINDOWS";

    public static final String ACTION_LINE_OUT = "android.intent.action.USB_ANLG_HEADSET_PLUG";
    public static final String ACTION_HDMI_PLUG ="android.intent.action.HDMI_PLUGGED";
    public static final String ACTION_GLANCEVIEW_EVENT_INFO = "com.android.internal.policy.impl.sec.glanceview.eventinfo";
    public static final String ACTION_ALLSHARE_INTENT_API = "com.sec.android.allshare.intent.action.VIDEOPLAYER";
    public static final String ACTION_ALL_SHARE_PLAY_DIRECT_DMC = "PCLOUD.EXECUTE_DIRECT_DMC";
/**************************************************                 B2B Feature         		         *****************************************************/
    public static String B2B_SOULTION = "android.intent.action.POSITION_INFO_FROM_MSC_APP";
    public static String ACTION_PAUSE_BY_SPEN = "com.sec.android.app.videoplayer.VIDEOPLAYER_PAUSE";
    public static String ACTION_PLAY_BY_SPEN = "com.sec.android.app.videoplayer.VIDEOPLAYER_PLAY";
    public static String FROM_VZW_GUIDE_TOUR = "android.intent.action.START_VIDEO_FROM_GUIDED_TOUR";
    public static String FROM_GALLERY = "from_gallery_to_videoplayer";  /*from gallery to videoplayer */
    public static final String ACTIVITY_VIDEO_EDITOR = "com.sec.android.app.ve";
    public static final String APP_IN_APP_RESUME_POS_REQUEST = "AppInAppResumePositionRequest";
    public static final String APP_IN_APP_RESUME_POS_REPLY = "AppInAppResumePositionReply";
    /**
     * Broadcast action for a stop request; MiniVideoExitDialog sends it when the user confirms the
     * exit dialog.
     */
    public static final String INTENT_STOP_APP_IN_APP = "intent.stop.app-in-app";
    /**
     * Action that MiniVideoExitDialog listens for while resumed; when it arrives, the dialog
     * activity closes itself.
     */
    public static final String INTENT_FINISH_APP_IN_APP = "intent.finished.app-in-app";
    public static final String ALLSHARE_INTENT_API_STATE = "com.sec.android.allshare.intent.extra.ALLSHARE_ENABLED";
    public static final String ALLSHARE_INTENT_API_ITEM = "com.sec.android.allshare.intent.extra.ITEM";
    public static final String INTENT_ALL_SHARE_PLAY_DMRUDN = "DMRUDN";
    /**
     * The keys from here down name extras for the minimode state handoff, covering source,
     * subtitles, list context, position, size and timers. Each key must match on both the writing
     * side and the reading side, and the value types are set by that code, not here.
     */
    public static final String ACTION_MINIMODE_VIDEO = "ActionVideoMinimodeService";
    public static final String MINIMODE_URI = "uri";
    public static final String MINIMODE_TITLE = "title";
    public static final String MINIMODE_BUCKETID = "bucketid";
    public static final String MINIMODE_FILE_PATH = "filePath";
    public static final String MINIMODE_SUBTITLE_FILE = "subtitleFile";
    public static final String MINIMODE_SUBTITLE_MULTI_COUNT = "subtitleMultiCount";
    public static final String MINIMODE_SUBTITLE_ACTVATION = "subtitleActivation";
    public static final String MINIMODE_LIST_KEY = "ListKey";
    public static final String MINIMODE_LIST_TYPE = "ListType";
    public static final String MINIMODE_PLAY_SPEED = "playSpeed";
    public static final String MINIMODE_START_FROM_LIST = "startFromList";
    public static final String MINIMODE_SCREEN_WIDTH = "screenWidth";
    public static final String MINIMODE_SCREEN_HEIGHT = "screenHeight";
    public static final String MINIMODE_WHERE_FROM = "WhereFrom";
    public static final String MINIMODE_SUBTITLE_LANGUAGE_INDEX = "subtitleLanguageIdx";
    public static final String MINIMODE_SUBTITLE_IS_MULTI = "subtitleIsMulti";
    public static final String MINIMODE_SUBTITLE_MULTI_SELECTED_INDEX = "subtitleMultiIndex";
    public static final String MINIMODE_SUBTITLE_TEXT_SIZE = "subtitleTextSize";
    public static final String MINIMODE_RESUME_POS = "resumePos";
    public static final String MINIMODE_CURRENT_ID = "currentID";
    public static final String MINIMODE_AUDIO_TRACK = "audioTrack";
    public static final String MINIMODE_ALL_SHARE_PLAY_INDEX = "allSharePlayIdx";
    public static final String MINIMODE_AUTO_OFF = "autoOffSelected";
    public static final String MINIMODE_AUTO_OFF_TIMER_COUNT = "remainAutoOffTimerCount";
    /**
     * A broadcast action name, not an extra key, despite the MINIMODE_ prefix.
     */
    public static final String MINIMODE_DVFS_GENERAL = "com.sec.android.intent.action.DVFS_GENERAL";
    public static final String MINIMODE_WINDOW_WIDTH = "windowWidth";
    public static final String MINIMODE_WINDOW_HEIGHT = "windowHeight";
    /**
     * Extra key and its value: MINOMODE_STOP_FROM carries MINOMODE_STOP_FROM_INTERNAL when the
     * stop comes from the in-app exit dialog.
     */
    public static final String MINOMODE_STOP_FROM = "stopFrom";
    public static final String MINOMODE_STOP_FROM_INTERNAL = "stopFromInternal";
    public static final String IMEDIA_PLAYER_VIDEO_EXIST = "android.media.IMediaPlayer.videoexist";
    public static final String ACTIVITY_TRIM_APP = "com.lifevibes.trimapp";
    public static final String ACTIVITY_TRIM_APP_INTENT = "android.intent.action.TRIM";
}
