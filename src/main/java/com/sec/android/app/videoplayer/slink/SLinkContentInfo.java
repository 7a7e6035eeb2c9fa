/*
 * Holds one remote video entry together with the device it lives on, replacing blank text fields
 * with SLink.UNKNOWN. The full constructor and setInfo share one assignment path, so an instance
 * can be filled at creation or refilled later by calling setInfo again. After that, only the
 * resume position has its own setter.
 */
package com.sec.android.app.videoplayer.slink;

import java.util.Locale;

public class SLinkContentInfo {
    /**
     * Every field starts at -1 or SLink.UNKNOWN, and the no-argument constructor leaves these in
     * place until setInfo runs.
     */
    private int mIndexOfArray = -1;

    private Long mDeviceID = -1L;
    private String mDeviceName = SLink.UNKNOWN;
    private String mDeviceType = SLink.UNKNOWN;

    private Long mVideoID = -1L;
    private String mVideoName = SLink.UNKNOWN;
    private Long mSize = -1L;
    private String mType = SLink.UNKNOWN;
    private String mCaptionType = SLink.UNKNOWN;
    private Long mDate = -1L;
    private Long mResumePosition = -1L;

    private int mCursorPosition = -1;
    private long mDuration = -1L;

    public SLinkContentInfo() {

    }

    public SLinkContentInfo(int indexOfArray, Long deviceID, String deviceName, String deviceType, Long videoID, String videoName, Long size, String type,
            String captionType, Long date, Long resumePosition, long duration, int cursorpos) {

        setInfo(indexOfArray, deviceID, deviceName, deviceType, videoID, videoName, size, type, captionType, date, resumePosition, duration, cursorpos);

    }
    /**
     * Numeric and Long arguments are stored as given, null Longs included; only the five String
     * fields are checked for null or empty and replaced with SLink.UNKNOWN.
     */
    public void setInfo(int indexOfArray, Long deviceID, String deviceName, String deviceType, Long videoID, String videoName, Long size, String type,
            String captionType, Long date, Long resumePosition, long duration, int cursorpos) {

        this.mIndexOfArray = indexOfArray;
        this.mDeviceID = deviceID;
        this.mDeviceName = deviceName;
        this.mDeviceType = deviceType;
        this.mVideoID = videoID;
        this.mVideoName = videoName;
        this.mSize = size;
        this.mType = type;

        this.mResumePosition = resumePosition;
        this.mDuration = duration;
        this.mCursorPosition = cursorpos;

        // A caption type becomes a lower-case extension with a leading dot, e.g. "SRT" gives
        // ".srt"; Locale.ROOT keeps the lowering independent of the device language.
        if (captionType == null || captionType.isEmpty()) {
            this.mCaptionType = "";
        } else {
            this.mCaptionType = "." + captionType.toLowerCase(Locale.ROOT);
        }

        this.mDate = date;

        if (this.mDeviceName == null || this.mDeviceName.isEmpty()) {
            this.mDeviceName = SLink.UNKNOWN;
        }

        if (this.mDeviceType == null || this.mDeviceType.isEmpty()) {
            this.mDeviceType = SLink.UNKNOWN;
        }

        if (this.mVideoName == null || this.mVideoName.isEmpty()) {
            this.mVideoName = SLink.UNKNOWN;
        }

        if (this.mType == null || this.mType.isEmpty()) {
            this.mType = SLink.UNKNOWN;
        }

        // The empty string set for a missing caption type is replaced here, so getCaptionType
        // returns SLink.UNKNOWN for null or empty input, never "".
        if (this.mCaptionType == null || this.mCaptionType.isEmpty()) {
            this.mCaptionType = SLink.UNKNOWN;
        }

    }

    public int getIndexOfArray() {
        return mIndexOfArray;
    }

    public Long getDeviceID() {
        return mDeviceID;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public String getDeviceType() {
        return mDeviceType;
    }

    public Long getVideoID() {
        return mVideoID;
    }

    public String getVideoName() {
        return mVideoName;
    }

    public Long getSize() {
        return mSize;
    }

    public String getType() {
        return mType;
    }

    public String getCaptionType() {
        return mCaptionType;
    }

    public Long getDate() {
        return mDate;
    }

    public Long getResumePosition() {
        return mResumePosition;
    }

    /**
     * The only field that can change without a full setInfo call; the long argument is boxed into
     * the Long field.
     */
    public void setResumePosition(long resumePosition) {
        mResumePosition = resumePosition;
    }

    public int getCursorPosition() {
        return mCursorPosition;
    }

    public long getDuration() {
        return mDuration;
    }
}
