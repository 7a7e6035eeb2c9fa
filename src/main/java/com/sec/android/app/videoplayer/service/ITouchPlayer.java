/*
 * Declares the package-private player operations beyond basic playback. These cover choosing audio
 * and subtitle tracks, loading inband or outband subtitles and shifting their sync time, and
 * setting the data source either synchronously or asynchronously. They also cover volume, speed,
 * crop and sound mode, resets, and reading the current frame or frame rate. setHandler gives the
 * implementation a Handler to work with.
 */
package com.sec.android.app.videoplayer.service;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;

interface ITouchPlayer {
    public void setAudioTrack(int index);
    public void selectSubtitleTrack(int index);
    public void initSelectSubtitleTrack();
    public void deselectSubtitleTrack();
    public void initSubtitle(String path, boolean isSyncSupported);
    public void setDataSource(Uri uri);
    public void setDataSourceAsync(Uri uri);
    public void setVolume(float volume);
    public void resetPlayer();
    public void reset();
    public void resetSubtitle();
    public void setHandler(Handler handler);
    public void setSubtitleSyncTime(int msec);
    public void setPlaySpeed(float speed);
    public void setVideoCrop(int left, int top, int right, int bottom);
    public int  getFPS();
    public Bitmap  getCurrentFrame();
    public boolean isSecVideo();
    public void setInbandSubtitle();

    public void setSoundAliveMode();
    public void setSoundAliveMode(int subMode);

    public void addOutbandSubTitle(String filepath);
    public void addOutbandSubTitle(String filepath, boolean needOnly);
    
    public void oneFrameSeek(int seekMsec);
}
