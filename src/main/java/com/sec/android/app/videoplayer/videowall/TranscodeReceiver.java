/*
 * Starts or stops TranscodeService in response to broadcasts about power, screen state, emergency
 * mode, SIOP level and mirror link state. Each broadcast first sets up the shared Global
 * configuration and does nothing more unless video wall support is reported. Static flags keep
 * their values between broadcasts in the process and gate repeated starts. The service starts on
 * power connection and on screen off or on while power is connected. It stops on disconnection,
 * emergency mode, SIOP level 2 or higher, or an active mirror link.
 */
package com.sec.android.app.videoplayer.videowall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.sec.android.emergencymode.EmergencyManager;

public class TranscodeReceiver extends BroadcastReceiver {

  private static final String TAG = TranscodeReceiver.class.getSimpleName();

  private static final String ACTION_SCREEN_ON = "android.intent.action.SCREEN_ON";
  private static final String ACTION_SCREEN_OFF = "android.intent.action.SCREEN_OFF";
  private static final String ACTION_POWER_CONNECTED = "android.intent.action.ACTION_POWER_CONNECTED";
  private static final String ACTION_POWER_DISCONNECTED = "android.intent.action.ACTION_POWER_DISCONNECTED";
  private static final String ACTION_CHECK_SIOP_LEVEL = "android.intent.action.CHECK_SIOP_LEVEL";
  private static final String SIOP_LEVEL_BROADCAST = "siop_level_broadcast";

  public static final String ACTION_MIRRRORLINK_STATE = "com.samsung.android.mirrorlink.ML_STATE";

  /**
   * Static so they keep their values between onReceive calls; power disconnect and the emergency
   * stop clear the first two together.
   */
  public static boolean isScreenOff = false;
  public static boolean isPowerConnected = false;
  /**
   * Every stop below is skipped while this is true; this class only reads it.
   */
  public static boolean serviceStop = false;
  public static boolean isMirrorLinkRunning = false;

  @Override
  public void onReceive(Context context, Intent intent) {
    String action = intent.getAction();
    Log.e(TAG, "onReceive : " + action);
    // Used only for the emergency state action, where 2 or 3 triggers a stop; 0 when the extra is
    // absent.
    int reason = intent.getIntExtra("reason", 0);

    HandleVWLib.Global_create();
    HandleVWLib.Global_setDevice(context);
    if (HandleVWLib.Global_getSupportVW()) {
        // Checked before the action is matched, so while emergency mode is on any broadcast clears
        // both flags and stops the service.
        if(EmergencyManager.isEmergencyMode(context)||
            ("com.samsung.intent.action.EMERGENCY_STATE_CHANGED".equals(action)&&
                (reason == 3 ||
                reason == 2))){
            Log.d(TAG, "stop service for emergency mode");
            isPowerConnected = false;
            isScreenOff = false;
            if(!serviceStop) {
                Intent service = new Intent(context, TranscodeService.class);
                service.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.stopService(service);
            }
        }else if (ACTION_POWER_CONNECTED.equals(action)) {
            if(!isMirrorLinkRunning){
                // isPowerConnected blocks a second start for a repeated broadcast, and clearing
                // isScreenOff lets the next screen-off be handled.
                if(!isPowerConnected) {
                    isPowerConnected = true;
                    isScreenOff = false;
                    Intent service = new Intent(context, TranscodeService.class);
                    service.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    context.startService(service);
                }
            }
        } else if (ACTION_SCREEN_OFF.equals(action)) {
            if(!isMirrorLinkRunning){
                if(!isScreenOff) {
                    isScreenOff = true;
                    // Without power the screen-off is only recorded; a later power connection
                    // starts the service.
                    if(isPowerConnected) {
                        Intent service = new Intent(context, TranscodeService.class);
                        service.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        context.startService(service);
                    }
                }
            }
        } else if (ACTION_SCREEN_ON.equals(action)) {
            if(!isMirrorLinkRunning){
                if(isScreenOff) {
                    isScreenOff = false;
                    if(isPowerConnected) {
                        Intent service = new Intent(context, TranscodeService.class);
                        service.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        context.startService(service);
                    }
                }
            }
        } else if (ACTION_POWER_DISCONNECTED.equals(action)) {
            // Stops only if a connection was recorded, so a disconnect with no prior connect is
            // ignored.
            if(isPowerConnected) {
                isPowerConnected = false;
                isScreenOff = false;
                if(!serviceStop) {
                    Intent service = new Intent(context, TranscodeService.class);
                    service.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    context.stopService(service);
                }
            }
        } else if (ACTION_CHECK_SIOP_LEVEL.equals(action)) {
            // A missing extra reads as -1, which is below 2 and does not stop the service.
            int SIOPLevel = intent.getIntExtra(SIOP_LEVEL_BROADCAST, -1);
            Log.d(TAG," SIOP_LEVEL: "+SIOPLevel);
            if(SIOPLevel >= 2){
                if(!serviceStop) {
                    Intent service = new Intent(context, TranscodeService.class);
                    service.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    context.stopService(service);
                }
            }
        } else if (ACTION_MIRRRORLINK_STATE.equals(action)){
            int status = intent.getIntExtra("mlstatus", 0);
            Log.d(TAG, "mirrorlink - status: "+status);

            // Status 1 marks mirror link running and stops the service; any other value only
            // clears the flag without restarting, so a later power or screen broadcast decides.
            if(status == 1) {
                isMirrorLinkRunning = true;
                if(!serviceStop) {
                    Intent thumbGen = new Intent(context, TranscodeService.class);
                    thumbGen.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    context.stopService(thumbGen);
                }
            } else {
                isMirrorLinkRunning = false;
            }
        }
    }
  }
}
