// Stand-in for the vendor secure log: writes to the framework log.
package android.util.secutil;

public class Log {
    private Log() {
    }

    public static int d(String tag, String msg) {
        return android.util.Log.d(tag, msg);
    }
}
