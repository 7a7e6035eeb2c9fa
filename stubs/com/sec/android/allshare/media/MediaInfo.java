// Stands in for the media info a renderer reports about what it plays; the stand-in renderer
// reports none.
package com.sec.android.allshare.media;

public class MediaInfo {
}
