/*
 * Wraps one MediaPlayer that plays a URL or local path, reached through a lazily built singleton.
 * playWithUrl stops any current track, schedules a progress task and starts asynchronous
 * preparation in the READY state, and onPrepared then starts playback only if the state is still
 * READY. State changes go out to an OnStateListener, an OnMusicPlayerListener and the registered
 * MusicPlayerObservers. A Timer task and a Handler poll the position every 500 ms and detect the
 * end of a track.
 */
package com.base.android.common.media;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

import com.base.android.common.util.ACLog;
import com.base.android.common.util.ACStringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ACMusicPlayer implements MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {
	
	private volatile static ACMusicPlayer mACMusicPlayer = null;
	/**
	 * Created lazily by init() and set to null by endPlayback after release, so null means no
	 * track is loaded.
	 */
	private static MediaPlayer mMediaPlayer = null;
	public static State mState;
	
	private static final String TAG = ACLog.TAG;
	public String mUrl;
	/**
	 * Set by onPrepared; reStart reads it to choose between starting at once and waiting for
	 * preparation.
	 */
	private boolean mIsPrepared;
	private OnMusicPlayerListener onMusicPlayerListener;
	private OnStateListener mOnStateListener;
	private Timer timer = new Timer();
	private ProgressTimerTask progressTimerTask;
	
	public enum State {
		/** 已准备好，可以播放，但未播放 */
		READY,
		/** 已经暂停 */
		PAUSE,
		/** 已经开始播放 */
		PLAYING,
		/** 已经停止，即经历过release */
		STOP
	}

	private ACMusicPlayer() {
	}


	/**
	 * 单例模式
	 */
	public static ACMusicPlayer getInstance() {
		// The double-checked locking relies on the volatile field so other threads never see a
		// partly built instance.
		if (mACMusicPlayer == null) {
			synchronized (ACMusicPlayer.class) {
				if (mACMusicPlayer == null) {
					mACMusicPlayer = new ACMusicPlayer();
				}
			}
		}
		return mACMusicPlayer;
	}

	/**
	 * 设置监听器
	 */
	public void setOnStateListener(OnStateListener onStateListener) {
		mOnStateListener = onStateListener;
	}

	
	/**
	 * 初始化
	 */
	private void init() {
		if (mMediaPlayer == null) {
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setOnBufferingUpdateListener(this);
			mMediaPlayer.setOnPreparedListener(this);
			mMediaPlayer.setOnCompletionListener(this);
			mMediaPlayer.setOnErrorListener(this);

			mMediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {

				@Override
				public void onSeekComplete(MediaPlayer mp) {
				}
			});
		}
	}

	/**
	 * @param url 音乐文件地址或者本地路径
	 */
	public void playWithUrl(String url) {
		stop();

		// A new task is built for every track because Timer.schedule throws IllegalStateException
		// for a task that was already scheduled or cancelled.
		progressTimerTask = null;
		if(progressTimerTask == null)				{
			progressTimerTask = new ProgressTimerTask();
		}else{
			progressTimerTask.cancel();
		}
		// The first tick comes after 1000 ms and then every 500 ms, until endPlayback cancels the
		// task.
		timer.schedule(progressTimerTask, 1000, 500);

		mUrl = url;
		playWithUrl(true);
	}

	private void playWithUrl(boolean isShowLoading) {
		init();
		try {
			mIsPrepared = false;
			mMediaPlayer.reset();
			mMediaPlayer.setDataSource(mUrl);
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			// Preparation completes later in onPrepared, and the READY state set next is what
			// tells onPrepared to start playback.
			mMediaPlayer.prepareAsync();
			mState = State.READY;
			notifyObserverState();
			if (isShowLoading) {
				if (mOnStateListener != null) {
					mOnStateListener.onStartBuffering();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			ACLog.printStackTraceAndMore(e);
			endPlayback(false);
		}
	}

	/**
	 * 是否播放中的url
	 */
	public boolean isPlaying(String url) {
		// A URL that is still being prepared (READY) counts as playing, while isPlay only compares
		// the URL.
		return ACStringUtil.equals(url, mUrl)
				&& (mState == State.PLAYING || mState == State.READY);
	}

	/**
	 * 是否播放中的url
	 */
	public boolean isPlay(String url) {
		return ACStringUtil.equals(url, mUrl);
	}

	/**
	 * 停止
	 */
	public void stop() {

		ACLog.w("ACMusicPlayer--stop");
		
		if (mMediaPlayer == null) {
			ACLog.e(TAG, "ACMusicPlayer--stop(): MediaPlayer is null");
		} else {
			endPlayback(true);
		}
	}

	/**
	 * Tells the listeners that playback stopped and releases the player. A player that failed is
	 * released without stop(), which its error state would refuse.
	 */
	private void endPlayback(boolean stopPlayer) {
		mState = State.STOP;
		notifyObserverState();

		if (mOnStateListener != null) {
			mOnStateListener.onStopPlay();
		}

		ACLog.e("ACMusicPlayer--stop--onMusicPlayerListener is null?" + (onMusicPlayerListener == null));
		
		if (onMusicPlayerListener != null) {
			onMusicPlayerListener.OnStateChange(mState);
		}
		if(progressTimerTask != null){
			progressTimerTask.cancel();
			progressTimerTask = null;
		}
		
		if (mMediaPlayer != null) {
			if (stopPlayer) {
				mMediaPlayer.stop();
			}
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		mUrl = null;
	}

	/**
	 * 暂停
	 */
	public void pause() {
		if (mMediaPlayer == null) {
			ACLog.e(TAG, "pause(): MediaPlayer is null");
		} else {
			mMediaPlayer.pause();

			if (mOnStateListener != null) {
				mOnStateListener.onPausePlay();
			}

			mState = State.PAUSE;
			notifyObserverState();
			if (onMusicPlayerListener != null) {
				onMusicPlayerListener.OnStateChange(mState);
			}

		}
	}

	/**
	 * 重新开始
	 */
	public void reStart(String url) {
		ACLog.e("ACMusicPlayer---reStart()-----");

		if (mMediaPlayer == null) {
			ACLog.w("ACMusicPlayer---reStart()-----mMediaPlayer==null");
			playWithUrl(url);
		} else {
			// Once a player exists the url argument is ignored, and a STOP state replays the
			// stored mUrl.
			if (mState == State.STOP) {
				playWithUrl(mUrl);
			} else {
				if (mMediaPlayer != null && !mMediaPlayer.isPlaying() && mState != State.PLAYING) {
					// Before onPrepared has run, the state goes back to READY so that onPrepared
					// starts the track when preparation completes, yet onStartPlay is reported
					// right away.
					if (mIsPrepared) {
						mMediaPlayer.start();
						mState = State.PLAYING;
					} else {
						mState = State.READY;
					}
					if (mOnStateListener != null) {
						mOnStateListener.onStartPlay();
					}
				}
				notifyObserverState();

				if (onMusicPlayerListener != null) {
					onMusicPlayerListener.OnStateChange(mState);
				}
			}
		}
	}
	


	
	public int getCurrentPosition() {
		// Returns -1 when no player is loaded, which keeps it distinct from a real position of 0.
		return mMediaPlayer == null ? -1 : mMediaPlayer.getCurrentPosition();
	}
	
	public void seekTo(int progress) {
		
		int duration = 0;
		
		if (mMediaPlayer != null) {
			duration = mMediaPlayer.getDuration();
			// The argument goes straight to MediaPlayer.seekTo, so it is a position in
			// milliseconds, not a percentage.
			mMediaPlayer.seekTo(progress);
		}
	}

	@Override
	public void onPrepared(MediaPlayer player) {
		ACLog.i(TAG, "MediaPlayer onPrepared");
		if(player == null){
			ACLog.e(TAG, "onPrepared(): MediaPlayer is null");
		}else{
			mIsPrepared = true;
			// A pause during preparation moves the state away from READY, so the prepared track is
			// not started automatically.
			if (mState == State.READY) {
				player.start();
				mState = State.PLAYING;

				if (mOnStateListener != null) {
					mOnStateListener.onStartPlay();
				}
				notifyObserverProgress();
				notifyObserverState();

				if (onMusicPlayerListener != null) {
					onMusicPlayerListener.OnStateChange(mState);
				}
			}
		}
	}

	@Override
	public void onCompletion(MediaPlayer player) {

		// 如果没有播放，直接退出
		if (player == null || !player.isPlaying()) {
			return;
		}

		ACLog.i(TAG, "MediaPlayer onCompletion");

		if (mOnStateListener != null) {
			mOnStateListener.onStopPlay();
		}

		if (onMusicPlayerListener != null) {
			onMusicPlayerListener.onCompletion();
		}
		
		stop();
	}

	@Override
	public void onBufferingUpdate(MediaPlayer player, int progress) {
		notifyObserverBuffering(progress);
		if (onMusicPlayerListener != null) {
			onMusicPlayerListener.onBufferingUpdate(progress);
		}
	}
	
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		ACLog.i(TAG, "MediaPlayer onError");
		// The error ends playback and listeners are told it stopped. Returning true keeps
		// MediaPlayer from also calling onCompletion on the released player.
		endPlayback(false);
		return true;
	}

	/**
	 * 播放状态监听接口
	 */
	public interface OnStateListener {
		/** 开始播放，即由READY切换到PLAYING */
		public void onStartPlay();

		/** 暂停播放，即由暂停PAUSE */
		public void onPausePlay();

		/** 停止播放，即由PLAYING或PAUSE或者READY变成STOP */
		public void onStopPlay();

		/** 开始缓存，即开始转圈圈 */
		public void onStartBuffering();
	}
	
	public void setOnMusicPlayerListener(OnMusicPlayerListener onMusicPlayerListener) {
		this.onMusicPlayerListener = onMusicPlayerListener;
	}
	
	public interface OnMusicPlayerListener {
		
		public void OnStateChange(State state);

		public void onPlaying(int position, int duration);

		public void onCompletion();

		public void onBufferingUpdate(int progress);

	}
	
	private class ProgressTimerTask extends TimerTask {
		@Override
		public void run() {
			// Runs on the Timer's own thread, so it only posts a message and leaves the
			// MediaPlayer calls to the handler.
			if (mMediaPlayer == null) {
				return;
			}
			if (mState == State.PLAYING) {
				handler.sendEmptyMessage(0);
			}
		}
	}

	/**
	 * Built when the singleton is constructed, without a Looper argument, so messages run on the
	 * thread that first called getInstance, and that thread must have a Looper.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (mMediaPlayer == null) {
				return;
			}

			int position = mMediaPlayer.getCurrentPosition();
			int duration = mMediaPlayer.getDuration();
			if (mMediaPlayer.isPlaying()) {
				if (duration > 0) {
					notifyObserverProgress();
					if (onMusicPlayerListener != null) {
						onMusicPlayerListener.onPlaying(position, duration);
					}
				}
			} else {
				
				// A player that has stopped past 98 percent counts as finished. With a duration of
				// 200000 ms, position 198000 gives 99 and ends the track, while 197000 gives 98
				// and does not.
				if(duration > 0 && (position * 100 / duration) > 98){
					if (onMusicPlayerListener != null) {
						onMusicPlayerListener.onCompletion();
					}
					notifyObserverComplete();
					stop();
				}
				
			}
		}

	};
	
	
	/**
	 * Observers are notified in registration order, and registering or unregistering inside a
	 * notification would make the for-each loops throw ConcurrentModificationException.
	 */
	private List<MusicPlayerObserver> observers = new ArrayList<MusicPlayerObserver>();// 观察者集合
	
	public void notifyObserverState() {
		for (MusicPlayerObserver observer : observers) {
			observer.updateState(mState);
		}
	}

	public void notifyObserverProgress() {

		if (mMediaPlayer == null) {
			return;
		}
		int position = mMediaPlayer.getCurrentPosition();
		int duration = mMediaPlayer.getDuration();

		for (MusicPlayerObserver observer : observers) {
			observer.updaterProgress(position, duration);
		}
	}

	public void notifyObserverBuffering(int bufferingProgress) {
		for (MusicPlayerObserver observer : observers) {
			observer.updateBuffering(bufferingProgress);
		}
	}
	
	public void notifyObserverComplete() {
		for (MusicPlayerObserver observer : observers) {
			observer.updateComplete();
		}
	}
	
	
	/**
	 * Duplicates are kept, so an observer registered twice is notified twice and needs two
	 * unRegister calls.
	 */
	public void register(MusicPlayerObserver observer) {
		if (observer != null) {
			observers.add(observer);
		}
	}

	public void unRegister(MusicPlayerObserver observer) {
		if (observers != null) {
			observers.remove(observer);
		}
	}
	
}
