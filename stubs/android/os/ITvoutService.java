// Stand-in for the vendor wired TV-out service interface ("tvoutservice"); only a service in this process is reachable.
package android.os;

public interface ITvoutService extends IInterface {
    boolean TvoutGetStatus() throws RemoteException;

    boolean TvoutGetSubtitleStatus() throws RemoteException;

    void TvoutSetSubtitleStatus(boolean on) throws RemoteException;

    void TvoutPostSubtitle(String text, int size) throws RemoteException;

    boolean TvoutGetSuspendStatus() throws RemoteException;

    void TvoutSetSuspendStatus(boolean on) throws RemoteException;

    void TvoutPostSuspend(String text) throws RemoteException;

    /** Base of a TV-out service implementation. */
    abstract class Stub extends Binder implements ITvoutService {
        private static final String DESCRIPTOR = "android.os.ITvoutService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The service behind binder, or null when there is none (no TV-out on this phone). */
        public static ITvoutService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof ITvoutService ? (ITvoutService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
