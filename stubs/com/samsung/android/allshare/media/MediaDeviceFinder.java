// Stands in for the AllShare media device finder: the stand-in DeviceFinder of the media service.
package com.samsung.android.allshare.media;

import com.samsung.android.allshare.DeviceFinder;

public class MediaDeviceFinder extends DeviceFinder {

    MediaDeviceFinder() {
    }
}
