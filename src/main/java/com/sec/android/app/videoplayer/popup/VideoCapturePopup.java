/*
 * Shows a two-choice dialog for a video capture on/off setting, stored as an int under the
 * "videoCapture" preference key. It reuses the auto-play list and on/off labels, so its items read
 * the same as the auto-play dialog. Opening it pauses playback. A choice saves the index, shows a
 * toast, notifies the listener and closes the dialog, and the dismiss listener resumes playback
 * under the same tag.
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

public class VideoCapturePopup implements IVideoPopup {
   /**
    * CAPTURE_ON and CAPTURE_OFF are the row positions in the shared autoplay_settings array, so
    * the saved value doubles as the preselected index.
    */
   public static final int CAPTURE_ON = 0;
   public static final int CAPTURE_OFF = 1;
   private static final int ID = 10;
   private AlertDialog mDialog;

   private static final String TAG = "VideoCapturePopup";
   private Context mContext = null;
   private IVideoApp mApp = null;
   private VideoServiceUtil mServiceUtil = null;

   public VideoCapturePopup(IVideoApp app) {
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
      mServiceUtil.pauseBy("VideoCapturePopup");
      AlertDialog.Builder popup = new AlertDialog.Builder(mContext, R.style.DialogMenuItems);

      popup.setTitle(mContext.getText(R.string.videocapturetitle));
      popup.setOnKeyListener(mKeyListener);
      popup.setNegativeButton(mContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
         }
      });

      // A missing key defaults to off, and values outside 0 to 1 also fall back to off, so the
      // list never receives an invalid preselection; a stored -1 shows off checked.
      int loadValue = SharedPreference.getInstance(mContext).loadIntKey("videoCapture",
            CAPTURE_OFF);
      if (loadValue < CAPTURE_ON || loadValue > CAPTURE_OFF)
         loadValue = CAPTURE_OFF;

      popup.setSingleChoiceItems(R.array.autoplay_settings, loadValue, new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialog, int which) {
            // save data
            SharedPreference.getInstance(mContext).saveState("videoCapture", which);
            // The toast combines the capture title with the shared on/off labels and picks "on"
            // only for index 0.
            Toast.makeText(
                  mContext,
                  mContext.getString(R.string.videocapturetitle) + " : "
                        + ((which == 0) ? mContext.getString(R.string.autoplayeon) : mContext.getString(R.string.autoplayeoff)), Toast.LENGTH_SHORT)
                  .show();
            // The listener is notified after the new value is saved, so it sees the updated
            // preference.
            if (mOnSelectedListener != null)
               mOnSelectedListener.onSelected(which);
            dialog.dismiss();

            mServiceUtil.resumeBy("VideoCapturePopup");
         }
      });

      mDialog = popup.create();
      // Outside touches are ignored; the dialog closes through a choice, Cancel, the key handler,
      // or the public dismiss and cancel methods.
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
            mServiceUtil.resumeBy("VideoCapturePopup");
         }
         // Clearing the field lets dismiss and cancel skip a dialog that is already gone.
         if (mDialog != null)
            mDialog = null;
      }
   };

   private DialogInterface.OnKeyListener mKeyListener = new DialogInterface.OnKeyListener() {
      @Override
      public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
         // Unlike the auto-play dialog, this handler has no Escape case, so Escape is consumed
         // without closing; only Back closes the dialog on release.
         boolean retval = true;
         switch (keyCode) {
         case KeyEvent.KEYCODE_BACK:
            if (event.getAction() == KeyEvent.ACTION_UP)
               dialog.dismiss();
            break;
         case KeyEvent.KEYCODE_POWER:
            // Power on release sets the main view's lock status, then closes the dialog.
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
            // Navigation and confirm keys return false so the list can move and select; every
            // other key stays consumed.
            retval = false;
            break;
         default:
            break;
         }
         return retval;
      }
   };
}
