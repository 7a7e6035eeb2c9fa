/*
 * Tells whether the TalkBack accessibility service is enabled and builds the spoken description of
 * the video seek bar. isTalkBackEnabled reads the secure setting that lists the enabled
 * accessibility services and splits it on colons. getSeekBarDescription places a spoken form of
 * the current time between two localized strings. getCurrentTimeDescription splits that time on
 * colons and passes each number with its unit to getTimeString for the wording.
 */
package com.sec.android.app.videoplayer.util;

import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.sec.android.app.videoplayer.R;

/**
 * This class contains util methods for TalkBack.
 *
 */

public class TalkBackUtils {

    private static final String GOOGLE_TALK_BACK_PACKAGE = "com.google.android.marvin.talkback";
    /**
     * Holds the TalkBack package plus its service class in flattened package/class form; it is
     * matched as a substring of the whole setting.
     */
    private static final String GOOGLE_SWITCH_ACCESS_PACKAGE = GOOGLE_TALK_BACK_PACKAGE
            + "/com.google.android.marvin.talkback.TalkBackService";
    /**
     * A single splitter shared by every call; setString resets it to the start of the new text.
     */
    private static final TextUtils.SimpleStringSplitter sStringColonSplitter = new TextUtils.SimpleStringSplitter(
            ':');

    /**
     * Unit codes passed to getTimeString to choose the singular and plural strings.
     */
    private interface TimeType {
        int SECOND = 0;
        int MINUTE = 1;
        int HOUR   = 2;
    }

    /**
     * Check whether TalkBack is enabled or not.
     * */
    public static boolean isTalkBackEnabled(Context context) {
        boolean isTalkBackEnabled = false;
        if (context != null) {
            // The value is a colon-separated list of flattened component names, such as
            // "a.b/a.b.Service:c.d/c.d.Other"; it is null when nothing is enabled.
            String enabledServices = Settings.Secure.getString(
                    context.getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (enabledServices != null) {
                final TextUtils.SimpleStringSplitter splitter = sStringColonSplitter;
                splitter.setString(enabledServices);
                for(String componentNameString : splitter) {
                    ComponentName enabledService = ComponentName.unflattenFromString(componentNameString);
                    // Both tests must pass: the listed entry belongs to the TalkBack package, and
                    // the full setting contains the TalkBack service component.
                    if (enabledService != null && GOOGLE_TALK_BACK_PACKAGE.equals(enabledService.getPackageName())
                            && enabledServices.contains(GOOGLE_SWITCH_ACCESS_PACKAGE)) {
                        isTalkBackEnabled = true;
                        break;
                    }
                }
            }
        }
        return isTalkBackEnabled;
    }

    /** Get a description for the seek bar. */
    public static String getSeekBarDescription(Context context,
            String currentTime) {
        // Result shape: seek control text, a space, the spoken time, a space, then the swipe hint.
        StringBuilder desBuffer = new StringBuilder();

        desBuffer.append(context
                .getString(R.string.tts_videoprogress_seek_control));
        desBuffer.append(' ');
        desBuffer.append(getCurrentTimeDescription(context, currentTime));
        desBuffer.append(' ');
        desBuffer.append(context.getString(R.string.tts_videoprogress_swipe));

        return desBuffer.toString();
    }

    /** Convert a "mm:ss" or "hh:mm:ss" time to spoken type. */
    private static String getCurrentTimeDescription(Context context,
            String currentTime) {
        StringBuilder desBuffer = new StringBuilder();
        // The split decides the format: "05:30" gives two parts, read as 5 minutes and 30 seconds.
        // Any other part count gives an empty string, and a non-numeric part throws
        // NumberFormatException.
        String[] strTmp = currentTime.split(":");

        switch (strTmp.length) {
        case 2:
            desBuffer.append(getTimeString(context,
                    Integer.valueOf(strTmp[0]), TimeType.MINUTE));
            desBuffer.append(' ');
            desBuffer.append(getTimeString(context,
                    Integer.valueOf(strTmp[1]), TimeType.SECOND));
            break;
        case 3:
            // A zero hour is left out, so "00:02:05" is spoken as minutes and seconds only.
            if (Integer.valueOf(strTmp[0]) > 0) {
                desBuffer.append(getTimeString(context,
                        Integer.valueOf(strTmp[0]), TimeType.HOUR));
                desBuffer.append(' ');
            }

            desBuffer.append(getTimeString(context,
                    Integer.valueOf(strTmp[1]), TimeType.MINUTE));
            desBuffer.append(' ');
            desBuffer.append(getTimeString(context,
                    Integer.valueOf(strTmp[2]), TimeType.SECOND));
            break;
        default:
            break;
        }

        return desBuffer.toString();
    }

    /** Convert a time value of the given unit to spoken type. */
    private static String getTimeString(Context context,
            int timeTmp, int timeType) {
        String desStr = null;

        switch (timeType) {
        case TimeType.SECOND:
            // 0 and 1 use the singular string after the number, e.g. 1 gives "1 " plus tts_second.
            // Other values are formatted into the plural string, e.g. 5 with tts_seconds.
            if (timeTmp == 0 || timeTmp == 1) {
                desStr = timeTmp + " " + context
                        .getString(R.string.tts_second);
            } else {
                desStr = String.format(
                        context.getString(R.string.tts_seconds), timeTmp);
            }
            break;
        case TimeType.MINUTE:
            if (timeTmp == 0 || timeTmp == 1) {
                desStr = timeTmp + " " + context
                        .getString(R.string.tts_minute);
            } else {
                desStr = String.format(
                        context.getString(R.string.tts_minutes), timeTmp);
            }
            break;
        case TimeType.HOUR:
            if (timeTmp == 0 || timeTmp == 1) {
                desStr = timeTmp + " " + context.getString(R.string.tts_hour);
            } else {
                desStr = String.format(context.getString(R.string.tts_hours),
                        timeTmp);
            }
            break;
        // An unknown unit code returns null.
        default:
            break;
        }

        return desStr;
    }
}
