// Stand-in for the vendor smart-face result: needToPause is 1 when no one looks at the screen, 0 when someone does.
package com.samsung.android.smartface;

public class FaceInfo {
    public int needToPause;
}
