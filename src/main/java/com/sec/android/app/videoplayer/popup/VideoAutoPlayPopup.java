/*
 * Shows a two-choice dialog for an auto-play on/off setting, stored as an int under the "autoPlay"
 * preference key. Opening it pauses playback. Picking an item saves the index, shows a
 * confirmation toast, notifies the optional listener and closes the dialog, and the dismiss
 * listener resumes playback with the same tag. Cancel, Back or Escape close the dialog without
 * saving.
 */
package com.sec.android.app.videoplayer.popup;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.Toast;

import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.activity.IVideoApp;
import com.sec.android.app.videoplayer.db.SharedPreference;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;

public class VideoAutoPlayPopup implements IVideoPopup {
   /**
    * AUTO_ON and AUTO_OFF equal the positions of the on and off rows in the autoplay_settings
    * array, so the stored value is also the list index.
    */
   public static final int AUTO_ON = 0;
   public static final int AUTO_OFF = 1;
   /**
    * Returned through getID to identify this popup to IVideoPopup callers.
    */
   private static final int ID = 1;
   private AlertDialog mDialog;

   private static final String TAG = "VideoAutoPlayPopup";
   private Context mContext = null;
   private IVideoApp mApp = null;
   private VideoServiceUtil mServiceUtil = null;

   public VideoAutoPlayPopup(IVideoApp app) {
      mApp = app;
      mContext = app.getAppContext();
      mServiceUtil = app.getUtil().getServiceUtil();
   }

   public void dismiss() {
      if (mDialog != null) {
         mDialog.dismiss();
      }
   }

   @Override
   public void cancel() {
      if (mDialog != null) {
         mDialog.cancel();
      }
   }

   @Override
   public int getID() {
      return ID;
   }

   @Override
   public boolean isShowing() {
      return mDialog != null && mDialog.isShowing();
   }

   private OnSelectedListener mOnSelectedListener = null;

   public interface OnSelectedListener {
      public void onSelected(int mode);
   }

   public void showPopup() {
      mServiceUtil.pauseBy("VideoAutoPlayPopup");
      AlertDialog.Builder popup = new AlertDialog.Builder(mContext, R.style.DialogMenuItems);

      popup.setTitle(mContext.getText(R.string.autoplaysettingtitle));
      popup.setOnKeyListener(mKeyListener);
      popup.setNegativeButton(mContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
         }
      });

      // A missing key defaults to off, and any stored value other than 0 or 1 is also treated as
      // off; for example, a stored 5 preselects the off row instead of passing an invalid index to
      // the list.
      int loadValue = SharedPreference.getInstance(mContext).loadIntKey("autoPlay", AUTO_OFF);
      if (loadValue < AUTO_ON || loadValue > AUTO_OFF)
         loadValue = AUTO_OFF;

      popup.setSingleChoiceItems(R.array.autoplay_settings, loadValue, new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialog, int which) {
            // save data
            SharedPreference.getInstance(mContext).saveState("autoPlay", which);
            // The label is chosen by comparing the index with 0, which matches AUTO_ON.
            Toast.makeText(
                  mContext,
                  mContext.getString(R.string.autoplaysettingtitle) + " : "
                        + ((which == 0) ? mContext.getString(R.string.autoplayeon) : mContext.getString(R.string.autoplayeoff)), Toast.LENGTH_SHORT)
                  .show();
            // The listener runs after saving, so it can read the new value back from preferences.
            if (mOnSelectedListener != null)
               mOnSelectedListener.onSelected(which);
            dialog.dismiss();

            mServiceUtil.resumeBy("VideoAutoPlayPopup");
         }
      });

      // Outside touches don't close the dialog, so it ends only through a choice, Cancel, the key
      // handler, or the public dismiss and cancel methods.
      mDialog = popup.create();
      mDialog.setCanceledOnTouchOutside(false);
      mDialog.setOnDismissListener(dismissListener);

      mDialog.show();
   }

   public void setOnSelectedListener(OnSelectedListener mListner) {
      mOnSelectedListener = mListner;
   }

   private final transient DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialog) {
         if (mServiceUtil != null) {
            mServiceUtil.resumeBy("VideoAutoPlayPopup");
         }
         // Dropping the reference makes later dismiss and cancel calls no-ops until the dialog is
         // shown again.
         if (mDialog != null)
            mDialog = null;
      }
   };

   private DialogInterface.OnKeyListener mKeyListener = new DialogInterface.OnKeyListener() {
      @Override
      public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
         // Keys are consumed unless listed as navigation or confirm keys, which return false so
         // the list handles them. Back and Escape close the dialog on release, and Power on
         // release also sets the main view's lock status.
         boolean retval = true;
         switch (keyCode) {
         case KeyEvent.KEYCODE_ESCAPE:
         case KeyEvent.KEYCODE_BACK:
            if (event.getAction() == KeyEvent.ACTION_UP)
               dialog.dismiss();
            break;
         case KeyEvent.KEYCODE_POWER:
            if (event.getAction() == KeyEvent.ACTION_UP) {
               mApp.getMainVideoView().changeLockStatus(true);
               dialog.dismiss();
            }
            break;

         case KeyEvent.KEYCODE_DPAD_UP:
         case KeyEvent.KEYCODE_DPAD_DOWN:
         case KeyEvent.KEYCODE_DPAD_CENTER:
         case KeyEvent.KEYCODE_ENTER:
         case KeyEvent.KEYCODE_SPACE:
            retval = false;
            break;
         default:
            break;
         }
         return retval;
      }
   };
}
