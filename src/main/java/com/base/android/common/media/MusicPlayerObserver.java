/*
 * Receives the state, progress in milliseconds, buffering percentage and completion events that
 * ACMusicPlayer's notifyObserver methods push.
 */
package com.base.android.common.media;

public interface MusicPlayerObserver
{
	public void updateState(ACMusicPlayer.State state);
	public void updaterProgress(int nowTime,int profressTime);
	public void updateBuffering(int bufferingProgress);
	public void updateComplete();

}
