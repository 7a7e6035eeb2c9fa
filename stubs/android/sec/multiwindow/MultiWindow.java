// Stand-in for the vendor multi-window helper of older releases, answered from the framework's own multi-window mode.
package android.sec.multiwindow;

import android.app.Activity;
import android.os.Build;

public class MultiWindow {
    private final Activity mActivity;

    private MultiWindow(Activity activity) {
        mActivity = activity;
    }

    public static MultiWindow createInstance(Activity activity) {
        return new MultiWindow(activity);
    }

    public boolean isMultiWindow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && mActivity.isInMultiWindowMode();
    }
}
