/*
 * Manages an auto-off setting for video playback: a single-choice dialog picks one of seven modes,
 * and a CountDownTimer counts down the chosen time and notifies an expiry listener when it ends.
 * Showing the dialog pauses playback through the service util, and its dismiss listener resumes
 * it. setupTimer is the single path that both the dialog and setAutoOffTime use; it updates the
 * mode, informs the selection listener, shows a toast, and starts or cancels the timer. Each tick
 * refreshes the remaining-seconds count, so callers can save it and restore it before re-applying
 * a mode.
 */
package com.sec.android.app.videoplayer.popup;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.activity.IVideoApp;
import com.sec.android.app.videoplayer.common.wrapper.LogS;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;

public class VideoAutoOffPopup {
   /**
    * Mode values double as indices into the video_auto_off array, which is why showPopup passes
    * mVideoAutoOffTime directly as the checked item and setupTimer switches on the list position.
    */
   public static final int AUTO_OFF_MODE_OFF = 0;
   public static final int AUTO_OFF_AFTER_PLAYING = 1;
   private static final int AUTO_OFF_MODE_15MIN = 2;
   private static final int AUTO_OFF_MODE_30MIN = 3;
   private static final int AUTO_OFF_MODE_60MIN = 4;
   private static final int AUTO_OFF_MODE_90MIN = 5;
   private static final int AUTO_OFF_MODE_120MIN = 6;
   private AlertDialog mVideoAutoOffPopup = null;
   private CountDownTimer mAutoOffTimer = null;
   private static final String TAG = "VideoAutoOffPopup";
   private int mVideoAutoOffTime = AUTO_OFF_MODE_OFF;
   /**
    * Seconds left on the running timer, refreshed on every tick; a positive value overrides the
    * mode's full duration when the next timer is created.
    */
   private int mRemainAutoOffTimerCount = 0;
   private IVideoApp mApp = null;
   private VideoServiceUtil mServiceUtil = null;

   private OnSelectedListener mOnSelectedListener = null;
   private OnExpiredListener mOnExpiredListener = null;

   public interface OnSelectedListener {
      void onItemSelected(int mode);
   }

   public interface OnExpiredListener {
      void onExpired();
   }

   /**
    * One-shot flag: when set, the next setupTimer call shows the setvideoautooff message instead
    * of the mode-specific one, then clears the flag.
    */
   private boolean mFromAIA = false;

   public int getAutoOffTime() {
      return mVideoAutoOffTime;
   }

   public void setAutoOffTime(int time) {
      setupTimer(time);
   }

   public int getRemainAutoOffTimerCount() {
      LogS.d(TAG, "getRemainAutoOffTimerCount : " + mRemainAutoOffTimerCount);
      return mRemainAutoOffTimerCount;
   }

   public void setRemainAutoOffTimerCount(int nValue) {
      LogS.d(TAG, "setRemainAutoOffTimerCount : " + nValue);
      mRemainAutoOffTimerCount = nValue;
   }

   public void setFromAIA(boolean value) {
      LogS.d(TAG, "setFromAIA : " + value);
      mFromAIA = value;
   }

   public boolean isPopupShowing() {
      return (mVideoAutoOffPopup != null) ? mVideoAutoOffPopup.isShowing() : false;
   }

   public void dismiss() {
      if (mVideoAutoOffPopup != null)
         mVideoAutoOffPopup.dismiss();
   }

   public VideoAutoOffPopup(IVideoApp app) {
      mApp = app;
      mServiceUtil = app.getUtil().getServiceUtil();
   }

   /**
    * Playback is paused before the dialog appears; the dismiss listener pairs this with resumeBy
    * using the same tag.
    */
   public void showPopup() {
      mServiceUtil.pauseBy("VideoAutoOffPopup");

      AlertDialog.Builder popup = new AlertDialog.Builder(mApp.getAppContext(), R.style.DialogMenuItems);

      popup.setTitle(R.string.videoautooff);
      popup.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
         }
      });

      popup.setSingleChoiceItems(R.array.video_auto_off, mVideoAutoOffTime, new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialog, int which) {
            setupTimer(which);
            dialog.dismiss();
         }
      });
      popup.setOnKeyListener(mKeyListener);

      mVideoAutoOffPopup = popup.create();
      mVideoAutoOffPopup.setCanceledOnTouchOutside(false);

      mVideoAutoOffPopup.setOnDismissListener(dismissListener);

      mVideoAutoOffPopup.show();
   }

   private final transient DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialog) {
         if (mServiceUtil != null) {
            mServiceUtil.resumeBy("VideoAutoOffPopup");
         }
         // Clearing the reference makes isPopupShowing report false and dismiss do nothing until
         // showPopup builds a new dialog.
         if (mVideoAutoOffPopup != null)
            mVideoAutoOffPopup = null;
      }
   };

   private void setupTimer(int which) {
      int off_time = 0;
      // Switching away from any mode other than OFF discards the leftover count, so the new mode
      // starts from its full length. When the previous mode was OFF, a count set earlier through
      // setRemainAutoOffTimerCount survives and is resumed: for example, a restored 300 followed
      // by setAutoOffTime(3) runs 300 seconds, not 1800.
      if (mVideoAutoOffTime != AUTO_OFF_MODE_OFF)
         mRemainAutoOffTimerCount = 0;

      String message = "";
      // A value outside 0 to 6 matches no case, so the mode stays as it was, the message stays
      // empty, and the listener still receives the raw value.
      switch (which) {
      case 0:
         mVideoAutoOffTime = AUTO_OFF_MODE_OFF;
         off_time = 0;
         String title = mApp.getAppContext().getString(R.string.videoautooff);
         message = mApp.getAppContext().getString(R.string.videoautooff_disabled, title);
         break;
      case 1:
         mVideoAutoOffTime = AUTO_OFF_AFTER_PLAYING;
         message = mApp.getAppContext().getString(R.string.videowillcolseaftre_finishes);
         break;
      case 2:
         mVideoAutoOffTime = AUTO_OFF_MODE_15MIN;
         off_time = 15 * 60;
         message = mApp.getAppContext().getString(R.string.videowillcolseaftre_mins, 15);
         break;
      case 3:
         mVideoAutoOffTime = AUTO_OFF_MODE_30MIN;
         off_time = 30 * 60;
         message = mApp.getAppContext().getString(R.string.videowillcolseaftre_mins, 30);
         break;
      case 4:
         mVideoAutoOffTime = AUTO_OFF_MODE_60MIN;
         off_time = 60 * 60;
         message = mApp.getAppContext().getString(R.string.videowillcolseaftre_1hr);
         break;
      case 5:
         mVideoAutoOffTime = AUTO_OFF_MODE_90MIN;
         off_time = 90 * 60;
         message = mApp.getAppContext().getString(R.string.videowillcolseaftre_1hr_mins, 30);
         break;
      case 6:
         mVideoAutoOffTime = AUTO_OFF_MODE_120MIN;
         off_time = 120 * 60;
         message = mApp.getAppContext().getString(R.string.videowillcolseaftre_hrs, 2);
         break;

      }

      if (mOnSelectedListener != null)
         mOnSelectedListener.onItemSelected(which);

      // OFF and after-playing use no countdown, so any running timer is cancelled and the
      // remaining count cleared; the after-playing choice only records the mode here.
      if (mVideoAutoOffTime == AUTO_OFF_MODE_OFF || mVideoAutoOffTime == AUTO_OFF_AFTER_PLAYING) {
         if(mFromAIA == true)
         {
            message = mApp.getAppContext().getString(R.string.setvideoautooff);
            mFromAIA = false;
         }
         Toast.makeText(mApp.getAppContext(), message, Toast.LENGTH_SHORT).show();
         Log.d(TAG, "cancel the AutoOffTimer");
         if (mAutoOffTimer != null) {
            mAutoOffTimer.cancel();
            mAutoOffTimer = null;
         }
         mRemainAutoOffTimerCount = 0;
      } else {
         setCallbackTimer(off_time);
         if(mFromAIA == true)
         {
            message = mApp.getAppContext().getString(R.string.setvideoautooff);
            mFromAIA = false;
         }
         Toast.makeText(mApp.getAppContext(), message, Toast.LENGTH_SHORT).show();
      }
   }

   private void setCallbackTimer(int off_time) {
      Log.d(TAG, "setCallbackTimer off_time : " + off_time + ", mRemainAutoOffTimerCount : "
            + mRemainAutoOffTimerCount);
      if (mAutoOffTimer != null) {
         mAutoOffTimer.cancel();
         mAutoOffTimer = null;
      }

      // Example: with no saved count, choosing 15 minutes gives 900 seconds and a 900000 ms
      // countdown that ticks each second. With 120 seconds saved, the timer runs 120000 ms
      // whatever the mode.
      off_time = (mRemainAutoOffTimerCount > 0) ? mRemainAutoOffTimerCount : off_time;

      mAutoOffTimer = new CountDownTimer((off_time * 1000), 1000) {
         @Override
         public void onTick(long millisUntilFinished) {
            LogS.d(TAG, "onTick(" + millisUntilFinished + ")");
            // Integer division floors the value, so 899500 ms left is stored as 899 seconds.
            mRemainAutoOffTimerCount = (int) (millisUntilFinished / 1000);
         }

         @Override
         public void onFinish() {
            Log.d(TAG, "mAutoOffTimer.onFinish !!!");

            // The mode and count are reset before the expiry callback runs, so the listener
            // already sees auto-off switched to OFF.
            resetAutoOff();
            if (mOnExpiredListener != null)
               mOnExpiredListener.onExpired();
         }
      };

      if (mAutoOffTimer != null) {
         mAutoOffTimer.start();
      } else {
         Log.e(TAG, "mAutoOffTimer is null");
      }
   }

   /**
    * Cancels any countdown and returns to OFF with no remaining seconds; the timer's own finish
    * calls this, and callers can call it too.
    */
   public void resetAutoOff() {
      Log.d(TAG, "resetAutoOff");

      mVideoAutoOffTime = 0;
      if (mAutoOffTimer != null) {
         mAutoOffTimer.cancel();
         mAutoOffTimer = null;
      }
      mRemainAutoOffTimerCount = 0;
   }

   public void setOnSelectedListener(OnSelectedListener mListner) {
      mOnSelectedListener = mListner;
   }

   public void setOnExpiredListener(OnExpiredListener mListner) {
      mOnExpiredListener = mListner;
   }

   private DialogInterface.OnKeyListener mKeyListener = new DialogInterface.OnKeyListener() {
      @Override
      public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
         // Every key is consumed by default, so unlisted keys do nothing while the dialog is open.
         boolean retval = true;

         switch (keyCode) {
         case KeyEvent.KEYCODE_ESCAPE:
         case KeyEvent.KEYCODE_BACK:
            // Dismissal waits for the key release; the press itself is still consumed, so the
            // dialog does no further handling of it.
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
            // Navigation and confirm keys return false so the dialog's list can move the selection
            // and pick an item.
            retval = false;
            break;
         default:
            break;
         }
         return retval;
      }
   };
}
