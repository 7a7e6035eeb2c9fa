// Stands in for the AllShare service connector: it connects at once to the stand-in framework and
// hands back a MediaServiceProvider, whose finder lists only the devices a test added.
package com.samsung.android.allshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.samsung.android.allshare.media.MediaServiceProvider;

import java.util.HashMap;

public final class ServiceConnector {

    public enum ServiceState {
        ENABLED
    }

    public interface IServiceConnectEventListener {
        void onCreated(ServiceProvider serviceProvider, ServiceState state);

        void onDeleted(ServiceProvider serviceProvider);
    }

    private static final HashMap<ServiceProvider, IServiceConnectEventListener> sConnected = new HashMap<>();

    private ServiceConnector() {
    }

    /** Answers later on the main thread, as the framework service does. */
    public static void createServiceProvider(Context context, final IServiceConnectEventListener listener,
            String serviceType) {
        final MediaServiceProvider provider = new MediaServiceProvider(context);
        sConnected.put(provider, listener);
        new Handler(Looper.getMainLooper()).post(() -> listener.onCreated(provider, ServiceState.ENABLED));
    }

    public static void deleteServiceProvider(final ServiceProvider provider) {
        final IServiceConnectEventListener listener = sConnected.remove(provider);
        if (listener == null) {
            return;
        }
        provider.getDeviceFinder().release();
        new Handler(Looper.getMainLooper()).post(() -> listener.onDeleted(provider));
    }
}
