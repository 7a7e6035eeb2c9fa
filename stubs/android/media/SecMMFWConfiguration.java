// Stand-in for the vendor media-framework feature table: capture (1), tick playback (3) and zoom (4) on, air dual view (2) off.
package android.media;

import java.util.HashSet;
import java.util.Set;

public class SecMMFWConfiguration {
    private static final Set<Integer> sEnabled = new HashSet<Integer>();

    static {
        sEnabled.add(1);
        sEnabled.add(3);
        sEnabled.add(4);
    }

    private SecMMFWConfiguration() {
    }

    public static synchronized boolean isEnabledFeature(int id) {
        return sEnabled.contains(id);
    }
}
