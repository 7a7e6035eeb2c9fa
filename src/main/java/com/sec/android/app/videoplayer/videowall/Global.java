/*
 * Works out, once per process, which fixed display/CPU profile the video wall runs on, and answers
 * layout, thread and library questions from that profile. setDevice() reads the core count and,
 * for dual-core parts, the maximum CPU clock from sysfs, then the display's shorter raw side,
 * soft-key flag and density, and stores one profile code in the shared static Device. Every getter
 * switches on Device, so it must be called before the getters and before MscEngine is first
 * loaded. While Device is 0, the getters give their default branch values.
 */
package com.sec.android.app.videoplayer.videowall;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.sec.android.app.videoplayer.common.feature.Feature;
import com.sec.android.app.videoplayer.util.MethodReflector;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class Global {

    // Device list for VideoWall Engine
    public static final int Samsung_Device_1280x720_sw = 2561;
    public static final int Samsung_Device_1280x720_hw = 2562;
    public static final int Samsung_Device_960x540_sw = 2563;
    public static final int Samsung_Device_960x540_hw = 2564;
    public static final int Samsung_Device_800x480_sw = 2565;
    public static final int Samsung_Device_800x480_hw = 2566;
    public static final int Samsung_Device_1280x800_sw = 2567;
    public static final int Samsung_Device_1280x800_dp10_sw = 2568;
    public static final int Samsung_Device_1024x600_sw = 2569;
    /**
     * The single and dual_under15 codes come only from the CPU checks in setDevice, never from the
     * display, and getSupportVW() returns false just for these two.
     */
    public static final int Samsung_Device_single = 2570;
    public static final int Samsung_Device_dual_under15 = 2571;

    /**
     * 0 means "not yet detected"; setDevice only runs detection while it is still 0, and an
     * unmatched display keeps it at 0.
     */
    public static int Device = 0;

    public static final int VIDEOWALL_LANDSCAPE = 0;
    public static final int VIDEOWALL_PORTRATE = 1;
    public static final String TAG = "videowall-Global";
    /**
     * Gates most logging below; a few log lines in setDevice and readCoreNum print regardless.
     */
    public static final boolean DBG = Feature.DEBUG;
    public static final boolean NATIVE_DBG = false;

    /**
     * Base values for the duration getters' fallback branches, which multiply by 10: shortTime 3
     * gives 30 and longTime 10 gives 100.
     */
    public static final int longTime = 10;
    public static final int shortTime = 3;

    public static int getThumbnailFps() {
        return 10;
    }

    public static int getNumberOfMaxStream() {
        return 16;
    }

    /**
     * Returning 12 fixes which branch the duration getters take.
     */
    public static int getNumberOfChapter() {
        return 12;
    }

    public static int getNumberOfList() {
        return 1;
    }

    /**
     * Re-reads the core count on each call rather than using Cores, leaving one core free: 4 cores
     * give 3 threads, a single core gives 0.
     */
    public static int getChapterTranscodeThread() {
        return readCoreNum() - 1;
    }

    public static int getServiceTranscodeThread() {
        return 1;
    }

    /**
     * Any other code, including the undetected 0, counts as supported.
     */
    public static boolean getSupportVW() {
        switch (Device) {
            case Samsung_Device_single:
            case Samsung_Device_dual_under15:
                return false;
            default:
                return true;
        }
    }

    /**
     * The 1280x800, 1280x800_dp10 and 1024x600 profiles get 20; every other value, including 0,
     * gets 12.
     */
    public static int getSupportList() {
        switch (Device) {
            case Samsung_Device_1280x800_sw:
            case Samsung_Device_1280x800_dp10_sw:
            case Samsung_Device_1024x600_sw:
                return 20;
            default:
                break;
        }
        return 12;
    }

    /**
     * The returned name is passed to System.loadLibrary by MscEngine's static initializer, so
     * Device must already be set when that class loads or the default "vwengine" is used.
     */
    public static String getVwengineLib() {
        String SYSTEM_LIB_PATH = "";
        switch (Device) {
            case Samsung_Device_1280x800_sw:
            case Samsung_Device_1280x800_dp10_sw:
            case Samsung_Device_1024x600_sw:
                SYSTEM_LIB_PATH = "vwenginetab";
                break;
            default:
                SYSTEM_LIB_PATH = "vwengine";
        }

        return SYSTEM_LIB_PATH;
    }

    /**
     * Landscape chapter thumbnail width per profile, 256 when Device is 0 or unmatched; pairs with
     * getChapterViewThumbnailHeight().
     */
    public static int getChapterViewThumbnailWidth() {
        switch (Device) {
            case Samsung_Device_1280x720_sw:
                return 288;
            case Samsung_Device_1280x720_hw:
                return 304;
            case Samsung_Device_960x540_sw:
                return 208;
            case Samsung_Device_960x540_hw:
                return 224;
            case Samsung_Device_800x480_sw:
                return 176;
            case Samsung_Device_800x480_hw:
                return 192;
            case Samsung_Device_1280x800_sw:
                return 304;
            case Samsung_Device_1280x800_dp10_sw:
                return 304;
            case Samsung_Device_1024x600_sw:
                return 192;
            default:
                return 256;
        }
    }

    public static int getChapterViewThumbnailHeight() {
        switch (Device) {
            case Samsung_Device_1280x720_sw:
                return 208;
            case Samsung_Device_1280x720_hw:
                return 208;
            case Samsung_Device_960x540_sw:
                return 160;
            case Samsung_Device_960x540_hw:
                return 160;
            case Samsung_Device_800x480_sw:
                return 128;
            case Samsung_Device_800x480_hw:
                return 128;
            case Samsung_Device_1280x800_sw:
                return 176;
            case Samsung_Device_1280x800_dp10_sw:
                return 192;
            case Samsung_Device_1024x600_sw:
                return 144;
            default:
                return 160;
        }
    }

    /**
     * Same as the landscape width except both 1280x800 profiles use 256 instead of 304.
     */
    public static int getChapterViewThumbnailWidthforPort() {
        switch (Device) {
            case Samsung_Device_1280x720_sw:
                return 288;
            case Samsung_Device_1280x720_hw:
                return 304;
            case Samsung_Device_960x540_sw:
                return 208;
            case Samsung_Device_960x540_hw:
                return 224;
            case Samsung_Device_800x480_sw:
                return 176;
            case Samsung_Device_800x480_hw:
                return 192;
            case Samsung_Device_1280x800_sw:
                return 256;
            case Samsung_Device_1280x800_dp10_sw:
                return 256;
            case Samsung_Device_1024x600_sw:
                return 192;
            default:
                return 256;
        }
    }

    /**
     * Matches the landscape heights except both 1280x800 profiles use 160 (landscape gives 176 and
     * 192).
     */
    public static int getChapterViewThumbnailHeightforPort() {
        switch (Device) {
            case Samsung_Device_1280x720_sw:
                return 208;
            case Samsung_Device_1280x720_hw:
                return 208;
            case Samsung_Device_960x540_sw:
                return 160;
            case Samsung_Device_960x540_hw:
                return 160;
            case Samsung_Device_800x480_sw:
                return 128;
            case Samsung_Device_800x480_hw:
                return 128;
            case Samsung_Device_1280x800_sw:
                return 160;
            case Samsung_Device_1280x800_dp10_sw:
                return 160;
            case Samsung_Device_1024x600_sw:
                return 144;
            default:
                return 160;
        }
    }

    public static int getListViewThumbnailWidth() {
        switch (Device) {
            case Samsung_Device_1280x720_sw:
            case Samsung_Device_1280x720_hw:
                return 336;
            case Samsung_Device_960x540_sw:
            case Samsung_Device_960x540_hw:
                return 256;
            case Samsung_Device_800x480_sw:
            case Samsung_Device_800x480_hw:
                return 224;
            case Samsung_Device_1280x800_sw:
                return 400;
            case Samsung_Device_1280x800_dp10_sw:
                return 256;
            case Samsung_Device_1024x600_sw:
                return 288;
            default:
                return 256;
        }
    }

    /**
     * The 1280x800_sw profile is the only one taller than 208, at 240.
     */
    public static int getListViewThumbnailHeight() {
        switch (Device) {
            case Samsung_Device_1280x720_sw:
            case Samsung_Device_1280x720_hw:
                return 208;
            case Samsung_Device_960x540_sw:
            case Samsung_Device_960x540_hw:
            case Samsung_Device_800x480_sw:
            case Samsung_Device_800x480_hw:
            case Samsung_Device_1280x800_dp10_sw:
            case Samsung_Device_1024x600_sw:
                return 160;
            case Samsung_Device_1280x800_sw:
                return 240;
            default:
                return 208;
        }
    }

    /** The box a chapter thumbnail is shown in is the thumbnail's own size. */
    public static int getChapterViewThumbnailDisplayWidth() {
        return getChapterViewThumbnailWidth();
    }

    public static int getChapterViewThumbnailDisplayHeight() {
        return getChapterViewThumbnailHeight();
    }

    /** Live thumbnails for the library app's list are made at the list thumbnail size. */
    public static int getListViewThumbnailWidthEverglades() {
        return getListViewThumbnailWidth();
    }

    public static int getListViewThumbnailHeightEverglades() {
        return getListViewThumbnailHeight();
    }

    public static int getTimetextHeight() {
        switch (Device) {
            case Samsung_Device_1280x800_sw:
            case Samsung_Device_1280x800_dp10_sw:
            case Samsung_Device_1024x600_sw:
                return 45;
            default:
                return 30;
        }
    }

    /**
     * Every profile gets 70; the switch has only a default branch.
     */
    public static int getTimetextHeightforPort() {
        switch (Device) {
            default:
                return 70;
        }
    }

    /**
     * Because getNumberOfChapter() returns 12, this always yields 40; the 1, 16 and fallback
     * branches apply only if that count changes.
     */
    public static int getShortTimeDuration() {
        switch (getNumberOfChapter()) {
            case 1:
                return shortTime * 10;
            case 12:
                return 40;
            case 16:
                return 60;
            default:
                return shortTime * 10;
        }
    }

    /**
     * With 12 chapters this always yields 120, the long counterpart of getShortTimeDuration().
     */
    public static int getLongTimeDuration() {
        switch (getNumberOfChapter()) {
            case 1:
                return longTime * 10;
            case 12:
                return 120;
            case 16:
                return 170;
            default:
                return longTime * 10;
        }
    }

    /**
     * Set by setDevice from a system boolean resource and used to choose between the sw and hw
     * variants of the phone-sized profiles.
     */
    public static boolean isswkey = false;
    public static int Cores = 0;
    /**
     * Stays 0 unless the device reports exactly two cores, since only that branch reads the clock.
     */
    public static int Clock = 0;
    /**
     * Compared with the value from cpuinfo_max_freq, which the Linux cpufreq interface reports in
     * kHz.
     */
    public static final int Support_AP_Frequency = 1450000;

    /**
     * Classifies by CPU first and returns early for weak parts, so display metrics are queried
     * only for dual cores at or above the clock threshold, or for any other core count.
     */
    public static void setDevice(Context context) {
        if (DBG)
            Log.d(TAG, "-> setDevice");

        // A profile already chosen is kept; repeated calls only log it.
        if (Device != 0) {
            if (DBG)
                Log.d(TAG, "Device : " + printDeviceInfo());
            return;
        }

        // Find Core number of H/W
        Cores = readCoreNum();
        // readCoreNum returns 0 on an IOException, so Cores 0 skips both checks and falls through
        // to the display-based choice.
        if (Cores == 1) {
            Device = Samsung_Device_single;
            if (DBG)
                Log.d(TAG, "Device : " + printDeviceInfo());
            return;
        } else if (Cores == 2) {
            Clock = readMaxClock();
            // readMaxClock returns 0 when the frequency can't be read, so such a dual-core device
            // is always classed as dual_under15.
            if (Clock < Support_AP_Frequency) {
                Device = Samsung_Device_dual_under15;
                if (DBG)
                    Log.d(TAG, "Device : " + printDeviceInfo());
                return;
            }
        }

        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        float density = metrics.density;
        // width and height are only logged; the classification uses the raw sizes.
        int width = display.getWidth();
        int height = display.getHeight();
        Object rawW = MethodReflector.invoke(display, MethodReflector.getMethod("android.view.Display", "getRawWidth"));
        Object rawH = MethodReflector.invoke(display, MethodReflector.getMethod("android.view.Display", "getRawHeight"));
        int rawwidth = rawW != null ? (Integer) rawW : width;
        int rawheight = rawH != null ? (Integer) rawH : height;

        // Taking the shorter raw side makes the result independent of rotation: raw 1280x720 or
        // 720x1280 both give 720.
        int dsp = rawwidth > rawheight ? rawheight : rawwidth;

        // internal system bool resource telling whether software keys are shown
        isswkey = context.getResources().getBoolean(17891381);

        // The 720, 540 and 480 cases split on isswkey, while 800 splits on density and 600 has a
        // single profile.
        switch (dsp) {
            case 720:
                if (isswkey)
                    Device = Samsung_Device_1280x720_sw;
                else
                    Device = Samsung_Device_1280x720_hw;
                break;
            case 540:
                if (isswkey)
                    Device = Samsung_Device_960x540_sw;
                else
                    Device = Samsung_Device_960x540_hw;
                break;
            case 480:
                if (isswkey)
                    Device = Samsung_Device_800x480_sw;
                else
                    Device = Samsung_Device_800x480_hw;
                break;
            case 800:
                // Exact float match: only a density of exactly 1.0 selects the dp10 profile; any
                // other density takes the plain 1280x800 profile.
                if (density == 1.0)
                    Device = Samsung_Device_1280x800_dp10_sw;
                else
                    Device = Samsung_Device_1280x800_sw;
                break;
            case 600:
                Device = Samsung_Device_1024x600_sw;
                break;
            // Device stays 0 here, so the next setDevice call repeats the whole detection.
            default:
                // do nothing
        }
        Log.d(TAG, "density : " + density + " width : " + width + " height : " + height
                + " Raw width : " + rawwidth + " Raw height : " + rawheight);
        Log.d(TAG, "dsp : " + dsp + ", swkey : " + isswkey + ", Cores : " + Cores
                + ", Clock : " + Clock);
        if (DBG)
            Log.d(TAG, "Device : " + printDeviceInfo());
    }

    /**
     * Returns the constant name matching Device, or "else" for 0 or any unknown code.
     */
    public static String printDeviceInfo() {
        String device;
        switch (Device) {
            case Samsung_Device_1280x720_sw:
                device = "Samsung_Device_1280x720_sw";
                break;
            case Samsung_Device_1280x720_hw:
                device = "Samsung_Device_1280x720_hw";
                break;
            case Samsung_Device_960x540_sw:
                device = "Samsung_Device_960x540_sw";
                break;
            case Samsung_Device_960x540_hw:
                device = "Samsung_Device_960x540_hw";
                break;
            case Samsung_Device_800x480_sw:
                device = "Samsung_Device_800x480_sw";
                break;
            case Samsung_Device_800x480_hw:
                device = "Samsung_Device_800x480_hw";
                break;
            case Samsung_Device_1280x800_sw:
                device = "Samsung_Device_1280x800_sw";
                break;
            case Samsung_Device_1280x800_dp10_sw:
                device = "Samsung_Device_1280x800_dp10_sw";
                break;
            case Samsung_Device_1024x600_sw:
                device = "Samsung_Device_1024x600_sw";
                break;
            case Samsung_Device_single:
                device = "Samsung_Device_single";
                break;
            case Samsung_Device_dual_under15:
                device = "Samsung_Device_dual_under15";
                break;
            default:
                device = "else";
        }
        return device;
    }

    /**
     * Runs cat on the kernel's possible-CPU file and reads its first line, expected either as a
     * single index or as a three-character range.
     */
    public static int readCoreNum() {
        int core_num = 0;
        Process process = null;
        InputStream in = null;
        Runtime runtime = Runtime.getRuntime();
        BufferedReader streamReader = null;
        String line = null;
        try {
            process = runtime.exec("cat /sys/devices/system/cpu/possible");
            in = process.getInputStream();
            streamReader = new BufferedReader(new InputStreamReader(in));
            line = streamReader.readLine();

            streamReader.close();

            if (DBG)
                Log.d(TAG, "read line = " + line);

        } catch (IOException e) {
            Log.e(TAG, "IOException!");
            // This early return gives 0 without the clamp to 1 below.
            return 0;
        } finally {
            closeAndDestroy(streamReader, process);
        }
        if (line != null && !line.contains("null")) {
            // A single character is parsed as a number, so "0" becomes 0 and is then raised to 1
            // by the clamp.
            if (line.length() == 1) {
                core_num = Integer.parseInt(line);
            } else if (line.length() == 3) {
                // Three-character ranges are counted from the characters' codes: "0-3" gives '3' -
                // '0' + 1 = 4.
                char char_start_num = line.charAt(0);
                char char_end_num = line.charAt(line.length() - 1);
                if (DBG)
                    Log.d(TAG, "char 1 = " + char_start_num);
                if (DBG)
                    Log.d(TAG, "char 2 = " + char_end_num);
                core_num = char_end_num - char_start_num + 1;
            }
        }

        // Any other line length, a null line or a line containing "null" leaves core_num at 0,
        // which becomes 1 here.
        if (core_num < 1)
            core_num = 1; // only one core

        Log.d(TAG, "core_num = " + core_num);

        return core_num;
    }

    private static void closeAndDestroy(BufferedReader reader, Process process) {
        if (reader != null) {
            try {
                reader.close();
            } catch (IOException e) {
                Log.e(TAG, "IOException!");
            }
        }
        if (process != null)
            process.destroy();
    }

    /**
     * Reads cpu0's maximum frequency from sysfs in the same way as readCoreNum; it returns 0 on an
     * IOException or when nothing usable is read.
     */
    public static int readMaxClock() {
        int core_clock = 0;
        Process process = null;
        InputStream in = null;
        Runtime runtime = Runtime.getRuntime();
        BufferedReader streamReader = null;
        String line = null;
        try {
            process = runtime.exec("cat /sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
            in = process.getInputStream();
            streamReader = new BufferedReader(new InputStreamReader(in));
            line = streamReader.readLine();

            streamReader.close();

            if (DBG)
                Log.d(TAG, "read line = " + line);

        } catch (IOException e) {
            Log.e(TAG, "IOException!");
            return 0;
        } finally {
            closeAndDestroy(streamReader, process);
        }

        if (line != null && !line.contains("null")) {
            // The whole first line must be a plain integer for parseInt to accept it.
            core_clock = Integer.parseInt(line);
            if (DBG)
                Log.d(TAG, "core_clock = " + core_clock);
        }

        return core_clock;
    }
}
