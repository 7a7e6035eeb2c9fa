/*
 * Collects the integer codes and defaults the subtitle code shares: subtitle source kinds, file
 * type names and codes, setting-change codes, alignment, colours, opacity and size limits, and
 * edge styles.
 */
package com.sec.android.app.videoplayer.subtitle;

public class SubtitleConst {

    /**
     * A percentage on the same 0 to 100 scale as SUBTITLE_OPACITY_MIN and SUBTITLE_OPACITY_MAX, so
     * SubtitleColorUtil.applyOpacity turns it into alpha 76.
     */
    public static final int SUBTITLE_OPACITY_VZW_DEFAULT = 30;

    public static final int SUBTITLE_TYPE_INBAND = 0;
    public static final int SUBTITLE_TYPE_OUTBAND = 1;

    /**
     * Names follow the order of the SUBTITLE_FILE_TYPE_* codes, so a code minus 100 indexes its
     * name, e.g. SUBTITLE_FILE_TYPE_SRT (102) matches "srt" at index 2.
     */
    public static String SUBTITLE_FILE_TYPE [] = {
            "None",
            "smi",
            "srt",
            "sub",
            "smptett",
            "webvtt"
    };

    /**
     * Change codes cover 400 to 410 with no gaps, though 404 is declared after 407.
     */
    public static final int SUBTITLE_CHANGE_ACTIVATION = 400;
    public static final int SUBTITLE_CHANGE_FONT_EDGE = 401;
    public static final int SUBTITLE_CHANGE_TEXT_ALIGNMENT = 402;
    public static final int SUBTITLE_CHANGE_FONT_COLOR = 403;
    public static final int SUBTITLE_CHANGE_FONT_BG_COLOR  = 405;
    public static final int SUBTITLE_CHANGE_FONT_OPACITY = 406;
    public static final int SUBTITLE_CHANGE_FONT_BG_OPACITY = 407;
    public static final int SUBTITLE_CHANGE_CAPTION_WIN_COLOR = 404;
    public static final int SUBTITLE_CHANGE_CAPTION_WIN_OPACITY = 408;

    public static final int SUBTITLE_CHANGE_FONT_SIZE = 409;
    public static final int SUBTITLE_CHANGE_FONT = 410;

    public static final int SUBTITLE_ALIGNMENT_LEFT = 30;
    public static final int SUBTITLE_ALIGNMENT_CENTER = 31;
    public static final int SUBTITLE_ALIGNMENT_RIGHT = 32;


    public static final int SUBTITLE_FILE_TYPE_NONE  = 100;
    public static final int SUBTITLE_FILE_TYPE_SMI   = 101;
    public static final int SUBTITLE_FILE_TYPE_SRT   = 102;
    public static final int SUBTITLE_FILE_TYPE_SUB   = 103;
    public static final int SUBTITLE_FILE_TYPE_SMPTETT   = 104;
    public static final int SUBTITLE_FILE_TYPE_WEBVTT  = 105;

    public static final int SUBTITLE_COLOR_NONE         = 0;
    /**
     * Colours are ARGB ints with full alpha; SUBTITLE_COLOR_NONE is 0, which has zero alpha.
     */
    public static final int SUBTITLE_COLOR_BLACK        = 0xFF000000;
    public static final int SUBTITLE_COLOR_RED          = 0xFFFF0000;
    public static final int SUBTITLE_COLOR_MAGENTA      = 0xFFFF00FF;
    public static final int SUBTITLE_COLOR_YELLOW       = 0xFFFFFF00;
    public static final int SUBTITLE_COLOR_GREEN        = 0xFF00BB00;
    public static final int SUBTITLE_COLOR_CYAN         = 0xFF00FFFF;
    public static final int SUBTITLE_COLOR_BLUE         = 0xFF0000FF;
    /**
     * Adding 0 leaves the value unchanged: 0xFFFFFFFF is the int -1, opaque white.
     */
    public static final int SUBTITLE_COLOR_WHITE        = 0xFFFFFFFF+0;
    public static final int SUBTITLE_COLOR_WHITE_AMOLED = 0xFFF5F5F5;

    /**
     * 00 is an octal literal with value 0; it is the low end of the percentage scale that
     * SubtitleColorUtil.applyOpacity turns into 0–255 alpha.
     */
    public static final int SUBTITLE_OPACITY_MIN = 00;
    public static final int SUBTITLE_OPACITY_MAX = 100;

    /**
     * The size presets 18, 22 and 28 all fall inside this 15 to 30 range.
     */
    public static final int MAX_TEXT_SIZE = 30;
    public static final int MIN_TEXT_SIZE = 15;

    public static final int SUBTITLE_SIZE_LARGE = 28;
    public static final int SUBTITLE_SIZE_MEDIUM = 22;
    public static final int SUBTITLE_SIZE_SMALL = 18;

    /**
     * Edge style codes run from 0 to 4 with no gaps.
     */
    public static final int SUBTITLE_EDGE_NONE = 0;
    public static final int SUBTITLE_EDGE_RAISED = 1;
    public static final int SUBTITLE_EDGE_DEPRESSED = 2;
    public static final int SUBTITLE_EDGE_UNIFORM = 3;
    public static final int SUBTITLE_EDGE_DROP_SHADOWED = 4;

}
