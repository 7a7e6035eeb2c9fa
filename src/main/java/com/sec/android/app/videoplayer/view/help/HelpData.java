/*
 * Holds one process-wide set of help entries: parallel timestamp, description and title arrays
 * indexed by segment, plus the index shown first. setHelpData stores the given arrays as they are
 * and replaces all four values together; until it is called the arrays are null and the start
 * index is 0.
 */
package com.sec.android.app.videoplayer.view.help;

/*
 * It stores the title, description, time stamp and start position.
 */
public class HelpData {

    /**
     * Created once in the static initializer; the public constructor still allows other, separate
     * instances.
     */
    private static HelpData mUniqueInstance;

    private long[] mTimeStemp;
    private String[] mDescription;
    private String[] mTitle;
    private int mStartClip;

    static {
        mUniqueInstance = new HelpData();
    }

    public HelpData() {
        mTimeStemp = null;
        mDescription = null;
        mTitle = null;
        mStartClip = 0;
    }

    /*
     * Return HelpData instance.
     */
    public static HelpData getInstance() {
        return mUniqueInstance;
    }

    public void setHelpData(long[] timeStemp, String[] description, String[] title, int startClip) {
        mTimeStemp = timeStemp;
        mDescription = description;
        mTitle = title;
        mStartClip = startClip;
    }

    /*
     * Return title
     */
    public String[] getTitle() {
        return mTitle;
    }

    /*
     * Return description
     */
    public String[] getDescription() {
        return mDescription;
    }

    /*
     * Return time stamp
     */
    public long[] getTimeStemp() {
        return mTimeStemp;
    }

    /*
     * Return start position
     */
    public int getStartClip() {
        return mStartClip;
    }

}
