/*
 * Wraps an IjkVideoView_3 with a play/pause button, seek bar, time labels, buffering spinner,
 * orientation toggle and a control bar that slides out of view. The layout is inflated in
 * onFinishInflate, so the view must come from XML before start or the screen setters are used.
 * onPrepared reads the duration, sets the seek bar maximum and starts a one-second Timer; each
 * tick posts a message to videoHandler, which copies the playback position into the seek bar on
 * the handler's thread. The timer is cancelled on detach and restarted on reattach, and completion
 * is reported to the listener from setVideoCompelteListener.
 */
package com.sytanix.jzface.ijkplayer;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sytanix.jzface.R;
import com.sytanix.jzface.activity.PlayVideoActivity;
import com.sytanix.jzface.bean.CourseInfo;
import com.sytanix.jzface.bean.NodeBean;
import com.sytanix.jzface.contract.ChnnelCallBack;
import com.sytanix.jzface.presenter.PlayVideoPresenter;
import com.sytanix.jzface.utils.LogUtils;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 视频控制
 */
public class VideoControlView extends FrameLayout implements SeekBar.OnSeekBarChangeListener, View.OnClickListener, IMediaPlayer.OnPreparedListener, IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnErrorListener, Animator.AnimatorListener, IMediaPlayer.OnInfoListener {
    public IjkVideoView_3 videoView;
    public LinearLayout videoPauseBtn;
    private LinearLayout videoControl_back;
    public TextView videoControl_title;
    public TextView videoCurTimeText;
    public ImageView videoPauseImg;
    public SeekBar videoSeekBar;
    public ProgressBar progressBar;
    private FrameLayout viewBox;
    //接口监听
    private ChnnelCallBack.VideoCompelteInterface videoCompelteInterface;

    /**
     * 更新视频SeekBar
     */
    private final int UPDATE_VIDEO_SEEKBAR = 1000;
    private Handler handler = new Handler();
    /**
     * Length in milliseconds taken in onPrepared; it stays 0 until then, which stops
     * onAttachedToWindow from starting the timer before preparation.
     */
    private int duration;
    private Context context;
    private LinearLayout screenSwitchBtn;
    private LinearLayout videoControllerLayout;
    private TextView videoTotalTimeText;
    //控制条 title
    private LinearLayout video_titlelayout;
    //屏幕图标
    private ImageView screen_status_img;
    private LinearLayout touchStatusView;
    private ImageView touchStatusImg;
    private TextView touchStatusTime;
    //缓存
    private TextView buffer_speed;
    private long tcpSpeed;
    private DecimalFormat decimalformat;
    private boolean isBuffing;
    // 在线视频
    private PlayVideoPresenter presenter = null;
    CourseInfo info;
    private String videoType = "";
    /**
     * Non-null exactly while a progress timer is scheduled; the null checks in onPrepared and
     * onAttachedToWindow keep a second timer from starting.
     */
    private Timer timer = null;
    private String videoID;
    private String videoName;
    /**
     * Whether the control bar sits in its shown position; flipped only when a slide animation
     * ends.
     */
    private boolean videoControllerShow = true;
    /**
     * True while a slide animation runs, so taps on viewBox during it are ignored.
     */
    private boolean animation = false;

    private NodeBean node;

    /**
     * The listener must be set before playback can finish, since onCompletion calls it without a
     * null check.
     */
    public void setVideoCompelteListener(ChnnelCallBack.VideoCompelteInterface listener) {
        this.videoCompelteInterface = listener;
    }

    public VideoControlView(Context context) {
        this(context, null);
    }

    public VideoControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    // 播放视频
    public void start(String videoUrl) {
        // The button stays disabled until onPrepared re-enables it, so play/pause can't be toggled
        // while the player is preparing.
        videoPauseBtn.setEnabled(false);
        Log.e("url", "" + videoUrl);
        // Uri.encode escapes every character outside this allowed set, so reserved characters such
        // as : / ? & = and % keep their URL meaning while spaces and non-ASCII text are
        // percent-encoded; for example, "a b" becomes "a%20b".
        String newString = Uri.encode(videoUrl, "-![.:/,%?&=]");
        videoView.setVideoURI(Uri.parse(newString));
        videoView.start();
    }

public void startNextVideo(){

}


    /**
     * 切换全屏图标
     */

    public void setFullScreen() {
        screen_status_img.setImageResource(R.mipmap.video_full_screen_exit);
        // These are RelativeLayout params, so this view must sit in a RelativeLayout; MATCH_PARENT
        // in both directions fills the parent.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(layoutParams);
        videoView.requestLayout();

    }

    /**
     * height is in pixels, as layout params take pixels, while the width still fills the parent.
     */
    public void setNormalScreen(int height) {
        screen_status_img.setImageResource(R.mipmap.video_full_screen);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
        setLayoutParams(layoutParams);
        videoView.requestLayout();
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child views exist only after inflation, so initView runs here; a VideoControlView built
        // with the constructors alone never gets its controls.
        initView();
    }

    /**
     * @param info  课程信息
     * @param presenter 上传时长
     * @param videoType 课程类型
     * @param videoName 课程名
     * @param videoID   课程id
     */
    public void setUpdateSigleTime(CourseInfo info, PlayVideoPresenter presenter, String videoType, String videoName, String videoID, NodeBean node) {
        // videoType stored here is what onProgressChanged compares against Mp4 and JYScorm; it
        // defaults to an empty string.
        this.presenter = presenter;
        this.info = info;
        this.videoType = videoType;
        this.videoName = videoName;
        this.videoID = videoID;
        this.node = node;
    }


    /**
     * 初始化VideoView
     */
    private void initView() {
        // Inflated without a parent, so the root's layout attributes are dropped; addView at the
        // end then gives it this FrameLayout's default params.
        View view = LayoutInflater.from(context).inflate(R.layout.view_video_control_, null);
        viewBox = (FrameLayout) view.findViewById(R.id.viewBox);
        videoView = (IjkVideoView_3) view.findViewById(R.id.videoView);
        videoPauseBtn = (LinearLayout) view.findViewById(R.id.videoPauseBtn);
        screenSwitchBtn = (LinearLayout) view.findViewById(R.id.screen_status_btn);
        screen_status_img = (ImageView) view.findViewById(R.id.screen_status_img);
        videoControllerLayout = (LinearLayout) view.findViewById(R.id.videoControllerLayout);
        videoCurTimeText = (TextView) view.findViewById(R.id.videoCurTime);
        videoTotalTimeText = (TextView) view.findViewById(R.id.videoTotalTime);
        videoSeekBar = (SeekBar) view.findViewById(R.id.videoSeekBar);
        videoPauseImg = (ImageView) view.findViewById(R.id.videoPauseImg);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        buffer_speed = (TextView) view.findViewById(R.id.buffer_speed);
        // The speed label starts hidden.
        buffer_speed.setVisibility(View.GONE);
        //控制条头部
        videoControl_back = (LinearLayout) view.findViewById(R.id.videoControl_back);
        videoControl_title = (TextView) view.findViewById(R.id.videoControl_title);
        video_titlelayout = (LinearLayout) view.findViewById(R.id.video_titlelayout);
        decimalformat = new DecimalFormat("0.0");
        videoControl_back.setOnClickListener(this);
        videoPauseBtn.setOnClickListener(this);
        videoSeekBar.setOnSeekBarChangeListener(this);
        videoPauseBtn.setOnClickListener(this);
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        screenSwitchBtn.setOnClickListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnInfoListener(this);
        // Taps on the video area slide the control bar in or out (see onClick).
        viewBox.setOnClickListener(this);

        addView(view);
    }


    @Override
    public void onPrepared(IMediaPlayer mp) {
        //设置seekedbar
        duration = videoView.getDuration();
        // Duration is in milliseconds: 125000 ms gives 2 minutes 5 seconds, shown as 02:05. Hours
        // fold into the minutes, so a 90-minute clip shows 90:00.
        int[] minuteAndSecond = getMinuteAndSecond(duration);
        videoTotalTimeText.setText(String.format("%02d:%02d", minuteAndSecond[0], minuteAndSecond[1]));
        // Seek bar units are milliseconds, matching getCurrentPosition and seekTo.
        videoSeekBar.setMax(duration);
        progressBar.setVisibility(View.GONE);
        mp.start();
        // Re-enables the button that start disabled.
        videoPauseBtn.setEnabled(true);
        videoPauseImg.setImageResource(R.mipmap.video_pause);

        // The guard keeps one timer at a time; a repeated prepare would otherwise add a second
        // one-second timer.
        if(timer==null){
            startProgressTimer();
        }

    }


    /**
     * progress is in milliseconds, the same unit as the seek bar.
     */
    public void seekTo(int progress) {
        videoView.seekTo(progress);

    }

    private void startProgressTimer() {
        // A fresh TimerTask wraps the shared timerTask because a cancelled Timer can't be reused
        // and a TimerTask can be scheduled only once. The first tick comes at once, then one every
        // 1000 ms.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timerTask.run();
            }
        }, 0, 1000);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts updates that a detach cancelled, but only once a duration is known, that is,
        // after onPrepared.
        if (timer == null && duration > 0) {
            startProgressTimer();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            // cancel stops the timer thread, and resetting to null lets onAttachedToWindow or
            // onPrepared start a new one.
            timer.cancel();
            timer = null;
        }
        // Drops ticks already queued so none of them touch the views after detach.
        videoHandler.removeMessages(UPDATE_VIDEO_SEEKBAR);
    }


    /**
     * 跟新视频进度，并更新时间
     */
    private TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            // Runs on the Timer's thread, so it only sends a message and leaves the seek bar
            // update to videoHandler.
            videoHandler.sendEmptyMessage(UPDATE_VIDEO_SEEKBAR);
        }
    };
    @SuppressLint("HandlerLeak")
    private Handler videoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 更新视频SeekBar
            switch (msg.what) {
                case UPDATE_VIDEO_SEEKBAR:
                    // Updates are skipped while paused. setProgress also triggers
                    // onProgressChanged, which refreshes the current-time label.
                    if (videoView.isPlaying()) {
                        videoSeekBar.setProgress(videoView.getCurrentPosition());
                    }
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    public void onCompletion(IMediaPlayer mp) {
        Log.e("onCompletion",mp.getCurrentPosition()+"  " );


        // Shows the play icon again; the timer keeps ticking, but videoHandler skips updates while
        // nothing plays.
        videoPauseImg.setImageResource(R.mipmap.video_play);
        videoCompelteInterface.VideoCompelteListener();
    }

    /**
     * Truncates to whole seconds, so 59999 ms gives 0 min 59 s. Minutes are not capped at 59.
     */
    private int[] getMinuteAndSecond(int duration) {
        int seconds = duration / 1000;
        int[] timer = new int[2];
        timer[0] = seconds / 60;
        timer[1] = seconds % 60;
        return timer;
    }

    /**
     * 换算时分秒
     *
     * @param duration
     * @return
     */
    private int[] getMinuteAndSecondAndHour(int duration) {
        // Worked example: 3725000 ms becomes 3725 s, then 62 min 5 s, then 1 h 2 min 5 s; under 60
        // s the minute and hour stay 0.
        int seconds = (int) Math.floor(duration / 1000);
        int minute = 0, hour = 0;
        if (seconds >= 60) {
            minute = seconds / 60;
            seconds = seconds % 60;
        }
        if (minute >= 60) {
            hour = minute / 60;
            minute = minute % 60;
        }
        int[] timer = new int[3];
        timer[0] = hour;
        timer[1] = minute;
        timer[2] = seconds;
        return timer;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.videoPauseBtn:
                if (videoView.isPlaying()) {
                    videoView.pause();
                    videoPauseImg.setImageResource(R.mipmap.video_play);
                } else {
                    videoView.start();
                    videoPauseImg.setImageResource(R.mipmap.video_pause);
                }

                break;
//            控制条的显示隐藏动画
            case R.id.viewBox:
                // Slides the bar down by its own height to hide it, or up by the same height to
                // show it, over 200 ms. The new state is recorded in onAnimationEnd.
                float y = videoControllerLayout.getY();
                // A tap while an animation runs matches neither branch, so the bar's offset can't
                // drift.
                if (!animation && videoControllerShow) {
                    animation = true;
                    ObjectAnimator animator = ObjectAnimator.ofFloat(videoControllerLayout, "y", y, y + videoControllerLayout.getHeight());
                    animator.setDuration(200);
                    animator.start();
                    animator.addListener(this);
                } else if (!animation) {
                    animation = true;
                    ObjectAnimator animator = ObjectAnimator.ofFloat(videoControllerLayout, "y", y, y - videoControllerLayout.getHeight());
                    animator.setDuration(200);
                    animator.start();
                    animator.addListener(this);
                }
                break;

            case R.id.screen_status_btn:
                // Requests the opposite orientation, so context must be an Activity. Other
                // orientation values fall through and do nothing.
                int screenState = getResources().getConfiguration().orientation;
//                如果是竖屏，切换成横屏
                if (screenState == Configuration.ORIENTATION_PORTRAIT) {
                    ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    //  如果是横屏，切换成竖屏
                } else if (screenState == Configuration.ORIENTATION_LANDSCAPE) {
                    ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
            // context must be a PlayVideoActivity here. In portrait, back pauses playback and
            // hands off to the activity: DialogFaceLimit when face_fail_overtime is 0,
            // facematch_match otherwise. In landscape, back only returns to portrait.
            case R.id.videoControl_back:
//                点击返回按钮自动返回到竖屏
                screenState = getResources().getConfiguration().orientation;
                if (screenState == Configuration.ORIENTATION_PORTRAIT) {
                    if (videoView.isPlaying()) {
                        // performClick runs the same pause branch as a tap, so the icon is updated
                        // too.
                        videoPauseBtn.performClick();
                    }
                    ((PlayVideoActivity) context).face_limit_type = "for_back";
                    if (((PlayVideoActivity) context).face_fail_overtime == 0) {
                        ((PlayVideoActivity) context).DialogFaceLimit("");
                    } else {
                        ((PlayVideoActivity) context).facematch_match();
                    }

                    ((PlayVideoActivity) context).setNextStudyNeed(false);
                } else if (screenState == Configuration.ORIENTATION_LANDSCAPE) {
                    ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
        }
    }


    /**
     * 调节进度
     *
     * @param seekBar
     * @param progress
     * @param fromUser
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        Log.e("progress", "" + progress);
        //        进度条时间
        int[] minuteAndSecond = getMinuteAndSecond(progress);
        // Runs for user drags and for timer updates alike, so the label follows either.
        videoCurTimeText.setText(String.format("%02d:%02d", minuteAndSecond[0], minuteAndSecond[1]));
        int[] minuteAndSecondAndHour = getMinuteAndSecondAndHour(progress);
        if (videoType.equals("Mp4") || videoType.equals("JYScorm")) {
            if (minuteAndSecondAndHour[2] == 0) {
                String.format("%02d%02d%02d", minuteAndSecondAndHour[0], minuteAndSecondAndHour[1], minuteAndSecondAndHour[2]);

            }
        }

    }


    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Playback pauses during the drag so the timer's position updates don't move the thumb;
        // videoHandler skips updates while paused.
        videoView.pause();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seeks only on release, to the thumb's final position, then always resumes and shows the
        // pause icon, whatever the state before the drag.
        videoView.seekTo(videoSeekBar.getProgress());
        videoView.start();
        videoPauseImg.setImageResource(R.mipmap.video_pause);

    }

    @Override
    public void onAnimationEnd(Animator animator) {
        animation = false;
        // Flipping here, not on tap, keeps videoControllerShow matching where the bar actually is;
        // the title layout is hidden and shown together with it.
        videoControllerShow = !videoControllerShow;
        if (videoControllerShow) {
            video_titlelayout.setVisibility(View.VISIBLE);
        } else {
            video_titlelayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        // Only a toast is shown; the spinner and controls keep their current state.
        Toast.makeText(context, "播放出错!", Toast.LENGTH_SHORT).show();
        return true;
    }


    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        // The spinner is shown between BUFFERING_START and BUFFERING_END. Other info codes are
        // ignored, and false is returned in every case.
        switch (what) {
            case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                LogUtils.e("onInfo", "BUFFERING_START");
                progressBar.setVisibility(View.VISIBLE);
                buffer_speed.setVisibility(View.GONE);
                isBuffing = true;
                break;
            case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                isBuffing = false;
                buffer_speed.setVisibility(View.GONE);
                LogUtils.e("onInfo", "BUFFERING_end");
                progressBar.setVisibility(View.GONE);
                break;
        }
        return false;
    }

}
