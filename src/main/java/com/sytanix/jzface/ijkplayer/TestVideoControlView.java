/*
 * Wraps an IjkVideoView_3 in an overlay of playback controls: a seek bar, time labels, a pause
 * button, a full-screen toggle, a back button, a title bar, a loading spinner and a
 * buffering-speed label. onFinishInflate builds the children and registers this view as the
 * listener for clicks, seek-bar changes, player events and animations. start(url) begins loading.
 * onPrepared sets the total time and seek-bar range, then starts a one-second Timer whose task
 * posts to videoHandler to move the seek bar, and each move refreshes the current-time label
 * through onProgressChanged. Buffering-start info launches a polling thread that shows network
 * speed until the shared isBuffing flag is cleared. onDetachedFromWindow stops the timer, the
 * thread and any pending UI posts.
 */
package com.sytanix.jzface.ijkplayer;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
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

import com.sytanix.jzface.ChnnelCallBack;
import com.sytanix.jzface.R;
import com.sytanix.jzface.activity.TestPlayVideoActivity;
import com.sytanix.jzface.bean.CourseInfo;
import com.sytanix.jzface.bean.NodeBean;
import com.sytanix.jzface.present.TestPlayVideoPresenter;
import com.sytanix.jzface.utils.LogUtils;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class TestVideoControlView extends FrameLayout implements SeekBar.OnSeekBarChangeListener, View.OnClickListener
        , IMediaPlayer.OnPreparedListener, IMediaPlayer.OnCompletionListener
        , IMediaPlayer.OnErrorListener, Animator.AnimatorListener
        , IMediaPlayer.OnInfoListener {
    /**
     * Message code sent by timerTask and handled in videoHandler; it is the only code videoHandler
     * acts on.
     */
    private final int UPDATE_VIDEO_SEEKBAR = 1000;
    //    VideoView
    public IjkVideoView_3 videoView;
    //    暂停按钮的图片
    public ImageView videoPauseImg;
    //    时长Seeker
    public SeekBar videoSeekBar;
    //    暂停按钮
    public LinearLayout videoPauseBtn;
    //    当前播放节点时间
    public TextView videoCurTimeText;
    //    加载控件
    public ProgressBar progressBar;
    public TextView videoControl_title;
    /**
     * Written by the buffering poll thread and read by the runnable it posts to the main thread;
     * displayed divided by 1024 with a k/s suffix.
     */
    private long tcpSpeed;
    /**
     * Keeps the buffering poll thread looping; set true on buffering start and cleared on
     * buffering end, on error and on detach.
     */
    private boolean isBuffing;
    private Context context;
    private TestPlayVideoPresenter presenter = null;
    private String videoType = "";
    private TextView videoTotalTimeText;
    private Timer timer = null;
    /**
     * Created with the view, so its posts run on the view's thread; the poll thread uses it to
     * update buffer_speed.
     */
    private Handler handler = new Handler();
    private LinearLayout screenSwitchBtn;
    private LinearLayout videoControllerLayout;
    private FrameLayout viewBox;
    /**
     * Whether the controller bar sits at its shown position; it flips only when a slide animation
     * ends.
     */
    private boolean videoControllerShow = true;
    private ImageView touchStatusImg;
    private TextView touchStatusTime;
    /**
     * True while a slide animation runs, so taps on viewBox are ignored until onAnimationEnd
     * resets it.
     */
    private boolean animation = false;
    private LinearLayout videoControl_back;
    private LinearLayout touchStatusView;
    private ImageView screen_status_img;
    private LinearLayout video_titlelayout;
    /**
     * Runs on the Timer's background thread, so it only posts a message and leaves the seek-bar
     * update to videoHandler.
     */
    private TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            videoHandler.sendEmptyMessage(UPDATE_VIDEO_SEEKBAR);
        }
    };
    /**
     * Moves the seek bar only while playing, so a paused video keeps its thumb in place;
     * setProgress also triggers onProgressChanged, which refreshes the current-time text.
     */
    private Handler videoHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_VIDEO_SEEKBAR:
                    if(videoView.isPlaying()){
                        videoSeekBar.setProgress(videoView.getCurrentPosition());
                    }
                    break;
            }
        }
    };
    private ChnnelCallBack.VideoCompelteInterface videoCompelteInterface;
    CourseInfo info;
    private NodeBean node;
    private String videoName;
    private String videoID;
    private TextView buffer_speed;
    private DecimalFormat decimalformat;
    /**
     * The listener is called from onCompletion when playback reaches the end.
     */
    public void setVideoCompelteListener(ChnnelCallBack.VideoCompelteInterface videoCompelteListener) {
        videoCompelteInterface = videoCompelteListener;
    }

    public TestVideoControlView(Context context) {
        this(context, null);
    }

    public TestVideoControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Only stores the context; the child-view fields stay null until onFinishInflate runs
     * initView.
     */
    public TestVideoControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * The pause button stays disabled until onPrepared enables it again. Uri.encode
     * percent-escapes every character except letters, digits and those in the allowed set, so a
     * space becomes %20 while ":", "/", "?", "&", "=" and "%" stay as they are.
     */
    public void start(String url) {
        videoPauseBtn.setEnabled(false);
        Log.e("url", "" + url);
        String encodeurl = Uri.encode(url, "-![.:/,%?&=]");
        videoView.setVideoURI(Uri.parse(encodeurl));
        videoView.start();
    }

    /**
     * Uses RelativeLayout.LayoutParams, so the parent is expected to be a RelativeLayout; the view
     * fills it and the icon changes to the exit-full-screen image.
     */
    public void setFullScreen() {
        screen_status_img.setImageResource(R.mipmap.video_full_screen_exit);
        setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        videoView.requestLayout();
    }

    /**
     * hight is the height in pixels for the parent RelativeLayout; the width still matches the
     * parent.
     */
    public void setNormalScreen(int hight) {
        screen_status_img.setImageResource(R.mipmap.video_full_screen);
        setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, hight));
        videoView.requestLayout();
    }

    /**
     * Called after XML inflation, which is the only point where initView builds the children.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    /**
     * Stores course, node and video metadata for later use; of these, only videoType is read by
     * this class's own code, in onProgressChanged.
     */
    public void setUpdateSigleTime(CourseInfo info, TestPlayVideoPresenter presenter, String videoType, String videoName, String videoID,
                                   NodeBean node) {
        this.presenter = presenter;
        this.info = info;
        this.videoType = videoType;
        this.videoName = videoName;
        this.videoID = videoID;
        this.node = node;
    }

    private void initView() {
        // Inflated with no root and then added via addView, so the whole layout becomes the single
        // child of this FrameLayout.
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
        buffer_speed=(TextView)view.findViewById(R.id.buffer_speed);
        videoControl_back = (LinearLayout) view.findViewById(R.id.videoControl_back);
        videoControl_title = (TextView) view.findViewById(R.id.videoControl_title);
        video_titlelayout = (LinearLayout) view.findViewById(R.id.video_titlelayout);
        // One decimal place: a speed of 1536 becomes 1536 / 1024 = 1.5, shown as "1.5k/s".
        decimalformat=new DecimalFormat("0.0"); //格式化小数
        videoControl_back.setOnClickListener(this);
        videoPauseBtn.setOnClickListener(this);
        videoSeekBar.setOnSeekBarChangeListener(this);
        videoPauseBtn.setOnClickListener(this);
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        screenSwitchBtn.setOnClickListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnInfoListener(this);
        viewBox.setOnClickListener(this);
        addView(view);
    }

    /**
     * The duration is in milliseconds and becomes the seek-bar max, so progress equals playback
     * position. For example, 754000 ms gives 754 s, shown as "12:34".
     */
    @Override
    public void onPrepared(IMediaPlayer mp) {
        duration = videoView.getDuration();
        int[] time = getMinuteAndSecond(duration);
        videoTotalTimeText.setText(String.format("%02d:%02d", time[0], time[1]));
        videoSeekBar.setMax(duration);
        progressBar.setVisibility(View.GONE);
        mp.start();
        videoPauseBtn.setEnabled(true);
        videoPauseImg.setImageResource(R.mipmap.video_pause);
        // The timer is created only once; a later prepare for a new URL keeps the existing
        // schedule.
        if (timer == null) {
            timer = new Timer();
            timer.schedule(timerTask, 0, 1000);
        }
    }

    public void seekTo(int seek) {
        videoView.seekTo(seek);
    }

    /**
     * Resets the icon to play and notifies the listener, so setVideoCompelteListener must have
     * been called before playback ends.
     */
    @Override
    public void onCompletion(IMediaPlayer mp) {
        Log.e("onCompletion", mp.getCurrentPosition() + "  ");
        videoPauseImg.setImageResource(R.mipmap.video_play);
        videoCompelteInterface.VideoCompelteListener();
    }

    //返回时分秒：[0] 时  [1] 分  [2] 秒
    private int[] getMinuteAndSecondAndHour(int mils) {
        // Integer division already floors. For example, 3725000 ms gives 3725 s, which splits into
        // 62 min 5 s, then 1 h 2 min, returning {1, 2, 5}.
        int second = (int) Math.floor(mils / 1000); //秒数
        int minute = 0; //分钟数
        int hour = 0;
        if (second >= 60) {
            minute = second / 60;
            second = second%60;
        }
        if (minute>=60){
            hour = minute/60;
            minute = minute%60;
        }
        return new int[]{hour, minute, second};
    }

    private int[] getMinuteAndSecond(int mils) {
        // Minutes do not wrap at 60, so 3725000 ms returns {62, 5} and is displayed as "62:05".
        int second = mils / 1000; //秒数
        return new int[]{second / 60, second % 60};
    }

    public void startNextVideo() {
    }

    /**
     * Total length in milliseconds, set in onPrepared.
     */
    private int duration;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.viewBox:
                // The hide animation moves the bar down by its own height from its current y, and
                // the show animation moves it back up by the same amount.
                float curY = videoControllerLayout.getY();
                // Ignoring taps during an animation stops a second slide from starting at a
                // mid-animation y, which would leave the bar offset.
                if (!animation) {
                    if (videoControllerShow){
                        animation = true;
                        ObjectAnimator animator = ObjectAnimator.ofFloat(videoControllerLayout, "y", curY, videoControllerLayout.getHeight() + curY);
                        animator.setDuration(200);
                        animator.start();
                        // The end callback arrives on a later frame, so adding the listener after
                        // start still receives onAnimationEnd.
                        animator.addListener(this);
                    } else {
                        if(!animation){
                            animation = true;
                            ObjectAnimator animator = ObjectAnimator.ofFloat(videoControllerLayout, "y", curY, curY - videoControllerLayout.getHeight());
                            animator.setDuration(200);
                            animator.start();
                            animator.addListener(this);
                        }
                    }
                }
                break;
            // In portrait, back pauses playback through the pause button so the icon stays in
            // sync. It then marks the activity's face check as "for_back" and shows the face-limit
            // dialog when face_fail_overtime is 0, or runs face matching otherwise. In landscape,
            // it only returns to portrait.
            case R.id.videoControl_back:
                int orientation = getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    if (videoView.isPlaying()) {
                        videoPauseBtn.performClick();
                    }
                    ((TestPlayVideoActivity) context).face_limit_type = "for_back";
                    if(((TestPlayVideoActivity) context).face_fail_overtime==0){
                        ((TestPlayVideoActivity) context).DialogFaceLimit("");
                    }else {
                        ((TestPlayVideoActivity) context).facematch_match();
                    }
                    ((TestPlayVideoActivity) context).setNextStudyNeed(false);
                } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    ((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
            case R.id.videoPauseBtn:
                // Toggles playback and shows the icon for the next action: play while paused,
                // pause while playing.
                if (videoView.isPlaying()) {
                    videoView.pause();
                    videoPauseImg.setImageResource(R.mipmap.video_play);
                } else {
                    videoView.start();
                    videoPauseImg.setImageResource(R.mipmap.video_pause);
                }
                break;
            // Only changes the requested orientation; setFullScreen and setNormalScreen are not
            // called here.
            case R.id.screen_status_btn:
                int orientation1 = getResources().getConfiguration().orientation;
                if (orientation1 == Configuration.ORIENTATION_PORTRAIT) {
                    ((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else if (orientation1 == Configuration.ORIENTATION_LANDSCAPE) {
                    ((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        Log.e("progress", "" + progress);
        int[] timenohour = getMinuteAndSecond(progress);
        videoCurTimeText.setText(String.format("%02d:%02d", timenohour[0], timenohour[1]));
        //正常是00:00:00，我们点的时候不需要时间
        int[] time = getMinuteAndSecondAndHour(progress);
        if (videoType.equals("Mp4") && time[2] == 0) {
            String curtime = String.format("%02d%02d%02d", time[0], time[1], time[2]);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        videoView.pause();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        videoView.seekTo(videoSeekBar.getProgress());
        videoView.start();
        videoPauseImg.setImageResource(R.mipmap.video_pause);
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        this.animation = false;
        videoControllerShow = !videoControllerShow;
        if(videoControllerShow){
            video_titlelayout.setVisibility(VISIBLE);
        } else {
            video_titlelayout.setVisibility(GONE);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        switch (what) {
            case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                LogUtils.e("onInfo", "BUFFERING_START");
                progressBar.setVisibility(VISIBLE);
                buffer_speed.setVisibility(View.VISIBLE);
                isBuffing=true;
                // 缓冲期间每秒刷新一次网速显示
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        // A new thread starts on each buffering start; once isBuffing is cleared,
                        // the thread exits within about one sleep interval.
                        while(isBuffing){
                            if(videoView!=null){
                                tcpSpeed= videoView.getTcpSpeed();
                            }
                            handler.post(new Runnable() {

                                @Override
                                public void run() {
                                    // tcpSpeed is read when the runnable runs on the main thread,
                                    // so it shows the latest value written by the poll thread.
                                    Log.e("getTcpSpeed",tcpSpeed/1024.0+"=k/s");
                                    buffer_speed.setText(decimalformat.format(tcpSpeed/1024.0)+"k/s");
                                }
                            });
                            SystemClock.sleep(1000);
                            if(!isBuffing){
                                return;
                            }
                        }

                    }
                }).start();
                break;
            case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                isBuffing=false;
                buffer_speed.setVisibility(View.GONE);
                LogUtils.e("onInfo", "BUFFERING_end");
                progressBar.setVisibility(GONE);
                break;
        }
        return false;
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        isBuffing = false;
        Toast.makeText(context, "播放出错!", Toast.LENGTH_SHORT).show();
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            timer.cancel();
        }
        isBuffing = false;
        videoHandler.removeCallbacksAndMessages(null);
        handler.removeCallbacksAndMessages(null);
    }
}
