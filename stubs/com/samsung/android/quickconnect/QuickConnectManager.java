// Stand-in for the vendor quick-connect (side bezel) service ("quickconnect"): a phone without the bezel.
package com.samsung.android.quickconnect;

import java.util.ArrayList;
import java.util.List;

public class QuickConnectManager {
    private final List<QuickConnectListener> mListeners = new ArrayList<QuickConnectListener>();

    public interface QuickConnectListener {
        void onItemSelected();
    }

    public synchronized void registerListener(QuickConnectListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public synchronized void unregisterListener(QuickConnectListener listener) {
        mListeners.remove(listener);
    }

    public synchronized void terminate() {
        mListeners.clear();
    }
}
