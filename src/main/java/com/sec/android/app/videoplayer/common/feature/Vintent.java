/*
 * Declares string constants and no methods, in one class that other code reads by name. Most
 * values are intent action strings in reverse-domain form, package or component class names, or
 * short keys such as filePath and resumePos that sender and receiver must spell identically.
 * Nothing is computed or shared beyond these fields, and reading them needs no call order. The
 * final fields with literal initializers are compile-time constants, so Java copies their values
 * into each referencing class when that class is compiled. The fields declared without final are
 * read at run time instead.
 */
package com.sec.android.app.videoplayer.common.feature;

/**
 * Has no constructor and only static members, so callers use the fields through the class name and
 * never need an instance; the implicit public constructor still allows one.
 */
public class Vintent {
    /**
     * The $ joins an outer class name and a nested class name in Java's binary-name form, which is
     * the form a component class name takes. A dot in its place would name a different class.
     */
    public static final String ACCESSIBILITY_SETTINGS_ACTIVITY = "com.android.settings.Settings$CaptioningSettingsActivity";
    /**
     * Holds the same text as SBEAM_PREFERENCE_PACKAGE, so a string comparison against either field
     * gives the same result.
     */
    public static final String ACCESSIBILITY_SETTINGS_PACKAGE = "com.android.settings";
    /**
     * Matches the platform's public Settings.ACTION_CAPTIONING_SETTINGS string exactly. Together
     * with the package and activity fields above, this gives two ways to reach the caption
     * settings screen: by action or by explicit component.
     */
    public static final String ACTION_ACCESSIBILITY_SETTINGS = "android.settings.CAPTIONING_SETTINGS";
    public static final String ACTION_ALLSHARE_INTENT_API = "com.sec.android.allshare.intent.action.VIDEOPLAYER";
    public static final String ACTION_ALL_SHARE_PLAY_DIRECT_DMC = "PCLOUD.EXECUTE_DIRECT_DMC";
    public static final String ACTION_AUTO_PLAY_NEXT = "com.sec.android.app.videoplayer.AUTO_PLAY_NEXT";
    public static final String ACTION_CC_SETTING = "com.sec.android.app.videoplayer.ACTION_START_CC_SETTING";
    public static final String ACTION_CLOUD_OPTION = "com.sec.android.app.videoplayer.CLOUD_OPTION";
    /**
     * Has the same text as the platform's Intent.ACTION_CONFIGURATION_CHANGED. Reusing it keeps
     * comparisons with intents the system sends working.
     */
    public static final String ACTION_CONFIGURATION_CHANGED = "android.intent.action.CONFIGURATION_CHANGED";
    public static final String ACTION_CREATE_ALLSHARE_PLAYLIST = "com.sec.android.app.videoplayer.create.allshare.playlist";
    public static final String ACTION_CRITICAL_LOW_BATT = "videoplayer.critical.low.batt";
    public static final String ACTION_DISMISS_PRESENTATION = "videoplayer.dismiss.presentation";
    public static final String ACTION_EASY_MODE_CHANGE = "com.samsung.launcher.action.EASY_MODE_CHANGE";
    public static final String ACTION_EXIT = "videoplayer.exit";
    public static final String ACTION_EXIT_LOW_BATTERY = "videoplayer.exit.lowbattery";
    public static final String ACTION_GLANCEVIEW_EVENT_INFO = "com.android.internal.policy.impl.sec.glanceview.eventinfo";
    public static final String ACTION_HDMI_PLUG = "android.intent.action.HDMI_PLUGGED";
    public static final String ACTION_INTENT_SLINK_PLAYBACK = "com.samsung.intent.action.START_SLINK_PLAYBACK";
    public static final String ACTION_LAST_FILE_NAME = "com.samsung.everglades.video.myvideo.LAST_FILE_NAME";
    public static final String ACTION_LINE_OUT = "android.intent.action.USB_ANLG_HEADSET_PLUG";
    public static final String ACTION_LOCKTASK_MODE = "com.samsung.android.action.LOCK_TASK_MODE";
    public static final String ACTION_MEDIA_SCAN_LAUNCH = "com.samsung.MEDIA_SCAN";
    /**
     * Unlike most action values here it has no dotted prefix. A match on it succeeds only against
     * this exact word, case included.
     */
    public static final String ACTION_MINIMODE_VIDEO = "ActionVideoMinimodeService";
    public static final String ACTION_MOBILE_TO_TV_DETECTED = "com.sec.android.m2tv.TV_DETECTED";
    public static final String ACTION_MOBILE_TO_TV_LIST = "com.sec.android.m2tv.TV_LIST";
    public static final String ACTION_MOBILE_TO_TV_LIST_SELECT = "com.sec.android.m2tv.TV_NAME";
    public static final String ACTION_MOBILE_TO_TV_LOST = "com.sec.android.m2tv.TV_DETACHED";
    public static final String ACTION_MOBILE_TO_TV_ONRESUME = "com.samsung.android.video.ONRESUME";
    public static final String ACTION_MOBILE_TO_TV_REQUEST_DISCONNECT = "com.sec.android.m2tv.TV_REQUEST_DISCONNECT";
    public static final String ACTION_MOBILE_TO_TV_SELECTED = "com.sec.android.m2tv.TV_SELECTED";
    public static final String ACTION_MOBILE_TO_TV_TURNING_ON_HIDE = "com.sec.android.m2tv.TV_CANCEL_TV_ON_DLG";
    public static final String ACTION_MOBILE_TO_TV_TURNING_ON_SHOW = "com.sec.android.m2tv.TV_SHOW_TV_ON_DLG";
    public static final String ACTION_MULTIWINDOW = "com.sec.android.action.NOTIFY_SPLIT_WINDOWS";
    public static final String ACTION_NOT_ALLOWED_SCREEN_MIRRORING = "android.intent.action.NOT_ALLOWED_SCREEN_MIRRORING";
    /**
     * Pairs with ACTION_RESUMEBY below. The two values differ only in their last word, so a check
     * that compares only a prefix would not tell them apart; a full-string equals does.
     */
    public static final String ACTION_PAUSEBY = "videoplayer.pauseby";
    public static final String ACTION_PLAY_VIA_GROUPPLAY = "com.samsung.groupcast.action.SEND_VIDEO";
    public static final String ACTION_PRESENTATION_FOCUS_CHANGED = "com.sec.android.app.PRESENTATION_FOCUS_CHANGED";
    public static final String ACTION_REMOVE_BLACK_SCREEN = "com.sec.android.app.videoplayer.REMOVE_BLACK_SCREEN";
    public static final String ACTION_RESUMEBY = "videoplayer.resumeby";
    public static final String ACTION_SECURE_LOCK = "android.intent.action.SECURE_LOCK";
    public static final String ACTION_SEND_PLAYED_CONTENT_INFO = "com.samsung.everglades.video.ACTION_PLAYED_CONTENT_INFO";
    public static final String ACTION_SEND_TO_BT_INFO = "com.sec.android.videoplayer.info";
    public static final String ACTION_SEND_TO_BT_METADATA = "com.sec.android.videoplayer.metachanged";
    public static final String ACTION_SEND_TO_BT_PLAYSTATUS = "com.sec.android.videoplayer.playerstatus";
    public static final String ACTION_SET_CONTROLLER_PLAY_STOP = "videoplayer.set.controller.play.stop";
    public static final String ACTION_SET_LOCK = "videoplayer.set.lock";
    public static final String ACTION_SHOW_BLACK_SCREEN = "com.sec.android.app.videoplayer.SHOW_BLACK_SCREEN";
    public static final String ACTION_SHOW_ERROR_POPUP = "videoplayer.show.error.popup";
    public static final String ACTION_SHOW_PRESENTATION_VIDEO = "com.samsung.action.SHOW_PRESENTATION";
    public static final String ACTION_SIDESYNC_DISABLE_PLAY_VIDEO = "com.sec.android.sidesync.common.DISABLE_PLAY_VIDEO";
    public static final String ACTION_SIDESYNC_START = "com.sec.android.sidesync.source.SIDESYNC_CHANGE_SINK_WORK";
    public static final String ACTION_SMARTPAUSE_SHOW_CONTROLLER = "videoplayer.show.controller.smartpause";
    public static final String ACTION_SORT_BY = "com.sec.android.app.videoplayer.SORT_BY";
    public static final String ACTION_START_DIRECT_DMC = "android.intent.action.START_DIRECT_DMC";
    public static final String ACTION_START_SCONNECT_BEZEL = "com.samsung.android.sconnect.START";
    public static final String ACTION_START_SCONNECT_DMC = "com.samsung.android.sconnect.action.VIDEO_DMR";
    public static final String ACTION_STATE_VIEW_VISIBILITY = "videoplayer.stateview.visibility";
    public static final String ACTION_SWIPE = "videoplayer.swipe";
    public static final String ACTION_TALKBACK = "com.samsung.settings.action.talkback_toggled";
    public static final String ACTION_UPDATE_TITLE = "videoplayer.update.title";
    public static final String ACTION_VIDEO_FROM_TRIM = "android.intent.action.START_VIDEO_FROM_TRIM";
    public static final String ACTION_VIDEO_PLAYBACK_STOP = "android.intent.action.VIDEO_PLAYBACK_STOP";
    public static final String ACTIVITY_BEST_VIDEO_SHOT = "com.sec.android.app.bestvideoshot";
    /**
     * This value and the two after it start with a dot. They name a class relative to some package
     * rather than fully, so code that joins one with a package must supply that package; used
     * alone they do not resolve to a class.
     */
    public static final String ACTIVITY_CONTEXTUALTITLE = ".contextual.ContextualTitleActivity";
    public static final String ACTIVITY_CONTEXTUALWEATHER = ".contextual.ContextualWeatherActivity";
    /**
     * Has the same value as PACKAGE_VIDEOLIST, and the prefix of ACTIVITY_EVERGLADES_VIDEOMAIN,
     * whose value equals VIDEOLIST_CLASS_NAME. Changing one of these without the other would make
     * comparisons that once matched stop matching.
     */
    public static final String ACTIVITY_EVERGLADES = "com.samsung.everglades.video";
    public static final String ACTIVITY_EVERGLADES_VIDEOMAIN = "com.samsung.everglades.video.VideoMain";
    public static final String ACTIVITY_HOME = ".zmyvideo.activities.VideoListEntryActivity";
    public static final String ACTIVITY_SAMSUNG_APPS = "com.sec.android.app.samsungapps";
    /**
     * Despite the ACTIVITY_ prefix, the value is a web address rather than a package or class
     * name. Code that builds a component from it would not find one.
     */
    public static final String ACTIVITY_SAMSUNG_APPS_DOWNLOAD_LINK = "http://apps.samsung.com/mw/apps311.as";
    public static final String ACTIVITY_TABLIST = "com.sec.android.app.videolist";
    public static final String ACTIVITY_TABLIST_MAINTAB = "com.sec.android.app.videolist.activity.VPMainTab";
    public static final String ACTIVITY_TRIM_APP_INTENT = "android.intent.action.TRIM";
    public static final String ACTIVITY_TRIM_APP_MP = "com.samsung.app.video";
    public static final String ACTIVITY_TRIM_APP_NXP = "com.lifevibes.trimapp";
    public static final String ACTIVITY_VIDEO_EDITOR = "com.sec.android.app.ve";
    public static final String ACTIVITY_VIDEO_EDITOR_FULL = "com.sec.android.app.vefull";
    public static final String ACTIVITY_VIDEO_EDITOR_KONA = "com.sec.android.app.veditor";
    public static final String ALLSHARE_INTENT_API_ITEM = "com.sec.android.allshare.intent.extra.ITEM";
    public static final String ALLSHARE_INTENT_API_STATE = "com.sec.android.allshare.intent.extra.ALLSHARE_ENABLED";
    /**
     * This field and the next are not final. Code can reassign them at run time, every reader sees
     * the current value, and they are not constant expressions, so they cannot serve as case
     * labels in a switch on strings.
     */
    public static String ACTION_PLAY_BY_SPEN = "com.sec.android.app.videoplayer.VIDEOPLAYER_PLAY";
    public static String ACTION_PAUSE_BY_SPEN = "com.sec.android.app.videoplayer.VIDEOPLAYER_PAUSE";
    /**
     * Request and reply use different keys, so a reply can be told from the request that caused it
     * by key alone.
     */
    public static final String APP_IN_APP_RESUME_POS_REPLY = "AppInAppResumePositionReply";
    public static final String APP_IN_APP_RESUME_POS_REQUEST = "AppInAppResumePositionRequest";
    public static final String B2B_SOULTION = "android.intent.action.POSITION_INFO_FROM_MSC_APP";
    public static final String DIRECT_DMC_DMRUDN = "DMRUDN";
    public static final String EXTRA_POPUP_TYPE = "popup.type";
    /**
     * Forms a pair with SHOW further down. The two short words can be used to tell the two states
     * apart, and VISIBILITY is another short key that fits with them.
     */
    public static final String HIDE = "hide";
    public static final String HOME_THEME_CHANGED = "com.sec.android.app.themechooser.HOME_THEME_CHANGED";
    public static final String IMEDIA_PLAYER_VIDEO_EXIST = "android.media.IMediaPlayer.videoexist";
    public static final String INTENT_AUTO_PLAY_NEXT = "autoplay";
    public static final String INTENT_CLOUD_OPTION = "cloud_option";
    public static final String INTENT_FINISH_APP_IN_APP = "intent.finished.app-in-app";
    public static final String INTENT_INFO_SEEK_TIME = "video_time";
    public static final String INTENT_SORT_BY = "sortby";
    public static final String INTENT_STOP_APP_IN_APP = "intent.stop.app-in-app";
    public static final String INTENT_STOP_APP_IN_APP_SEND_APP = "intent.stop.app-in-app.send_app";
    public static final String INTENT_TITLE_NAME = "title_name";
    public static final String IS_LOCKED = "isLocked";
    public static final String KEY_APP_NAME = "app_name";
    public static final String KEY_LAUNCH_HOME = "launch_home";
    public static final String KEY_USER_ID = "user_id";
    public static final String MINIMODE_ALLSHARE_DEVICE_ID = "asf_device_id";
    public static final String MINIMODE_AUDIO_TRACK = "audioTrack";
    public static final String MINIMODE_BUCKETID = "bucketid";
    public static final String MINIMODE_CURRENTPROVIDERNAME = "CurrentProviderName";
    public static final String MINIMODE_CURRENT_ID = "currentID";
    /**
     * The MINIMODE_ prefix is used for this value too, but the value is in intent-action form,
     * unlike the short keys around it.
     */
    public static final String MINIMODE_DVFS_GENERAL = "com.sec.android.intent.action.DVFS_GENERAL";
    public static final String MINIMODE_FILE_PATH = "filePath";
    public static final String MINIMODE_ISCALLEDSCALEWINDOW = "calledScalewindow";
    public static final String MINIMODE_LIST_KEY = "ListKey";
    public static final String MINIMODE_LIST_TYPE = "ListType";
    public static final String MINIMODE_MIMETYPE = "mimetype";
    public static final String MINIMODE_PLAY_SPEED = "playSpeed";
    public static final String MINIMODE_RESUME_POS = "resumePos";
    public static final String MINIMODE_SCALEWINDOWRECT = "ScalewindowRect";
    public static final String MINIMODE_SCREEN_HEIGHT = "screenHeight";
    public static final String MINIMODE_SCREEN_WIDTH = "screenWidth";
    public static final String MINIMODE_SEARCH_STRING = "search";
    public static final String MINIMODE_SEEK_MODE = "seekmode";
    public static final String MINIMODE_START_FROM_LIST = "startFromList";
    public static final String MINIMODE_STOP_FROM = "stopFrom";
    public static final String MINIMODE_STOP_FROM_INTERNAL = "stopFromInternal";
    public static final String MINIMODE_SUBTITLE_ACTVATION = "subtitleActivation";
    public static final String MINIMODE_SUBTITLE_FILE = "subtitleFile";
    public static final String MINIMODE_SUBTITLE_IS_MULTI = "subtitleIsMulti";
    public static final String MINIMODE_SUBTITLE_LANGUAGE_INDEX = "subtitleLanguageIdx";
    public static final String MINIMODE_SUBTITLE_MULTI_COUNT = "subtitleMultiCount";
    public static final String MINIMODE_SUBTITLE_MULTI_SELECTED_INDEX = "subtitleMultiIndex";
    /**
     * The value is matched exactly as it is spelled. Any sender or reader of this key has to use
     * this field, not a retyped literal, or the two sides will disagree.
     */
    public static final String MINIMODE_SUBTITLE_SYNC_TIME = "subttileSyncTime";
    public static final String MINIMODE_SUBTITLE_TEXT_SIZE = "subtitleTextSize";
    public static final String MINIMODE_TITLE = "title";
    public static final String MINIMODE_URI = "uri";
    public static final String MINIMODE_VIDEO_HEIGHT = "videoHeight";
    public static final String MINIMODE_VIDEO_WIDTH = "videoWidth";
    public static final String MINIMODE_WHERE_FROM = "WhereFrom";
    /**
     * The service name on the next line begins with this package name, so the pair can build a
     * component for that service.
     */
    public static final String MOBILE_TO_TV_PACKAGE = "com.samsung.android.app.withtv";
    public static final String MOBILE_TO_TV_PACKAGE_SERVICE = "com.samsung.android.app.withtv.m2tvconnect.OMXCheckService";
    /**
     * Equal to ACTIVITY_EVERGLADES; both fields can be used where that package name is wanted.
     */
    public static final String PACKAGE_VIDEOLIST = "com.samsung.everglades.video";
    public static final String PLAYER_LOCK = "com.sec.android.app.videoplayer.PLAYER_LOCK";
    public static final String SAMSUNG_ACCOUNT_REQUEST_SERVICE = "com.solvalor.action.samsungaccount.REQUEST_SERVICE";
    public static final String SBEAM_APPLICATION_PACKAGE = "com.sec.android.directshare";
    public static final String SBEAM_ON_OFF = "SBeam_on_off";
    public static final String SBEAM_POPUP_MODE = "POPUP_MODE";
    public static final String SBEAM_PREFERENCE_NAME = "pref_sbeam";
    /**
     * Repeats the value of ACCESSIBILITY_SETTINGS_PACKAGE. The SBEAM_ fields that follow mix a
     * package name, an activity class name, an action string and short keys.
     */
    public static final String SBEAM_PREFERENCE_PACKAGE = "com.android.settings";
    public static final String SBEAM_SHOW_DIRECT_SHARE_POPUP = "com.sec.android.directshare.DirectSharePopUp";
    public static final String SBEAM_START_ACTION = "com.sec.android.directshare.DIRECT_SHARE_START_ACTION";
    public static final String SCREEN_MIRRORING_CANCELED = "com.samsung.wfd.CHANGEPLAYER_CANCELED";
    public static final String SECURE_MODE_UPDATE = "com.sec.videoplayer.SECURE_MODE_UPDATE";
    public static final String SHOW = "show";
    public static final String SYSTEM_UI_STATUSBAR_COLLAPSED = "com.samsung.systemui.statusbar.COLLAPSED";
    public static final String VALUE_VIDEO = "video";
    /**
     * Equal to ACTIVITY_EVERGLADES_VIDEOMAIN, and its package part is the value of
     * PACKAGE_VIDEOLIST.
     */
    public static final String VIDEOLIST_CLASS_NAME = "com.samsung.everglades.video.VideoMain";
    public static final String VIDEOWIDGET_RESIZE = "com.sec.android.widgetapp.APPWIDGET_RESIZE";
    public static final String VIDEOWIDGET_SPANY = "widgetspany";
    public static final String VIDEOWIDGET_UPDATE = "videowidget.update";
    public static final String VIDEOWIDGET_WIDGETID = "widgetId";
    /**
     * This field and the three after it (VIDEO_PLAY, VIDEO_SEEK, VIDEO_STOP) share the video_
     * prefix and differ only in the last word. A lookup has to compare the whole value to tell one
     * command from another.
     */
    public static final String VIDEO_PAUSE = "video_pause";
    public static final String VIDEO_PLAY = "video_play";
    public static final String VIDEO_PLAYER_PACKAGE_NAME = "com.sec.android.app.videoplayer";
    public static final String VIDEO_SEEK = "video_seek";
    public static final String VIDEO_STOP = "video_stop";
    public static final String VISIBILITY = "visibility";
    /**
     * From here to the end, every field is non-final. That makes each one a run-time read rather
     * than a value copied into callers, so a reassignment anywhere changes what every later reader
     * sees.
     */
    public static String FROM_VZW_GUIDE_TOUR = "android.intent.action.START_VIDEO_FROM_GUIDED_TOUR";
    public static String FROM_GALLERY = "from_gallery_to_videoplayer";
    public static String FROM_MYFILES = "from-myfiles";
    public static String FROM_SETUP_WIZARD = "from-sw";
    public static String FROM_GALLERY_SECURE_LOCK = "createBySecureLock";
    public static String FROM_PHOTORING = "from_photoring_to_videoplayer";
    public static String FROM_WIDGET = "isFromWidget";
    /**
     * Declared non-final, unlike the ACTION_ fields above, even though it shares their prefix. It
     * cannot be used as a switch case label, while those can.
     */
    public static String ACTION_LAUNCH_BY_NOTIFICATION = "notification.launch.videoplayer";
    public static String ACTION_WIFI_DISPLAY = "android.intent.action.WIFI_DISPLAY";
    public static String FROM_ASP_NEAR_BY_DEVICE = "from_asp_near_by_device_to_videoplayer";
    public static String FROM_ASP_SOURCE_DEVICE = "sourceDeviceTypeFromASP";
    /**
     * This field and the next three share the android.intent.action.START_HELP_ prefix and differ
     * only at the end, so a prefix test would match all four; a full equals picks one.
     */
    public static String FROM_HELP_VIDEO_PROGRESS_BAR_PREVIEW = "android.intent.action.START_HELP_VIDEO_PROGRESS_BAR_PREVIEW";
    public static String FROM_HELP_VIDEO_SMART_PAUSE = "android.intent.action.START_HELP_VIDEO_SMART_PAUSE";
    public static String FROM_HELP_VIDEO_MOTION_PEEK = "android.intent.action.START_HELP_VIDEO_MOTION_PEEK";
    public static String FROM_HELP_CLIP = "android.intent.action.START_HELP_CLIP";
    /**
     * Like the other FROM_HELP_CLIP_ keys, the value is upper case, so a match must use the same
     * case. The spelling in the name and the value must be used exactly as written.
     */
    public static String FROM_HELP_CLIP_TIME_STEMP = "HELP_TIME_STEMP";
    public static String FROM_HELP_CLIP_DESCRIPTION = "HELP_DESCRIPTION";
    public static String FROM_HELP_CLIP_TITLE = "HELP_TITLE";
    /**
     * The last field, and like the lines above it, it is a non-final key.
     */
    public static String FROM_HELP_START_CLIP = "HELP_START_CLIP";
}
