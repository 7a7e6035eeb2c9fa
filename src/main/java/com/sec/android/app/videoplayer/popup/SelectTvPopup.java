/*
 * Shows a list dialog of TVs and starts a mobile-to-TV connection to the one the user taps. The
 * caller passes the TV list to the constructor, then calls createDialog() and show(); show() does
 * nothing until createDialog() has built the dialog. While the dialog is visible, the shared
 * VideoServiceUtil is paused under this class's tag, and it is resumed when the dialog is
 * dismissed. Dismissal also drops the dialog reference, so createDialog() must run again before
 * the popup can be shown a second time.
 */
package com.sec.android.app.videoplayer.popup;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.samsung.android.library.beaconmanager.Tv;
import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.common.wrapper.LogS;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;
import com.sec.android.app.videoplayer.util.m2tv.M2TvUtil;

import java.util.ArrayList;

public class SelectTvPopup {
    private static final String TAG = SelectTvPopup.class.getSimpleName();
    private Context mContext = null;
    private AlertDialog mDialog = null;
    private VideoServiceUtil mServiceUtil;
    /**
     * The caller's list, handed unchanged to the adapter, so the rows on screen and the click
     * handler index the same list.
     */
    private ArrayList<Tv> mTvList = null;

    public SelectTvPopup(Context context, ArrayList<Tv> tvList) {
        mTvList = tvList;
        LogS.d(TAG, "SelectTvPopup E");
        mContext = context;
        mServiceUtil = VideoServiceUtil.getInstance();
    }

    /**
     * Returns this so creation and display can be chained as createDialog().show().
     */
    public SelectTvPopup createDialog() {
        LogS.d(TAG, "SelectTvPopup createDialog");
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.DialogTheme_MinWidth);
        SelectTvAdapter adapter = new SelectTvAdapter(mContext, mTvList);
        builder.setTitle(R.string.IDS_CONVM_HEADER_SELECT_TV).setAdapter(adapter, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                if (which <= mTvList.size()) {
                    // The tapped row position is used directly as an index into the list the
                    // adapter drew, so row 2 connects to the third TV in mTvList.
                    Tv tv = mTvList.get(which);
                    LogS.d(TAG, "MobileToTv model: " + tv.getModelName());
                    M2TvUtil.startConnection(mContext, tv);
                }
            }
        });

        mDialog = builder.create();
        mDialog.setOnKeyListener(mOnKeyListener);
        // Touching outside closes the dialog, which runs the dismiss listener and resumes the
        // service like any other close.
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setOnDismissListener(mOnDismissListener);
        mDialog.setOnShowListener(mOnShowListener);
        return this;
    }

    public void show() {
        if (mDialog != null) {
            mDialog.show();
        }
    }

    public void dismiss() {

        if (mDialog != null && mDialog.isShowing()) {

            mDialog.dismiss();
        }
    }

    /**
     * Also reached from the dismiss listener; by then the dialog is no longer showing, so
     * dismiss() does nothing and only the reference is cleared.
     */
    public void deletePopup() {
        dismiss();
        mDialog = null;
    }

    public boolean isShowing() {
        boolean ret = false;
        if (mDialog != null && mDialog.isShowing()) {
            ret = true;
        }
        return ret;
    }

    /**
     * Draws one row per TV showing its model name; its own mTvList hides the outer field but holds
     * the same list the constructor received.
     */
    private class SelectTvAdapter extends ArrayAdapter<Tv> {


         ArrayList<Tv> mTvList = new ArrayList<Tv>();

        public SelectTvAdapter(Context context, ArrayList<Tv> tvList) {
            // Resource id 0 is passed because getView inflates its own row layout instead of using
            // ArrayAdapter's default one.
            super(context, 0, tvList);
            mTvList = tvList;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {

            // A recycled row is reused as it is, and the row layout is inflated only when the list
            // supplies no view.
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.videoplayer_select_tv_row, null);
            }
            TextView textView = (TextView) view.findViewById(R.id.tv_string);
            // With a null or empty list the row is returned with no text set.
            if(mTvList == null || mTvList.size() == 0){
                return view;
            }else{
                textView.setText(mTvList.get(position).getModelName());
                return view;
            }
        }
    }

    private final transient DialogInterface.OnDismissListener mOnDismissListener = new DialogInterface.OnDismissListener() {

        // Runs for every way the dialog closes, whether by tapping a TV, pressing a key or
        // touching outside, and uses the same tag as the pauseBy in onShow.
        public void onDismiss(DialogInterface dialog) {
            deletePopup();
            mServiceUtil.resumeBy(TAG);
        }
    };

    private final transient DialogInterface.OnShowListener mOnShowListener = new DialogInterface.OnShowListener() {
        public void onShow(DialogInterface arg0) {
            mServiceUtil.pauseBy(TAG);
        }
    };

    private DialogInterface.OnKeyListener mOnKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Keys not listed below keep true and are consumed. The D-pad, space and enter return
            // false, so the list still moves focus and selects rows.
            boolean retvalue = true;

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
                    retvalue = false;
                    break;
                case KeyEvent.KEYCODE_POWER:
                case KeyEvent.KEYCODE_MOVE_HOME:
                    // Acts only on a release that was not canceled. Example: pressed at 1000 ms
                    // and released at 1300 ms is 300 < 500, so the lock intent is broadcast too.
                    // Held for 600 ms, the dialog is only dismissed.
                    if ((event.getFlags() & KeyEvent.FLAG_CANCELED) == 0 && event.getAction() == KeyEvent.ACTION_UP) {
                        dialog.dismiss();
                        if (event.getEventTime() - event.getDownTime() < 500) {
                            Intent intent = new Intent("videoplayer.set.lock");
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                        }
                    }
                default:
                    break;
            }
            return retvalue;
        }
    };
}
