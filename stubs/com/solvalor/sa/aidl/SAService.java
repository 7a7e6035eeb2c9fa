// Stands in for the phone's account service (the sign-in app's service behind the action
// com.solvalor.action.samsungaccount.REQUEST_SERVICE); it is not rebuilt. It answers as a phone
// with no account signed in: it refuses every token request. A test may sign an account in with
// its values (access_token, user_id, ...); a request then gets the token and the values of the
// keys it asks for through the caller's ISACallback, as a later call from the service.
package com.solvalor.sa.aidl;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import java.util.HashMap;
import java.util.UUID;

public class SAService extends Service {
    private static final String TAG = "SAService";

    private static Bundle sAccount = null;

    /** For tests: the account signs in on this phone. */
    public static void signIn(Bundle account) {
        sAccount = account;
    }

    /** For tests: the account signs out. */
    public static void signOut() {
        sAccount = null;
    }

    private final HashMap<String, ISACallback> mCallbacks = new HashMap<String, ISACallback>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final ISAService.Stub mBinder = new ISAService.Stub() {
        @Override
        public String registerCallback(ISACallback callback) {
            String code = UUID.randomUUID().toString();
            mCallbacks.put(code, callback);
            return code;
        }

        @Override
        public boolean requestAccessToken(final int requestID, String registrationCode, final String[] keys) {
            final ISACallback callback = mCallbacks.get(registrationCode);
            final Bundle account = sAccount;
            if (callback == null || account == null) {
                Log.d(TAG, "requestAccessToken refused: " + (callback == null ? "no callback" : "no account signed in"));
                return false;
            }
            mHandler.post(new Runnable() {
                public void run() {
                    Bundle data = new Bundle();
                    data.putString("access_token", account.getString("access_token"));
                    for (String key : keys) {
                        data.putString(key, account.getString(key));
                    }
                    try {
                        callback.onReceiveAccessToken(requestID, true, data);
                    } catch (RemoteException e) {
                        Log.e(TAG, "requestAccessToken. " + e);
                    }
                }
            });
            return true;
        }

        @Override
        public boolean unregisterCallback(String registrationCode) {
            return mCallbacks.remove(registrationCode) != null;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
