// Stands in for the AllShare media device finder: the stand-in DeviceFinder of the media service.
package com.sec.android.allshare.media;

import com.sec.android.allshare.DeviceFinder;

public class MediaDeviceFinder extends DeviceFinder {

    MediaDeviceFinder() {
    }
}
