/*
 * Shows a one-off details dialog for a video: either the video being played or a library item
 * picked from a list. A constructor gathers the URI and DRM flags, then calls initDetails, which
 * pauses playback, fills mInfoList with title/value rows through the make* methods, and shows the
 * rows in a ListView inside an AlertDialog. The shared VideoServiceUtil links the dialog to
 * playback. Each show pauses it under this class's tag and registers the dialog as its alert
 * dialog. Dismissal resumes playback and clears that registration. Where a value comes from
 * depends on the scheme type (SLink, AllShare, browser), so the SLink singleton or the video
 * database supplies it.
 */
package com.sec.android.app.videoplayer.popup;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.text.format.Formatter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.common.VideoFileInfo;
import com.sec.android.app.videoplayer.common.feature.Feature;
import com.sec.android.app.videoplayer.common.wrapper.LogS;
import com.sec.android.app.videoplayer.db.AllShareProvider;
import com.sec.android.app.videoplayer.db.VideoDB;
import com.sec.android.app.videoplayer.slink.SLink;
import com.sec.android.app.videoplayer.type.SchemeType;
import com.sec.android.app.videoplayer.type.VideoSchemeType;
import com.sec.android.app.videoplayer.util.VideoDRMUtil;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;

import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Each instance builds and shows its dialog in the constructor, so callers hold the instance only
 * to re-show, hide, dismiss or test it against a new URI or locale.
 */
public class VideoDetailsPopup {
    private static final String TAG = "VideoDetailsPopup";
    private Context mContext = null;
    private VideoDRMUtil mDrmUtil = null;
    private SchemeType mSchemeType = null;
    private Uri mVideoUri = null;
    /**
     * Locale in effect when the rows were built; checkLanguageChange compares against it so
     * callers know the text is stale.
     */
    private Locale locale = null;
    private boolean mIsDrm = false;
    /**
     * Defaults to true but both constructors overwrite it; makeForwarding turns it into the
     * possible/impossible row.
     */
    private boolean mShareEnable = true;
    /**
     * Rows in display order; each map holds one title under DETAIL_INFO_TITLE and one value under
     * DETAIL_INFO_VALUE, and the adapter reads it directly.
     */
    private ArrayList<HashMap<String, String>> mInfoList = new ArrayList<HashMap<String, String>>();
    private VideoDB mVideoDB = null;
    private VideoServiceUtil mServiceUtil = null;
    /**
     * Set to 11 when the URI lies under the AllShare provider; 11 switches makeDate to the stored
     * modification string and suppresses the path row.
     */
    private int mListType = -1;
    /**
     * True for PlayReady-style licences, whose validity text makeDRM shows without the validity
     * label.
     */
    private boolean mIsWmDrm = false;

    private AlertDialog mDetailsDialog = null;

    /**
     * Undoes the pause that initDetails and show take under TAG and drops the service's reference
     * to this dialog. It runs for every dismissal path: OK button, back key, outside touch, and
     * the power/home handling.
     */
    private final transient DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener(){
        @Override
        public void onDismiss(DialogInterface dialog) {
            if(null != mServiceUtil) {
                mServiceUtil.resumeBy(TAG);
                mServiceUtil.mAlertDialog = null;
            }
        }
    };

    /**
     * Details for the currently playing video: URI, DRM, share and WM-DRM flags all come from the
     * VideoFileInfo singleton, and the AllShare check additionally needs the AllShare framework
     * feature.
     */
    public VideoDetailsPopup(Context context) {
        mContext = context;
        mSchemeType = VideoSchemeType.getInstance();
        mVideoDB = VideoDB.createInstance(mContext);
        mDrmUtil = VideoDRMUtil.getInstance(mContext);
        mServiceUtil = VideoServiceUtil.getInstance();

        final VideoFileInfo fileInfo = VideoFileInfo.getInstance(context);
        mVideoUri = fileInfo.getVideoUri();
        locale = context.getResources().getConfiguration().locale;
        LogS.d(TAG, TAG + ". URI : " + mVideoUri);

        // AllShare content list
        if(Feature.ALLSHARE_FRAMEWORK && null != mVideoUri && mVideoUri.toString().startsWith(AllShareProvider.CONTENT_URI.toString())) {
            mListType = 11;
        }
        mIsDrm = fileInfo.isDRMFile();
        mShareEnable = fileInfo.checkIsShare();
        mIsWmDrm = fileInfo.checkIsWMDRM();

        initDetails();
    }

    /** The library item's own title; null for the playing video. */
    private String mItemTitle = null;

    /**
     * Details of a library item, not of the playing video: the list hands in its URI and whether it
     * is a DRM file.
     */
    public VideoDetailsPopup(Context context, Uri uri, boolean isDrm) {
        mContext = context;
        mSchemeType = VideoSchemeType.getInstance();
        mVideoDB = VideoDB.createInstance(mContext);
        mDrmUtil = VideoDRMUtil.getInstance(mContext);
        mServiceUtil = VideoServiceUtil.getInstance();
        mVideoUri = uri;
        locale = context.getResources().getConfiguration().locale;
        if (null != uri && uri.toString().startsWith(AllShareProvider.CONTENT_URI.toString())) {
            mListType = 11;
        }
        mIsDrm = isDrm;
        // The file path is resolved once from the database and feeds both the DRM type and the
        // share check, since this item may not be the one VideoFileInfo describes.
        String path = mVideoDB.getFilePath(uri);
        int drmType = mDrmUtil.isDrmFile(path);
        mShareEnable = mDrmUtil.checkIsShare(path);
        mIsWmDrm = drmType == VideoDRMUtil.DRM_PLAYREADY || drmType == VideoDRMUtil.DRM_PLAYREADY_ENVELOPE
                || (Feature.WMDRM_NOT_SUPPORT == false && drmType == VideoDRMUtil.DRM_WMDRM);
        // Captured before initDetails because makeFileName, called from there, prefers this title
        // over VideoFileInfo's.
        mItemTitle = mVideoDB.getTitleName(uri);
        initDetails();
    }

    /**
     * Pausing comes first so playback is held while metadata is read and the dialog is up. The
     * rows must be complete before the adapter is built, because SimpleAdapter binds the list it
     * is given. The dialog is registered with the service only after show.
     */
    private void initDetails() {
        mServiceUtil.pauseBy(TAG);

        makeVideoInfo();

        // The from-keys and to-ids pair up by position: the title goes into Details_ID and the
        // value into Details_Value.
        SimpleAdapter adapter = new DetailAdapter(mContext, mInfoList, R.layout.details_row, new String[] {
                DETAIL_INFO_TITLE, DETAIL_INFO_VALUE
        }, new int[] { R.id.Details_ID, R.id.Details_Value });

        int listPaddingLeftRigth = mContext.getResources().getDimensionPixelSize(R.dimen.details_listview_leftright_padding);
        int listPaddingTop = mContext.getResources().getDimensionPixelSize(R.dimen.details_listview_top_padding);
        int listPaddingBottom = mContext.getResources().getDimensionPixelSize(R.dimen.details_listview_bottom_padding);

        final ListView listView = new ListView(mContext);
        listView.setAdapter(adapter);
        listView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        listView.setPadding(listPaddingLeftRigth, listPaddingTop, listPaddingLeftRigth, listPaddingBottom);

        final AlertDialog.Builder popup = new AlertDialog.Builder(mContext);
        popup.setTitle(mContext.getString(R.string.menu_details));
        popup.setView(listView);
        popup.setPositiveButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismiss();
            }
        });

        mDetailsDialog = popup.create();
        // Touching outside cancels the dialog, which also dismisses it, so dismissListener still
        // resumes playback.
        mDetailsDialog.setCanceledOnTouchOutside(true);
        mDetailsDialog.setOnKeyListener(mKeyListener);
        mDetailsDialog.setOnDismissListener(dismissListener);
        mDetailsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDetailsDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mDetailsDialog.show();

        mServiceUtil.mAlertDialog = mDetailsDialog;
    }

    /**
     * Returning true swallows the key. Navigation and confirm keys return false so the list and OK
     * button still receive them. Back and escape act on release only, so the press does not also
     * reach the screen underneath.
     */
    private DialogInterface.OnKeyListener mKeyListener = new DialogInterface.OnKeyListener() {
        public boolean onKey(DialogInterface dialog, int keyCode,
                KeyEvent event) {
            boolean bReturn = true;

            switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_ESCAPE:
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    dismiss();
                }
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_SPACE:
            case KeyEvent.KEYCODE_ENTER:
                bReturn = false;
                break;
            case KeyEvent.KEYCODE_POWER:
            case KeyEvent.KEYCODE_MOVE_HOME:
                // On a non-cancelled release, the dialog closes, and a press held under 500 ms
                // also sends the local "videoplayer.set.lock" broadcast. For example, a release
                // 300 ms after the down event broadcasts; one after 800 ms only closes.
                if ((event.getFlags() & KeyEvent.FLAG_CANCELED) == 0
                        && event.getAction() == KeyEvent.ACTION_UP) {
                    dialog.dismiss();
                    if (event.getEventTime() - event.getDownTime() < 500)
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("videoplayer.set.lock"));
                }
                break;
            default:
                break;
            }

            return bReturn;
        }
    };

    /**
     * Compares by object identity, so an equal URI held in a different Uri instance still reports
     * a change.
     */
    public boolean checkContentChanged(Uri uri) {
        return (mVideoUri == uri) ? false : true;
    }

    /**
     * Likewise an identity comparison against the locale captured at construction.
     */
    public boolean checkLanguageChange(Locale locale) {
        return (VideoDetailsPopup.this.locale == locale) ? false : true;
    }

    /**
     * Re-showing repeats the registration and pause that the dismiss listener undid. If no dialog
     * exists, initDetails rebuilds one, which also pauses.
     */
    public void show() {
        Log.v(TAG, "show()");
        if(null != mDetailsDialog) {
            mServiceUtil.mAlertDialog = mDetailsDialog;
            mServiceUtil.pauseBy(TAG);
            mDetailsDialog.show();
        } else {
            Log.w(TAG, "mDetailsDialog is null!! recreate it!");
            initDetails();
        }
    }

    public boolean isShowing() {
        return (null != mDetailsDialog ) ? mDetailsDialog.isShowing() : false;
    }

    public void dismiss() {
        if(null != mDetailsDialog) {
            mDetailsDialog.dismiss();
        }
    }

    /**
     * Dialog.hide does not fire the dismiss listener, so playback stays paused and the service
     * keeps its reference until show or dismiss.
     */
    public void hide() {
        if (mDetailsDialog != null && mDetailsDialog.isShowing()) {
            mDetailsDialog.hide();
        }
    }

    /**
     * The call order fixes the row order on screen. Each helper may skip its row (resolution,
     * audio channel, forwarding). The path row and the SLink stored-at row are mutually exclusive,
     * and neither appears for AllShare list items.
     */
    public void makeVideoInfo() {

        makeFileName();
        makeFormat();
        makeResolution();
        makeSize();
        makeForwarding();
        makeAudioChannel();
        makeDate();

        LogS.d(TAG, "makeVideoInfo. is DRM?: " + mIsDrm);

        if (mIsDrm) {
            makeDRM();
        }

        if (mListType != 11 && !(null != mSchemeType && mSchemeType.isSLink())) {
            makeLocation();
        }
        if (null != mSchemeType && mSchemeType.isSLink()) {
            makeStoredAt();
        }
    }

    /**
     * Map keys shared by getDetailFieldMap and the adapter's from-array; they must stay in step.
     */
    final static String DETAIL_INFO_TITLE = "MENU_TITLE";
    final static String DETAIL_INFO_VALUE = "MENU_VALUE";

    private void makeFileName() {
        String strFileName;

        if (null != mSchemeType && mSchemeType.isSLink()) { // Slink File
            strFileName = SLink.getInstance().getVideoName();
        } else {
            // A library item's own title wins; otherwise the playing video's title from
            // VideoFileInfo is used.
            strFileName = mItemTitle != null ? mItemTitle : VideoFileInfo.getInstance(mContext).getFileTitle();
        }
        mInfoList.add(getDetailFieldMap(mContext.getString(R.string.details_name), strFileName));
    }

    private void makeSize() {
        String strSize = getFileSize(mVideoUri);

        mInfoList.add(getDetailFieldMap(mContext.getString(R.string.details_size), strSize));
    }

    /**
     * The database resolution is replaced by the service's live width and height for SLink. An
     * empty or null result adds no row.
     */
    private void makeResolution() {
        String dimensionsString = mVideoDB.getResolution(mVideoUri);

        if (null != mServiceUtil && null != mSchemeType && mSchemeType.isSLink()) {
            dimensionsString = new String(mServiceUtil.getVideoWidth() + "x" + mServiceUtil.getVideoHeight());
        }

        if (null == dimensionsString || "".equals(dimensionsString.trim())) {
            return;
        }

        // Each side is parsed and reformatted with the default locale's digits. For example,
        // "1920x1080" splits into "1920" and "1080" and becomes "1920x1080" again, in native
        // digits where the locale has them.
        String VideoWidth = String.format(Locale.getDefault(), "%d", Integer.valueOf(dimensionsString.split("x")[0]));
        String VideoHeight = String.format(Locale.getDefault(), "%d", Integer.valueOf(dimensionsString.split("x")[1]));
        dimensionsString = VideoWidth + "x" + VideoHeight;

        mInfoList.add(getDetailFieldMap(mContext.getString(R.string.details_resolution), dimensionsString));
    }

    private void makeFormat() {
        String strFormat;

        if (null != mSchemeType && mSchemeType.isSLink()) { // Slink File
            strFormat = SLink.getInstance().getType();
        } else {
            strFormat = mVideoDB.getMimeType(mVideoUri);
        }
        mInfoList.add(getDetailFieldMap(mContext.getString(R.string.details_format), strFormat));
    }

    /**
     * No forwarding row appears for SLink, AllShare list, DMS or cloud files. Others show possible
     * or impossible from mShareEnable.
     */
    private void makeForwarding() {
        String strForwarding;

        if(null != mSchemeType && (mSchemeType.isSLink() || mSchemeType.isAllShareList() || mSchemeType.isFromDms() )
        || VideoFileInfo.getInstance(mContext).isCloudFile() ) {
            LogS.d(TAG, "makeForwarding. current file is SLink or Nearby device or Cloud");
        } else {
            int stringResId = R.string.possible;

            if(!mShareEnable) {
               stringResId = R.string.impossible;
            }

            strForwarding = mContext.getResources().getString(stringResId);

            mInfoList.add(getDetailFieldMap(mContext.getString(R.string.details_forwarding), strForwarding));
        }
    }

    /**
     * The retriever is released in finally even when setDataSource or extraction throws. A null
     * metadata string, from failure or absence, leaves out the audio row.
     */
    private void makeAudioChannel() {
        String strAudioChannel = null;

        final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        String metaData = null;
        try {
            retriever.setDataSource(mVideoDB.getFilePath(mVideoUri));
            metaData = retriever.extractMetadata(1012);
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }

        if (null == metaData) {
            return;
        }

        // Starting at 1 means the mono label is the minimum result. The value is split on ":" and
        // the largest number wins. For example, "2:6" yields 6, which maps to "5.1ch", while "4"
        // falls to the default and gives "4ch".
        int audioChannelValue = 1;
        String[] splitValues = metaData.split(":");

        if (splitValues.length >= 1) {
            for (int i = 0; i < splitValues.length; i++) {
                // use the highest channel count reported
                if (Integer.parseInt(splitValues[i]) > audioChannelValue) {
                    audioChannelValue = Integer.parseInt(splitValues[i]);
                }
            }

            switch (audioChannelValue) {
            case 1:
                strAudioChannel = mContext.getResources().getString(R.string.mono);
                break;
            case 2:
                strAudioChannel = mContext.getResources().getString(R.string.stereo);
                break;
            case 6:
                strAudioChannel = "5.1ch";
                break;
            case 8:
                strAudioChannel = "7.1ch";
                break;
            default:
                strAudioChannel = String.format(audioChannelValue + "ch");
                break;
            }

            mInfoList.add(getDetailFieldMap(mContext.getString(R.string.details_audio_channel), strAudioChannel));
        }
    }

    private void makeDate() {
        String strDate;
        // AllShare items show their stored date_modified string as is. Other items format a date
        // taken in seconds.
        if (mListType == 11) {
            strDate = mVideoDB.fetchString(mVideoUri, "date_modified");
        } else {
            Settings.System.getString(mContext.getContentResolver(), Settings.System.DATE_FORMAT);

            long lValue = mVideoDB.getDateTaken(mVideoUri);

            if (null != mSchemeType && mSchemeType.isSLink()) {
                // SLink files take the date from the SLink singleton instead of the database value
                // read just above.
                lValue = SLink.getInstance().getDate();
            }

            // The stored value is in seconds and Date wants milliseconds. For example, 1000
            // becomes 1,000,000 ms, then the user's date format is applied.
            Date date = new Date(lValue * 1000);
            DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(mContext);
            strDate = dateFormat.format(date);
        }
        mInfoList.add(getDetailFieldMap(mContext.getString(R.string.details_date), strDate));
    }

    /**
     * Builds up to five DRM rows: licence present/absent, rights count, available uses, constraint
     * type and validity. The rights and detail rows appear only when at least one licence entry
     * exists.
     */
    private void makeDRM() {
        String strDRM = null;
        String permissinStr = null;
        String roCount = null;
        String typeStr = null;
        String validityStr = null;

        if (null == mDrmUtil) {
            Log.w(TAG, "makeDRM - mDRmUtill is null");
        } else {

            // Details are fetched for the path held in VideoDRMUtil.mPath rather than one derived
            // from mVideoUri.
            ArrayList<VideoDRMUtil.VideoDrmDetailInfo> drmInfo =
                                        mDrmUtil.getDetailInfo(VideoDRMUtil.mPath);
            LogS.e(TAG, "drmInfo = " + drmInfo);

            if (mIsDrm && null != drmInfo) {
                int permissionCount = drmInfo.size();

                if (permissionCount > 0) {

                    strDRM = mContext.getString(R.string.license_present);

                    // Each pass overwrites the same local strings. The rows added after the loop
                    // therefore carry the last entry's values, unless the last entry leaves a
                    // field at -1 or null, in which case an earlier entry's value stays. With
                    // three entries the count row reads "(3/3)".
                    for (int i = 0; i < permissionCount; i++) {

                        roCount = String.format("(%d/%d)", i + 1, permissionCount);
                        VideoDRMUtil.VideoDrmDetailInfo info = drmInfo.get(i);

                        // -1 marks an absent string resource, in which case this field is left as
                        // it was.
                        if (info.permissionStr != -1) {
                            permissinStr = String.format("%s : %s",
                                    mContext.getString(R.string.video_drm_detail_available_uses),
                                    mContext.getString(info.permissionStr));
                        }

                        // typeStr holds up to two resource ids. With both present they are joined
                        // as "first-second"; with only the first present it stands alone.
                        if (info.typeStr[0] != -1) {
                            if (info.typeStr[1] != -1) {
                                typeStr = String.format("%s-%s",
                                        mContext.getString(info.typeStr[0]),
                                        mContext.getString(info.typeStr[1]));
                            } else {
                                typeStr = mContext.getString(info.typeStr[0]);
                            }
                        }

                        /* WM DRM shows the validity value as is,
                        other DRM types get it behind a validity label */
                        if (info.validityStr != null) {
                            if (mIsWmDrm) {
                                Log.i(TAG, "mIsWmDrm true...validity:" + validityStr);
                                validityStr = info.validityStr;
                            } else {
                                validityStr = String.format("%s : %s",
                                        mContext.getString(R.string.video_drm_detail_drm_validity), info.validityStr);
                            }
                        }
                        Log.i(TAG, "validity:" + validityStr);
                    }
                } else {
                    strDRM = mContext.getString(R.string.no_license);
                }

                mInfoList.add(getDetailFieldMap(mContext.getString(R.string.drm_tag), strDRM));
                if (roCount != null) {
                    mInfoList.add(getDetailFieldMap(mContext.getString(R.string.rights_tag), roCount));
                }
                if (permissinStr != null) {
                    mInfoList.add(getDetailFieldMap(mContext.getString(R.string.pemrission_tag), permissinStr));
                }
                if (typeStr != null) {
                    mInfoList.add(getDetailFieldMap(mContext.getString(R.string.constraint_tag), typeStr));
                }
                if (validityStr != null) {
                    mInfoList.add(getDetailFieldMap(mContext.getString(R.string.constraint_details), validityStr));
                }
            }
        }

    }

    /**
     * The raw database file path is shown as the location value.
     */
    private void makeLocation() {
        String strLocation = mVideoDB.getFilePath(mVideoUri);
        mInfoList.add(getDetailFieldMap(mContext.getString(R.string.path), strLocation));
    }

    /**
     * For SLink content, the storage row names the device that holds the file.
     */
    private void makeStoredAt() {
        String strStoredAt = SLink.getInstance().getDeviceName();
        mInfoList.add(getDetailFieldMap(mContext.getString(R.string.storage_location), strStoredAt));
    }

    /**
     * Browser and unknown-scheme content is shown as a formatted zero. SLink uses the SLink
     * singleton's size, and everything else the database size, formatted by
     * Formatter.formatFileSize in the context's locale.
     */
    private String getFileSize(Uri uri) {
        String fileSize;
        if (null != mSchemeType && (mSchemeType.isBrowser() || mSchemeType.isTypeUnknown())) {
            fileSize = Formatter.formatFileSize(mContext, 0);
        } else {
            long lSize = 0;
            if (null != mSchemeType && mSchemeType.isSLink()) {
                lSize = SLink.getInstance().getFileSize();
            } else {
                lSize = mVideoDB.getSize(uri);
            }
            fileSize = Formatter.formatFileSize(mContext, lSize);
        }
        return fileSize;
    }

    /**
     * A new map per row, since SimpleAdapter reads each list element as its own key-to-value
     * mapping.
     */
    private HashMap<String, String> getDetailFieldMap(String title, String value) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(DETAIL_INFO_TITLE, title);
        map.put(DETAIL_INFO_VALUE, value);
        return map;
    }

    /**
     * A SimpleAdapter that inflates details_row itself and marks both text views selected before
     * the standard binding runs.
     */
    private static class DetailAdapter extends SimpleAdapter {
        private Context mContext;

        public DetailAdapter(Context context, ArrayList<HashMap<String, String>> data, int resource, String[] key, int[] values) {
            super(context, data, resource, key, values);
            mContext = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            LayoutInflater mInflater = null;

            // Recycled rows are reused as is. Only a missing convertView triggers inflation, with
            // attachToRoot false because the ListView attaches rows itself.
            if (convertView == null) {
                mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = mInflater.inflate(R.layout.details_row, parent, false);
            } else {
                view = convertView;
            }

            TextView menuValue = (TextView)view.findViewById(R.id.Details_Value);
            TextView menuID = (TextView)view.findViewById(R.id.Details_ID);
            menuValue.setSelected(true);
            menuID.setSelected(true);

            // Given a non-null view, the superclass binds this row's title and value into the same
            // TextViews, keeping their selected state.
            view = super.getView(position, view, parent);

            return view;
        }
    }
}
