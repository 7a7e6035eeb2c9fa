/*
 * Declares the player operations used inside the service package: switching player mode, preparing
 * a source, transport control, seeking, and reading position and duration.
 */
package com.sec.android.app.videoplayer.service;

import android.net.Uri;

import java.io.IOException;

interface IPlayer {
	public void changePlayer(int eingneMode);
    public boolean isInitialized();
    public void setDataSourcePrepare(Uri uri) throws IOException;
    public void start();
    public void pause();
    public boolean isPlaying();
    public void stop();
    public long seek(long msec);
    public long realSeek(int mode, int msec);
    public long position();
    public long duration();
}
