// Stands in for the request interface of the phone's account service (the sign-in app's service
// behind Vintent.SAMSUNG_ACCOUNT_REQUEST_SERVICE), in the form aidl generates, for local calls
// only: a caller registers its ISACallback and asks for an access token with the values it needs;
// the answer comes back through the callback. SAService is the stand-in's service side.
package com.solvalor.sa.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ISAService extends IInterface {
    /** The code that names the callback in the caller's requests. */
    String registerCallback(ISACallback callback) throws RemoteException;

    /** True when the request went out; the token and the values of the keys come back later. */
    boolean requestAccessToken(int requestID, String registrationCode, String[] keys) throws RemoteException;

    boolean unregisterCallback(String registrationCode) throws RemoteException;

    abstract class Stub extends Binder implements ISAService {
        private static final String DESCRIPTOR = "com.solvalor.sa.aidl.ISAService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISAService asInterface(IBinder obj) {
            IInterface iin = (obj != null) ? obj.queryLocalInterface(DESCRIPTOR) : null;
            return (iin instanceof ISAService) ? (ISAService) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
