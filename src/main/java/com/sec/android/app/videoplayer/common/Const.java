/*
 * Shared integer and string constants for the video player: display-mode values, settings keys,
 * handler message ids, playback states, aspect-ratio and hover modes, package and service names of
 * related apps, and subtitle setting keys. The class holds no state and no methods. Values are
 * compared as plain numbers, so several groups reuse the same small integers, and only the group a
 * value is read in gives it meaning. SeekType nests the seek-kind codes.
 */
package com.sec.android.app.videoplayer.common;

public class Const {

    /**
     * DNIe_PREMIUM_MODE and DNIe_UI_MODE share the value 0, so a stored 0 cannot tell the two
     * apart, and the values are not in declaration order.
     */
    public final static int DNIe_PREMIUM_MODE = 0;
    public final static int DNIe_ADAPTIVE_MODE = 4;
    public final static int DNIe_VIDEO_MODE = 1;
    public final static int DNIe_STANDARD_MODE = 2;
    public final static int DNIe_UI_MODE = 0;

    /**
     * The Tcon values use 0 and 1 in the same roles as DNIe_UI_MODE and DNIe_VIDEO_MODE.
     */
    public final static int Tcon_VIDEO_MODE = 1;
    public final static int Tcon_UI_MODE = 0;

    /**
     * These are key strings for system settings; the double underscore is only in the constant
     * name, not in its value.
     */
    public static final String SETTINGS_SCREEN__MODE = "screen_mode_setting";
    public static final String SETTINGS_SCREEN_ADAPTIVE_MODE = "screen_mode_automatic_setting";

    /**
     * Message ids are spaced by hundreds per feature (700 and 800 here, 900 and 901 for preview
     * below), which keeps one feature's ids apart from another's.
     */
    public static final int MSG_FOR_ASF = 700;
    public static final int MSG_FOR_WFD = 800;

    public static final int RESULT_DOWNLOAD_MODAL_REQUEST = 1;

    // For Local & Streaming : Play, Pause, Stop Status.
    public static final int PLAY = 0;
    public static final int PAUSE = 1;
    public static final int STOP = 2;

    // screen mode
    public static final int SCREEN_MODE_DEFAULT = 0;
    /**
     * SCREEN_MODE_START and SCREEN_MODE_END bound the screen mode values from 0 to 3, and the
     * default equals the start value.
     */
    public static final int SCREEN_MODE_START = 0;
    public static final int SCREEN_MODE_END = 3;

    // seek back and seek forward information
    public static final String REW_SEEK = "rewSeek";
    // seek position
    public static final int LEFT = 2;
    /**
     * The numbers for LEFT (2), CENTER (0) and RIGHT (1) do not follow their on-screen order, so
     * compare these by name, not by size.
     */
    public static final int CENTER = 0;
    public static final int RIGHT = 1;

    public static final int UNDEFINED = -1;

    /**
     * These are integer forms of false and true, for flags kept as ints.
     */
    public static final int FALSE = 0;
    public static final int TRUE = 1;

    // Play back information
    public static final int KEEP_ASPECT_RATIO = 0;
    public static final int FIT_TO_HEIGHT_RATIO = 1;
    public static final int FILL_SCREEN_RATIO = 2;
    public static final int ORIGINAL_SIZE = 3;
 
    // Orientation information
    public static final String IS_LANDSCAPE = "isLandscape";

    //Status Bar information
    public static final String SYSTEM_UI_FLAG_REMOVE_NAVIGATION = "SYSTEM_UI_FLAG_REMOVE_NAVIGATION";

    /**
     * These are fully qualified package and class names of other apps' components, held as plain
     * strings.
     */
    public static final String GROUPPLAY_PACKAGE_NAME = "com.samsung.groupcast";
    public static final String VIDEOLIST_PACKAGE_NAME = "com.samsung.everglades.video";
    public static final String VIDEOLIST_WIDGET_CLASS_NAME = "com.samsung.everglades.video.myvideo.list.FavoriteIconWidget";
    public static final String SHAREVIDEO_PACKAGE_NAME = "com.sec.android.app.mv.player";
    public static final String PACKAGE_GALAXY_FINDER = "com.samsung.android.app.galaxyfinder";

    // video playback progress bar style
    public static final int VIDEO_PLAYBACK_PROGRESS_BAR_STYLE = android.R.attr.progressBarStyleLarge;

    // USER Preferance
    public static final String THEME_CHOOSER = "theme";

    // Service send info with Presentation
    public static final String SERVICE_PRESENTATION = "com.sec.android.app.videoplayer.service.Presentationservice";
    public static final String SERVICE_MINI_PLAYER = "com.sec.android.app.videoplayer.miniapp.MiniVideoPlayerService";

    // For P Gesture
    public static final int HOVER_MODE_PEN = 0;
    public static final int HOVER_MODE_FINGER = 1;
    public static final int HOVER_MODE_AUTO = 2;

    // Long press gesture idle time
    public static final int LONG_PRESS_TIME = 500;

    /**
     * This is a single space, which VideoFileInfo uses as its placeholder meaning that no title
     * was found.
     */
    public static final String CHARACTER_SPACE = " ";

    // subtitle setting info
    public static final String SUBTITLE_POSITION_Y_FONT_BACKGROUND_COLOR  = "subtitle_position_y_font_background_color";
    /**
     * There is one X key and one Y key for each colored subtitle element: font background, font
     * and caption window.
     */
    public static final String SUBTITLE_POSITION_X_FONT_BACKGROUND_COLOR = "subtitle_position_x_font_background_color";
    public static final String SUBTITLE_POSITION_Y_FONT_COLOR = "subtitle_position_y_font_color";
    public static final String SUBTITLE_POSITION_X_FONT_COLOR = "subtitle_position_x_font_color";
    public static final String SUBTITLE_POSITION_Y_CAPTION_WINDOW_COLOR = "subtitle_position_y_caption_window_color";
    public static final String SUBTITLE_POSITION_X_CAPTION_WINDOW_COLOR = "subtitle_position_x_caption_window_color";

    // SLink
    public static final String SD = "sd";
    public static final String USB = "usb";
    public static final String SERVICE_MEDIA = "com.samsung.android.allshare.media";

    // Slow motion / Fast motion editor information
    public static final String SLOW_FAST_EDITOR = "SlowMotion";
    public static final String CAMERA_APP = "Camera";
    public static final String MAGNIFIER_BY_ASSISTANTMENU = "FmMagnifier";

    // Preview info
    public static final int MSG_FOR_PREVIEW = 900;
    public static final int MSG_FOR_PREVIEW_SET_LOCKSTATE = 901;

	public static final int AIRPLANE_MODE_OFF = 0;
    public static final int AIRPLANE_MODE_ON = 1;

    // auto brightness detail setting
    public static final String SCREEN_AUTO_BRIGHTNESS_DETAIL = "auto_brightness_detail";

   /**
    * Seek-kind codes run from 0 to 5. The nested class is non-static, which Java allows here
    * because its fields are compile-time constants, read as Const.SeekType.NAME without an
    * instance.
    */
   public class SeekType {
       public static final int VISUAL_SEEK       = 0;
       public static final int REAL_SEEK         = 1;
       public static final int ONE_FRAME_SEEK_REW   = 2;
       public static final int ONE_FRAME_SEEK_FF   = 3;
       public static final int SEC_IFRAME_SEEK   = 4;
       public static final int NO_SEEK           = 5;
   }
}
