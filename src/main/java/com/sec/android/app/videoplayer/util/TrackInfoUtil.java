/*
 * Holds the track lists of the current media in one shared instance: video, audio, in-file text
 * and external text. updateInbandTrackinfo rebuilds the in-file lists from MediaPlayer track info,
 * storing each track's language beside its position in the player's array. addOutbandTextTrackInfo
 * stores external text tracks at positions offset by the in-file track count, so it should follow
 * the in-file update. getTextTracks chooses the in-file or external text list from SubtitleUtil's
 * subtitle type, and resetAllTrackInfo clears both kinds.
 */
package com.sec.android.app.videoplayer.util;

import android.media.MediaPlayer;
import android.util.Log;

import com.sec.android.app.videoplayer.common.wrapper.LogS;
import com.sec.android.app.videoplayer.subtitle.SubtitleUtil;

import java.util.ArrayList;

/**
 * This class includes TrackInfo.
 * It keeps the video, audio and text tracks of the current media.
 *
 */
public class TrackInfoUtil {

    private final static String TAG = "TrackInfoUtil";
    private static TrackInfoUtil mTrackInfoUtil = null;

    /**
     * Indexed by track type constant and used only in logs; callers check the bounds first,
     * because types such as 107 lie past the end.
     */
    private static final String mTrackTypes[] = {
        "MEDIA_TRACK_TYPE_UNKNOWN",
        "MEDIA_TRACK_TYPE_VIDEO",
        "MEDIA_TRACK_TYPE_AUDIO",
        "MEDIA_TRACK_TYPE_TIMEDTEXT",
        "MEDIA_TRACK_TYPE_SUBTITLE",
        "MEDIA_TRACK_TYPE_SMPTE_TT",
    };

    /**
     * Track count from the last in-file update and the offset for external track indices;
     * clearInbandTracks leaves it unchanged.
     */
    private int mInbandSize = 0;
    private Tracks mVideoTracks = null;
    private Tracks mAudioTracks = null;
    private Tracks mOutbandTextTracks = null;
    private Tracks mInbandTextTracks = null;

    private TrackInfoUtil() {
    }

    public static TrackInfoUtil getInstance() {
        if (mTrackInfoUtil == null) {
            LogS.d(TAG, "getInstance() : mTrackInfoUtil is null");
            mTrackInfoUtil = new TrackInfoUtil();
        }
        return mTrackInfoUtil;
    }

    /**
     * save the inband trackinfo to use local tracks when needed
     */
    public void updateInbandTrackinfo(MediaPlayer.TrackInfo tinfo[]) {
        LogS.d(TAG, "updateTrackinfo()");
        clearInbandTracks();
        // tinfo itself must be non-null; null elements are skipped by saveInbadTrackInfo but still
        // counted in mInbandSize.
        int N = tinfo.length;
        mInbandSize = N;
        LogS.d(TAG, "updateTrackinfo() : mInbandSize = " + mInbandSize);
        for (int i = 0; i < N; i++) {
            // i is the track's position in the player's array, kept as its index in the matching
            // list.
            saveInbadTrackInfo(tinfo[i], i);
        }
    }

    /**
     * reset the trackinfo
     */
    public void resetAllTrackInfo() {
        LogS.d(TAG, "resetAllTrackInfo()");
        clearInbandTracks();
        clearOutbandTextTrack();
    }

    private void saveInbadTrackInfo(MediaPlayer.TrackInfo tinfo, int index) {
        if (tinfo == null) {
            Log.e(TAG, "saveInbadTrackInfo : TrackInfo is NULL!!!");
            return;
        }

        int trackType = tinfo.getTrackType();
        // The bounds check stops the debug log from reading past mTrackTypes for vendor types such
        // as 107.
        if (LogS.DEBUG && (trackType >= MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_UNKNOWN && trackType < mTrackTypes.length)) {
            LogS.i(TAG, "saveInbadTrackInfo : " + mTrackTypes[trackType]);
        }

        switch (trackType) {
        case MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_UNKNOWN:
            // do nothing if unknown
            break;

        case MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO:
            if (mVideoTracks == null) {
                mVideoTracks = new Tracks();
            }
            mVideoTracks.add(tinfo.getLanguage(), index);
            break;

        case MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO:
            if (mAudioTracks == null) {
                mAudioTracks = new Tracks();
            }
            mAudioTracks.add(tinfo.getLanguage(), index);
            break;

        case MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_SUBTITLE:
        case MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT:
        case 107: // vendor-specific text track type
            if (mInbandTextTracks == null) {
                mInbandTextTracks = new Tracks();
            }
            // The three-argument add also records the type, so the list reports the type of the
            // last text track added.
            mInbandTextTracks.add(tinfo.getLanguage(), index, trackType);
            break;

        default:
            Log.e(TAG, "saveInbadTrackInfo : TrackType is NOT in the list Please Check the list with MMFW!!");
            break;
        }

    }

    /**
     * add outband text track
     */
    public void addOutbandTextTrackInfo(MediaPlayer.TrackInfo tinfo[]) {
        if (tinfo == null) {
            Log.e(TAG, "addOutbandTextTrackInfo : TrackInfo is NULL!!!");
            return;
        }
        int N = tinfo.length;
        LogS.d(TAG, "addOutbandTextTrackInfo. mInbandSize = " + mInbandSize);

        // Replaces any earlier external list, which is not merged with the new one.
        mOutbandTextTracks = new Tracks();
        for (int i = 0; i < N; i++) {
            // Keeps types from TIMEDTEXT up to 107. Skipped elements still use their position i,
            // so with 3 in-file tracks the element at i = 1 gets index 3 + 1 = 4.
            if ((tinfo[i].getTrackType() >= MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT)
                    && (tinfo[i].getTrackType() <= 107)) {
                LogS.d(TAG, "[i] = " + i + " tinfo[i].getLanguage() = " + tinfo[i].getLanguage() + " tinfo[i].getTrackType() = "
                        + (tinfo[i].getTrackType() < mTrackTypes.length ? mTrackTypes[tinfo[i].getTrackType()] : tinfo[i].getTrackType()));
                mOutbandTextTracks.add(tinfo[i].getLanguage(), mInbandSize + i, tinfo[i].getTrackType());
            }

        }
    }

    /**
     * Lists are set back to null, so the getters return null until the next update.
     */
    public void clearInbandTracks() {
        LogS.d(TAG, "clearInbandTracks()");
        if (mVideoTracks != null) {
            mVideoTracks.clear();
            mVideoTracks = null;
        }

        if (mAudioTracks != null) {
            mAudioTracks.clear();
            mAudioTracks = null;
        }

        if (mInbandTextTracks != null) {
            mInbandTextTracks.clear();
            mInbandTextTracks = null;
        }
    }

    public void clearOutbandTextTrack() {
        LogS.d(TAG, "clearOutbandTextTrack()");
        if (mOutbandTextTracks != null) {
            mOutbandTextTracks.clear();
            mOutbandTextTracks = null;
        }
    }

    public Tracks getVideoTracks() {
        return mVideoTracks;
    }

    public Tracks getAudioTracks() {
        return mAudioTracks;
    }

    public Tracks getInbandTextTracks() {
        return mInbandTextTracks;
    }

    public Tracks getOutbandTextTracks() {
        return mOutbandTextTracks;
    }

    public Tracks getTextTracks() {
        Tracks textTracks;
        // subtitle type 1 means outband subtitles
        if (SubtitleUtil.getInstance().getSubtitleType() == 1) {
            Log.d(TAG, "getTextTracks() : return outband text track");
            textTracks = mOutbandTextTracks;
        } else {
            Log.d(TAG, "getTextTracks() : return inband text track");
            textTracks = mInbandTextTracks;
        }
        return textTracks;
    }

    public int getTextTrackType() {
        Tracks textTracks = getTextTracks();
        // -1 when there is no list, the same value an empty Tracks reports.
        return (textTracks != null) ? textTracks.getTrackType() : -1;
    }

    /**
     * Keeps two parallel stores: the language at position k in Languages belongs to the player
     * index in TrackIndex[k]. The array holds 100 entries, so a 101st add throws
     * ArrayIndexOutOfBoundsException.
     */
    public class Tracks {
        private static final int MAX_INDEX = 100;

        public ArrayList<String> Languages = new ArrayList<String>();
        public int[] TrackIndex = new int[MAX_INDEX];
        public int mTrackType = -1;

        public Tracks() {
            Languages = new ArrayList<String>();
            TrackIndex = new int[MAX_INDEX];
            mTrackType = -1;
        }

        public void add(String lang, int index) {
            int i = Languages.size();
            Log.v(TAG, "add : " + i + " / " + lang + " / " + index);
            Languages.add(lang);
            // i was read before the language was appended, so it is the slot of the new entry.
            TrackIndex[i] = index;
        }

        public void add(String lang, int index, int trackType) {
            add(lang, index);
            mTrackType = trackType;
        }

        public int size() {
            return Languages.size();
        }

        public void clear() {
            Languages.clear();
            // A fresh array is allocated instead of zeroing the old one, and the type returns to
            // -1.
            TrackIndex = new int[MAX_INDEX];
            mTrackType = -1;
        }

        public int getTrackType() {
            return mTrackType;
        }
    }
}
