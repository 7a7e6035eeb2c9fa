/*
 * The callback the account service calls back with its results (SACallback implements it), in
 * the form aidl generates from:
 *   interface ISACallback {
 *       void onReceiveAccessToken(int requestID, boolean result, in Bundle data);
 *       void onReceivePasswordConfirmation(int requestID, boolean result, in Bundle data);
 *       void onReceiveChecklistValidation(int requestID, boolean result, in Bundle data);
 *       void onReceiveDisclaimerAgreement(int requestID, boolean result, in Bundle data);
 *       void onReceiveAuthCode(int requestID, boolean result, in Bundle data);
 *       void onReceiveSCloudAccessToken(int requestID, boolean result, in Bundle data);
 *   }
 */
package com.solvalor.sa.aidl;

/**
 * All six callbacks take the same arguments, so one wire format serves every code: the request id,
 * the result as an int, then a presence flag followed by the Bundle when there is one.
 */
public interface ISACallback extends android.os.IInterface {
    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements ISACallback {
        /**
         * Both sides write or check this token, so a caller built against another interface name
         * fails at enforceInterface.
         */
        private static final java.lang.String DESCRIPTOR = "com.solvalor.sa.aidl.ISACallback";

        /** Construct the stub at attach it to the interface. */
        public Stub() {
            // Registering makes queryLocalInterface on this binder return the stub itself, which
            // asInterface relies on.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an ISACallback interface, generating a proxy if needed.
         */
        public static ISACallback asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // Within the same process the binder is this stub, so calls go straight to the
            // implementation without parceling; otherwise a Proxy wraps the remote binder.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ISACallback))) {
                return ((ISACallback) iin);
            }
            return new ISACallback.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
                throws android.os.RemoteException {
            // Answers the framework's descriptor query before any token check.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside the six consecutive callback codes are left to Binder's own handling.
            if (code < TRANSACTION_onReceiveAccessToken || code > TRANSACTION_onReceiveSCloudAccessToken) {
                return super.onTransact(code, data, reply, flags);
            }

            // The token is checked only for real callback codes; a mismatched token makes
            // enforceInterface throw SecurityException.
            data.enforceInterface(DESCRIPTOR);
            int _arg0 = data.readInt();
            // These reads must mirror Proxy.call's writes in order: the id, then the result as 0
            // or 1 (any non-zero value reads as true), then a flag of 1 before a Bundle or 0 for
            // null.
            boolean _arg1 = (0 != data.readInt());
            android.os.Bundle _arg2;
            if ((0 != data.readInt())) {
                _arg2 = android.os.Bundle.CREATOR.createFromParcel(data);
            } else {
                _arg2 = null;
            }

            switch (code) {
                case TRANSACTION_onReceiveAccessToken:
                    this.onReceiveAccessToken(_arg0, _arg1, _arg2);
                    break;
                case TRANSACTION_onReceivePasswordConfirmation:
                    this.onReceivePasswordConfirmation(_arg0, _arg1, _arg2);
                    break;
                case TRANSACTION_onReceiveChecklistValidation:
                    this.onReceiveChecklistValidation(_arg0, _arg1, _arg2);
                    break;
                case TRANSACTION_onReceiveDisclaimerAgreement:
                    this.onReceiveDisclaimerAgreement(_arg0, _arg1, _arg2);
                    break;
                case TRANSACTION_onReceiveAuthCode:
                    this.onReceiveAuthCode(_arg0, _arg1, _arg2);
                    break;
                // Only TRANSACTION_onReceiveSCloudAccessToken reaches this branch: the range check
                // admitted just six codes, and the other five have cases of their own.
                default:
                    this.onReceiveSCloudAccessToken(_arg0, _arg1, _arg2);
                    break;
            }
            // Writes the no-exception header that Proxy.call's readException consumes on the
            // calling side.
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements ISACallback {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * All six proxy methods share this path and differ only in the transaction code.
             */
            private void call(int code, int requestID, boolean result, android.os.Bundle data)
                    throws android.os.RemoteException {
                // Both parcels come from the pool and go back in finally, even when transact or
                // readException throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(requestID);
                    _data.writeInt(((result) ? (1) : (0)));
                    if ((data != null)) {
                        _data.writeInt(1);
                        data.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flags 0 makes this a two-way call, so the calling thread blocks until the
                    // remote onTransact returns.
                    mRemote.transact(code, _data, _reply, 0);
                    // Rethrows on this side any exception that the remote side wrote into the
                    // reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onReceiveAccessToken(int requestID, boolean result, android.os.Bundle data)
                    throws android.os.RemoteException {
                call(Stub.TRANSACTION_onReceiveAccessToken, requestID, result, data);
            }

            @Override
            public void onReceivePasswordConfirmation(int requestID, boolean result, android.os.Bundle data)
                    throws android.os.RemoteException {
                call(Stub.TRANSACTION_onReceivePasswordConfirmation, requestID, result, data);
            }

            @Override
            public void onReceiveChecklistValidation(int requestID, boolean result, android.os.Bundle data)
                    throws android.os.RemoteException {
                call(Stub.TRANSACTION_onReceiveChecklistValidation, requestID, result, data);
            }

            @Override
            public void onReceiveDisclaimerAgreement(int requestID, boolean result, android.os.Bundle data)
                    throws android.os.RemoteException {
                call(Stub.TRANSACTION_onReceiveDisclaimerAgreement, requestID, result, data);
            }

            @Override
            public void onReceiveAuthCode(int requestID, boolean result, android.os.Bundle data)
                    throws android.os.RemoteException {
                call(Stub.TRANSACTION_onReceiveAuthCode, requestID, result, data);
            }

            @Override
            public void onReceiveSCloudAccessToken(int requestID, boolean result, android.os.Bundle data)
                    throws android.os.RemoteException {
                call(Stub.TRANSACTION_onReceiveSCloudAccessToken, requestID, result, data);
            }
        }

        /**
         * The codes run consecutively from FIRST_CALL_TRANSACTION, which lets onTransact test them
         * as one range. Adding a callback means extending both that range check and the switch.
         */
        static final int TRANSACTION_onReceiveAccessToken = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onReceivePasswordConfirmation = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onReceiveChecklistValidation = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_onReceiveDisclaimerAgreement = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_onReceiveAuthCode = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_onReceiveSCloudAccessToken = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
    }

    public void onReceiveAccessToken(int requestID, boolean result, android.os.Bundle data)
            throws android.os.RemoteException;

    public void onReceivePasswordConfirmation(int requestID, boolean result, android.os.Bundle data)
            throws android.os.RemoteException;

    public void onReceiveChecklistValidation(int requestID, boolean result, android.os.Bundle data)
            throws android.os.RemoteException;

    public void onReceiveDisclaimerAgreement(int requestID, boolean result, android.os.Bundle data)
            throws android.os.RemoteException;

    public void onReceiveAuthCode(int requestID, boolean result, android.os.Bundle data)
            throws android.os.RemoteException;

    public void onReceiveSCloudAccessToken(int requestID, boolean result, android.os.Bundle data)
            throws android.os.RemoteException;
}
