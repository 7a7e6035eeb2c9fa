// Stand-in for the vendor cover SDK's manager: a phone with no cover attached (a test may attach one).
package com.samsung.android.sdk.cover;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ScoverManager {
    private static ScoverState sCoverState = null;
    private static final List<StateListener> sListeners = new ArrayList<StateListener>();

    public interface StateListener {
        void onCoverStateChanged(ScoverState state);
    }

    public ScoverManager(Context context) {
    }

    /** The attached cover's state, or null when no cover is attached. */
    public ScoverState getCoverState() {
        synchronized (sListeners) {
            return sCoverState;
        }
    }

    public void registerListener(StateListener listener) {
        synchronized (sListeners) {
            if (listener != null && !sListeners.contains(listener)) {
                sListeners.add(listener);
            }
        }
    }

    public void unregisterListener(StateListener listener) {
        synchronized (sListeners) {
            sListeners.remove(listener);
        }
    }

    /** Attaches a cover in the given state (null detaches it) and tells the registered listeners. */
    public static void setCoverState(ScoverState state) {
        List<StateListener> listeners;
        synchronized (sListeners) {
            sCoverState = state;
            listeners = new ArrayList<StateListener>(sListeners);
        }
        if (state != null) {
            for (StateListener listener : listeners) {
                listener.onCoverStateChanged(state);
            }
        }
    }
}
