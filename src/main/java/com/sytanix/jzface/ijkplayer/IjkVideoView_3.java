/*
 * Video view that drives one IjkMediaPlayer through a small state machine. mCurrentState tracks
 * what the player is actually doing, while mTargetState records what the caller last asked for.
 * start, pause and seekTo act at once only in a playback state; otherwise they only record the
 * request, and the prepared callback replays a pending seek and start. The internal listeners
 * update the state first, then forward to the listeners the caller registered. Each setVideoURI
 * releases the previous player and creates a new one.
 */
package com.sytanix.jzface.ijkplayer;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 视频播放View（ijkplayer 示例 IjkVideoView 的精简版）
 * setVideoURI 打开视频并异步准备；在准备完成前调用的 start/seekTo 会记下，准备好后再执行。
 */
public class IjkVideoView_3 extends FrameLayout {
    private static final String TAG = "IjkVideoView_3";

    // 播放状态
    private static final int STATE_ERROR = -1;
    /**
     * isInPlaybackState treats ERROR, IDLE and PREPARING as not playable; PREPARED, PLAYING,
     * PAUSED and PLAYBACK_COMPLETED allow direct player calls.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;

    private Uri mUri;
    /**
     * Null until openVideo creates a player, and again after stopPlayback or release.
     */
    private IMediaPlayer mMediaPlayer = null;
    private int mCurrentState = STATE_IDLE;
    /**
     * Survives release(false), so a start requested before or during opening still takes effect
     * once the player is prepared.
     */
    private int mTargetState = STATE_IDLE;
    // 准备完成前记下的进度
    private int mSeekWhenPrepared;

    private IMediaPlayer.OnPreparedListener mOnPreparedListener;
    private IMediaPlayer.OnCompletionListener mOnCompletionListener;
    private IMediaPlayer.OnErrorListener mOnErrorListener;
    private IMediaPlayer.OnInfoListener mOnInfoListener;

    public IjkVideoView_3(Context context) {
        this(context, null);
    }

    public IjkVideoView_3(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IjkVideoView_3(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
    }

    /**
     * 设置视频地址，并开始准备
     */
    public void setVideoURI(Uri uri) {
        mUri = uri;
        // Clears a seek recorded for the previous source so it is not applied to the new video.
        mSeekWhenPrepared = 0;
        openVideo();
        requestLayout();
        invalidate();
    }

    private void openVideo() {
        if (mUri == null) {
            return;
        }
        // false keeps mTargetState, so a start() called before setVideoURI still plays once
        // prepared.
        release(false);
        try {
            mMediaPlayer = new IjkMediaPlayer();
            mMediaPlayer.setOnPreparedListener(mPreparedListener);
            mMediaPlayer.setOnCompletionListener(mCompletionListener);
            mMediaPlayer.setOnErrorListener(mErrorListener);
            mMediaPlayer.setOnInfoListener(mInfoListener);
            mMediaPlayer.setDataSource(getContext(), mUri);
            mMediaPlayer.prepareAsync();
            // Set only after prepareAsync returns without throwing; onPrepared later moves it to
            // PREPARED.
            mCurrentState = STATE_PREPARING;
        } catch (Exception ex) {
            Log.w(TAG, "Unable to open content: " + mUri, ex);
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            // Reported through the same path as player errors, so the caller's error listener
            // hears of it; the player argument is null if construction itself threw.
            mErrorListener.onError(mMediaPlayer, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    private IMediaPlayer.OnPreparedListener mPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            // Set before the caller's listener runs, so start or seekTo called inside it reach the
            // player directly.
            mCurrentState = STATE_PREPARED;
            if (mOnPreparedListener != null) {
                mOnPreparedListener.onPrepared(mMediaPlayer);
            }
            // 回调里可能已经开始播放
            if (mp.isPlaying()) {
                mCurrentState = STATE_PLAYING;
            }
            // Replays a seek made while preparing; seekTo(5000) during PREPARING stores 5000 and
            // applies it here. A stored 0 means no pending seek.
            int seekToPosition = mSeekWhenPrepared;
            if (seekToPosition != 0) {
                seekTo(seekToPosition);
            }
            // Without a requested start the player stays prepared at its first frame.
            if (mTargetState == STATE_PLAYING) {
                start();
            }
        }
    };

    private IMediaPlayer.OnCompletionListener mCompletionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            // The target is updated too, so an earlier start request is no longer pending; start()
            // afterwards plays again because COMPLETED counts as a playback state.
            mCurrentState = STATE_PLAYBACK_COMPLETED;
            mTargetState = STATE_PLAYBACK_COMPLETED;
            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion(mMediaPlayer);
            }
        }
    };

    private IMediaPlayer.OnErrorListener mErrorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            Log.d(TAG, "Error: " + what + "," + extra);
            // After an error, start, pause, seekTo and the getters leave the player alone until a
            // new URI is opened.
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            if (mOnErrorListener != null) {
                // The caller's return value is passed on; with no caller listener, false is
                // returned.
                return mOnErrorListener.onError(mMediaPlayer, what, extra);
            }
            return false;
        }
    };

    private IMediaPlayer.OnInfoListener mInfoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            if (mOnInfoListener != null) {
                mOnInfoListener.onInfo(mp, what, extra);
            }
            // Always reports the event as handled, whatever the caller's listener returned.
            return true;
        }
    };

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        mOnPreparedListener = l;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        mOnCompletionListener = l;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
        mOnErrorListener = l;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
        mOnInfoListener = l;
    }

    /**
     * 停止播放并释放播放器
     */
    public void stopPlayback() {
        // Unlike release, this stops the player first and always clears the target, so nothing
        // restarts on its own.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
            mCurrentState = STATE_IDLE;
            mTargetState = STATE_IDLE;
        }
    }

    /**
     * Frees the player without stopping it; clearTargetState decides whether a pending start or
     * pause survives.
     */
    private void release(boolean clearTargetState) {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
            mCurrentState = STATE_IDLE;
            if (clearTargetState) {
                mTargetState = STATE_IDLE;
            }
        }
    }

    /**
     * The target becomes PLAYING either way, so a start while preparing is carried out by
     * onPrepared.
     */
    public void start() {
        if (isInPlaybackState()) {
            mMediaPlayer.start();
            mCurrentState = STATE_PLAYING;
        }
        mTargetState = STATE_PLAYING;
    }

    /**
     * Only a player that is really playing is paused, so a prepared or completed player keeps its
     * state; the target still becomes PAUSED, which cancels a pending start.
     */
    public void pause() {
        if (isInPlaybackState()) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
                mCurrentState = STATE_PAUSED;
            }
        }
        mTargetState = STATE_PAUSED;
    }

    /**
     * 总时长（毫秒），未准备好时为 -1
     */
    public int getDuration() {
        // The player's long is cast to int, which holds durations up to about 24 days in
        // milliseconds.
        if (isInPlaybackState()) {
            return (int) mMediaPlayer.getDuration();
        }
        return -1;
    }

    /**
     * 当前进度（毫秒）
     */
    public int getCurrentPosition() {
        if (isInPlaybackState()) {
            return (int) mMediaPlayer.getCurrentPosition();
        }
        // Returns 0 rather than -1 while not in a playback state.
        return 0;
    }

    /**
     * A direct seek clears any pending one; otherwise each new request overwrites the last, and
     * only the latest is replayed after preparation.
     */
    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            mMediaPlayer.seekTo(msec);
            mSeekWhenPrepared = 0;
        } else {
            mSeekWhenPrepared = msec;
        }
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mMediaPlayer.isPlaying();
    }

    /**
     * 网速（字节/秒）
     */
    public long getTcpSpeed() {
        // Only an IjkMediaPlayer reports a speed; 0 while no player exists.
        if (mMediaPlayer instanceof IjkMediaPlayer) {
            return ((IjkMediaPlayer) mMediaPlayer).getTcpSpeed();
        }
        return 0;
    }

    /**
     * The null check covers the window after release, before a new player is set.
     */
    private boolean isInPlaybackState() {
        return (mMediaPlayer != null &&
                mCurrentState != STATE_ERROR &&
                mCurrentState != STATE_IDLE &&
                mCurrentState != STATE_PREPARING);
    }
}
