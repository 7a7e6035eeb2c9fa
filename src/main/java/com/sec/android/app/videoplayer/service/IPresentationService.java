/*
 * The binder interface of Presentationservice (the presentation on a second display), in the
 * form aidl generates from:
 *   interface IPresentationService {
 *       void Presentation_Show(); void Presentation_Dismiss(); boolean isShowing_Presentation();
 *       void Presentation_DisableTvOut(); void Presentation_RemoveDisableTvOut();
 *       void Presentation_ChangeSurfaceAddView(); void Presentation_ChangeSurfaceRemoveView();
 *   }
 */
package com.sec.android.app.videoplayer.service;

/**
 * Both ends of one binder contract: the service side extends Stub and implements the seven
 * methods, while a client passes the IBinder it got from binding to Stub.asInterface and calls the
 * same methods, which Proxy turns into transactions.
 */
public interface IPresentationService extends android.os.IInterface {
    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements IPresentationService {
        /**
         * Written as the interface token on every proxied call, checked by enforceInterface on the
         * receiving side, and returned for INTERFACE_TRANSACTION, so both processes must carry the
         * identical string or every call fails.
         */
        private static final java.lang.String DESCRIPTOR = "com.sec.android.app.videoplayer.service.IPresentationService";

        /** Construct the stub at attach it to the interface. */
        public Stub() {
            // Registers this object under DESCRIPTOR, which is what lets queryLocalInterface in
            // asInterface hand the Stub itself back to callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IPresentationService interface, generating a proxy if
         * needed.
         */
        public static IPresentationService asInterface(android.os.IBinder obj) {
            // A null binder yields null rather than a proxy, so callers must check the result
            // before calling through it.
            if ((obj == null)) {
                return null;
            }
            // In the service's own process the binder is the Stub, and calls reach it directly
            // with no parceling; for a binder from another process a Proxy wraps it.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IPresentationService))) {
                return ((IPresentationService) iin);
            }
            return new IPresentationService.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
                throws android.os.RemoteException {
            // Each code maps to exactly one method; codes not listed here fall through to the
            // Binder default handling.
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_Presentation_Show: {
                    // Reads the token the proxy wrote first and throws SecurityException when it
                    // does not match DESCRIPTOR, so the method never runs for a caller speaking
                    // another interface.
                    data.enforceInterface(DESCRIPTOR);
                    this.Presentation_Show();
                    // The reply must open with this header because the proxy's readException
                    // consumes it before reading any result.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_Presentation_Dismiss: {
                    data.enforceInterface(DESCRIPTOR);
                    this.Presentation_Dismiss();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isShowing_Presentation: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isShowing_Presentation();
                    reply.writeNoException();
                    // The boolean travels as an int, 1 for true and 0 for false, written after the
                    // exception header.
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_Presentation_DisableTvOut: {
                    data.enforceInterface(DESCRIPTOR);
                    this.Presentation_DisableTvOut();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_Presentation_RemoveDisableTvOut: {
                    data.enforceInterface(DESCRIPTOR);
                    this.Presentation_RemoveDisableTvOut();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_Presentation_ChangeSurfaceAddView: {
                    data.enforceInterface(DESCRIPTOR);
                    this.Presentation_ChangeSurfaceAddView();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_Presentation_ChangeSurfaceRemoveView: {
                    data.enforceInterface(DESCRIPTOR);
                    this.Presentation_ChangeSurfaceRemoveView();
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client side: each method writes the token, sends its code and blocks until the reply
         * arrives, since flags 0 makes the transaction a two-way call rather than one-way.
         */
        private static class Proxy implements IPresentationService {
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
             * Shared body of the six methods without a result; it sends no arguments and reads
             * back only the exception header.
             */
            private void call(int code) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(code, _data, _reply, 0);
                    // Rethrows on the client any exception the service side recorded in the reply.
                    _reply.readException();
                } finally {
                    // Recycling in finally returns both parcels to the pool even when transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void Presentation_Show() throws android.os.RemoteException {
                call(Stub.TRANSACTION_Presentation_Show);
            }

            @Override
            public void Presentation_Dismiss() throws android.os.RemoteException {
                call(Stub.TRANSACTION_Presentation_Dismiss);
            }

            @Override
            public boolean isShowing_Presentation() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isShowing_Presentation, _data, _reply, 0);
                    _reply.readException();
                    // Read only after readException, because the int follows the exception header;
                    // any nonzero value counts as true.
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void Presentation_DisableTvOut() throws android.os.RemoteException {
                call(Stub.TRANSACTION_Presentation_DisableTvOut);
            }

            @Override
            public void Presentation_RemoveDisableTvOut() throws android.os.RemoteException {
                call(Stub.TRANSACTION_Presentation_RemoveDisableTvOut);
            }

            @Override
            public void Presentation_ChangeSurfaceAddView() throws android.os.RemoteException {
                call(Stub.TRANSACTION_Presentation_ChangeSurfaceAddView);
            }

            @Override
            public void Presentation_ChangeSurfaceRemoveView() throws android.os.RemoteException {
                call(Stub.TRANSACTION_Presentation_ChangeSurfaceRemoveView);
            }
        }

        /**
         * Each code is FIRST_CALL_TRANSACTION plus the method's position in the interface, so
         * isShowing_Presentation is FIRST_CALL_TRANSACTION + 2; both processes must share this
         * numbering, and inserting a method shifts the codes of all later ones.
         */
        static final int TRANSACTION_Presentation_Show = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_Presentation_Dismiss = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_isShowing_Presentation = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_Presentation_DisableTvOut = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_Presentation_RemoveDisableTvOut = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_Presentation_ChangeSurfaceAddView = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_Presentation_ChangeSurfaceRemoveView = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
    }

    public void Presentation_Show() throws android.os.RemoteException;

    public void Presentation_Dismiss() throws android.os.RemoteException;

    /**
     * The only method with a result; on the proxy side it costs one synchronous round trip to the
     * service.
     */
    public boolean isShowing_Presentation() throws android.os.RemoteException;

    public void Presentation_DisableTvOut() throws android.os.RemoteException;

    public void Presentation_RemoveDisableTvOut() throws android.os.RemoteException;

    public void Presentation_ChangeSurfaceAddView() throws android.os.RemoteException;

    public void Presentation_ChangeSurfaceRemoveView() throws android.os.RemoteException;
}
