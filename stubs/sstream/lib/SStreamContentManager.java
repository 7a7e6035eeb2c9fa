// Stand-in for the vendor story-stream library: reads the story item id from an sstream: intent.
package sstream.lib;

import android.content.Intent;
import android.net.Uri;

public class SStreamContentManager {
    private SStreamContentManager() {
    }

    /** The last path segment of the intent's sstream: URI, or null without one. */
    public static String getStoryItemIdFromIntent(Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        if (data == null || !"sstream".equals(data.getScheme())) {
            return null;
        }
        return data.getLastPathSegment();
    }
}
