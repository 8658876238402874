/* Stand-in for ijkplayer's IjkMediaPlayer (tv.danmaku.ijk.media.player): a plain player with no
 * decoding (the native ffmpeg player cannot run here). It keeps the player's states and position:
 * prepareAsync reports prepared with the default duration (setDefaultDuration, 60 s unless
 * changed); while started the position advances with the clock (SystemClock.elapsedRealtime)
 * and playback completes at the duration; seekTo(duration) while playing completes at once. A
 * local file that does not exist reports an error instead. Events come on the looper of the
 * thread that made the player, as ijkplayer's do. */
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;

public class IjkMediaPlayer implements IMediaPlayer {
    private static final int STATE_IDLE = 0;
    private static final int STATE_INITIALIZED = 1;
    private static final int STATE_PREPARING = 2;
    private static final int STATE_PREPARED = 3;
    private static final int STATE_STARTED = 4;
    private static final int STATE_PAUSED = 5;
    private static final int STATE_COMPLETED = 6;
    private static final int STATE_STOPPED = 7;
    private static final int STATE_ERROR = 8;
    private static final int STATE_END = 9;

    private static volatile long sDefaultDuration = 60 * 1000;

    private final Handler handler;
    private Uri dataSource;
    private int state = STATE_IDLE;
    private long duration;
    /** Position when last started, paused or sought. */
    private long basePosition;
    private long startedAt;
    private boolean renderingStarted;

    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;

    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            if (state != STATE_STARTED) {
                return;
            }
            long left = duration - getCurrentPosition();
            if (left > 0) {
                handler.postDelayed(this, left);
                return;
            }
            basePosition = duration;
            state = STATE_COMPLETED;
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(IjkMediaPlayer.this);
            }
        }
    };

    public IjkMediaPlayer() {
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    /** Duration (ms) of the media that players prepared from now on report. */
    public static void setDefaultDuration(long durationMs) {
        sDefaultDuration = durationMs;
    }

    @Override
    public void setDataSource(Context context, Uri uri) throws IOException {
        if (state != STATE_IDLE) {
            throw new IllegalStateException("setDataSource in state " + state);
        }
        dataSource = uri;
        state = STATE_INITIALIZED;
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        if (state != STATE_INITIALIZED && state != STATE_STOPPED) {
            throw new IllegalStateException("prepareAsync in state " + state);
        }
        state = STATE_PREPARING;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (state != STATE_PREPARING) {
                    return;
                }
                // Only a missing local file fails; any other URI prepares, including a network
                // source that cannot be reached, which ijkplayer would report as an error.
                if (dataSource == null || ("file".equals(dataSource.getScheme())
                        && !new File(dataSource.getPath()).exists())) {
                    error(MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO);
                    return;
                }
                duration = sDefaultDuration;
                basePosition = 0;
                state = STATE_PREPARED;
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(IjkMediaPlayer.this);
                }
            }
        });
    }

    private void error(int what, int extra) {
        state = STATE_ERROR;
        handler.removeCallbacks(completion);
        boolean handled = onErrorListener != null && onErrorListener.onError(this, what, extra);
        if (!handled && onCompletionListener != null) {
            onCompletionListener.onCompletion(this);
        }
    }

    @Override
    public void start() throws IllegalStateException {
        if (state == STATE_STARTED) {
            return;
        }
        if (state != STATE_PREPARED && state != STATE_PAUSED && state != STATE_COMPLETED) {
            throw new IllegalStateException("start in state " + state);
        }
        if (state == STATE_COMPLETED) {
            basePosition = 0;
        }
        startedAt = SystemClock.elapsedRealtime();
        state = STATE_STARTED;
        handler.removeCallbacks(completion);
        handler.postDelayed(completion, Math.max(0, duration - basePosition));
        // Rendering start is the only info event this stub ever sends, once per player; ijkplayer
        // also reports MEDIA_INFO_BUFFERING_START and MEDIA_INFO_BUFFERING_END while it loads,
        // which never arrive here.
        if (!renderingStarted) {
            renderingStarted = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (onInfoListener != null && state != STATE_END) {
                        onInfoListener.onInfo(IjkMediaPlayer.this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
                    }
                }
            });
        }
    }

    @Override
    public void pause() throws IllegalStateException {
        if (state == STATE_STARTED) {
            basePosition = getCurrentPosition();
            state = STATE_PAUSED;
            handler.removeCallbacks(completion);
        }
    }

    @Override
    public void stop() throws IllegalStateException {
        handler.removeCallbacksAndMessages(null);
        if (state != STATE_IDLE && state != STATE_END && state != STATE_ERROR) {
            basePosition = getCurrentPosition();
            state = STATE_STOPPED;
        }
    }

    @Override
    public boolean isPlaying() {
        return state == STATE_STARTED;
    }

    @Override
    public void seekTo(long msec) throws IllegalStateException {
        if (state < STATE_PREPARED || state > STATE_COMPLETED) {
            throw new IllegalStateException("seekTo in state " + state);
        }
        basePosition = Math.max(0, Math.min(msec, duration));
        if (state == STATE_COMPLETED && basePosition < duration) {
            state = STATE_PAUSED;
        }
        if (state == STATE_STARTED) {
            startedAt = SystemClock.elapsedRealtime();
            handler.removeCallbacks(completion);
            handler.postDelayed(completion, duration - basePosition);
        }
    }

    @Override
    public long getCurrentPosition() {
        if (state == STATE_STARTED) {
            return Math.min(duration, basePosition + SystemClock.elapsedRealtime() - startedAt);
        }
        return basePosition;
    }

    @Override
    public long getDuration() {
        return state >= STATE_PREPARED && state <= STATE_STOPPED ? duration : 0;
    }

    /** Bytes per second read from the network: none, this player reads nothing. */
    public long getTcpSpeed() {
        return 0;
    }

    @Override
    public void release() {
        handler.removeCallbacksAndMessages(null);
        state = STATE_END;
        onPreparedListener = null;
        onCompletionListener = null;
        onErrorListener = null;
        onInfoListener = null;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }
}
