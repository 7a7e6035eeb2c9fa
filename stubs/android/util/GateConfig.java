// Stand-in for the vendor gate switches (gate mode and gate LCD-text mode), both off until set.
package android.util;

public class GateConfig {
    private static volatile boolean sGateEnabled = false;
    private static volatile boolean sGateLcdtextEnabled = false;

    private GateConfig() {
    }

    public static boolean isGateEnabled() {
        return sGateEnabled;
    }

    public static void setGateEnabled(boolean enabled) {
        sGateEnabled = enabled;
    }

    public static boolean isGateLcdtextEnabled() {
        return sGateLcdtextEnabled;
    }

    public static void setGateLcdtextEnabled(boolean enabled) {
        sGateLcdtextEnabled = enabled;
    }
}
