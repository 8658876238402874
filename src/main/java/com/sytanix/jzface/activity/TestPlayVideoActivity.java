/*
 * Plays a course video and gates playback behind face verification. A course is either a single
 * "Mp4" file or a "JYAicc" course split into nodes, and a downloaded local file is used when
 * present, otherwise the online URL. onCreate launches a face capture activity, and
 * onActivityResult runs ImageResultTask to send the stored reference image and the captured image
 * to a remote match service. The returned score decides what happens next: fetch course details,
 * advance to the next node, upload progress, or finish. face_limit_type and face_fail_overtime are
 * shared state telling every verification callback which flow it serves and how many attempts
 * remain.
 */
package com.sytanix.jzface.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.minovio.base.BaseActivity;
import com.sytanix.jzface.APIService;
import com.sytanix.jzface.AppConstants;
import com.sytanix.jzface.ChnnelCallBack;
import com.sytanix.jzface.Config;
import com.sytanix.jzface.MyApplication;
import com.sytanix.jzface.R;
import com.sytanix.jzface.SyncStudySuccessListener;
import com.sytanix.jzface.adapter.NodeItemAdapter;
import com.sytanix.jzface.bean.CourseInfo;
import com.sytanix.jzface.bean.ExamListInfo;
import com.sytanix.jzface.bean.NodeBean;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.db.DownCourseIndoDao;
import com.sytanix.jzface.db.DownFileDao;
import com.sytanix.jzface.db.DownFinishCourseDao;
import com.sytanix.jzface.db.NodeProgressDao;
import com.sytanix.jzface.db.NodeSaveDao;
import com.sytanix.jzface.db.NstdcProgressDao;
import com.sytanix.jzface.activity.ExamContentActivity;
import com.sytanix.jzface.exception.FaceError;
import com.sytanix.jzface.facematch.Base64Util;
import com.sytanix.jzface.facematch.FileUtil;
import com.sytanix.jzface.facematch.HttpUtil;
import com.sytanix.jzface.ijkplayer.TestVideoControlView;
import com.sytanix.jzface.model.AccessToken;
import com.sytanix.jzface.present.PlayVideoCommentController;
import com.sytanix.jzface.present.TestPlayVideoPresenter;
import com.sytanix.jzface.utils.Filehelper;
import com.sytanix.jzface.utils.LogUtils;
import com.sytanix.jzface.utils.NetworkStatus;
import com.sytanix.jzface.utils.OnResultListener;
import com.sytanix.jzface.utils.ProgressDlgUtil;
import com.sytanix.jzface.utils.TimeUtil;
import com.sytanix.jzface.utils.ToastUtil;
import com.sytanix.jzface.widget.DownloadProgressButton;
import com.sytanix.jzface.widget.MyRatingBar;

import org.xutils.common.Callback;

import java.io.File;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the course detail callback (onCourseDetail, onCourseProgress, onCourseCourseFail) for
 * the presenter and SyncStudySuccessListener (isSuccess), so the presenter's network results
 * arrive here.
 */
public class TestPlayVideoActivity extends BaseActivity implements View.OnClickListener, ChnnelCallBack.CourseDetailCallBack, SyncStudySuccessListener {
    /**
     * Request code used for both face capture activities; onActivityResult ignores any result that
     * carries a different code.
     */
    private static final int REQUEST_CODE_MARCH = 100;
    /**
     * Prefix added to online video paths that are not already absolute. playVideo tests the URL
     * with startsWith("http"), while playNextNode tests node URLs with contains("http").
     */
    private String uriHead = "http://www.courseserver.example/";
    /*
     分栏控件
     */
    private TestVideoControlView videoControlView;
    private TextView nodeview_column_tx, detail_column_tx, comment_column_tx;
    private LinearLayout nodeview_column, detail_column, comment_column;
    private ImageView cursor1, cursor2, cursor3;
    private ScrollView layout_detail;
    private LinearLayout layout_nodelv;
    private LinearLayout layout_evaluate;
    private TextView courseName;
    private MyRatingBar course_ratingBar;
    private TextView course_score, course_count, teacher, course_classify, course_description, course_credit,
            course_duration, course_progress;

    private Button course_exam;
    private DownloadProgressButton down;
    private LinearLayout menu;
    private ListView node_listview;
    private TestPlayVideoPresenter playVideoPresenter;
    private CourseInfo info = null;
    private ExamListInfo examListInfo = null;
    /**
     * Node currently playing. It starts as an empty NodeBean, and the list click handler does
     * nothing while this node has no ID, so playVideo must assign a real node before it simulates
     * a click.
     */
    private NodeBean node = new NodeBean();
    /**
     * Set to true by playVideo just before it simulates a list click. This lets a click on the
     * node that is already current still start playback; any handled click resets it to false.
     */
    private boolean auto = false;
    /**
     * Portrait height of the video view, captured on the first switch to landscape and passed back
     * to setNormalScreen when returning to portrait.
     */
    private int hight = 0;
    /**
     * Adapter index of the current node, or -1 before one is chosen. The completion listener
     * branches on its parity, and next-node logic checks it against -1 and the adapter count.
     */
    private int nodePosition = -1;
    /**
     * Node index from the "NODEPOSITION" extra, or -1 when absent. When set, it overrides the last
     * played node and triggers writing the node list back to the downloaded course info in
     * onPause.
     */
    private int intentPosition = -1;
    private NodeItemAdapter nodeItemAdapter;
    private DownFileDao downFileDao;
    private DownCourseIndoDao downCourseIndoDao;
    private DownFinishCourseDao downFinishCourseDao, downFinishDao;
    private NodeProgressDao nodeProgressDao;
    private NstdcProgressDao nstdcProgressDao;
    private NodeSaveDao nodeSaveDao;
    private List<NodeBean> nodeList = new ArrayList<>();
    private Timer timer;
    private boolean showComment = false;
    private boolean finishCourse;
    /**
     * Message code posted by mP4TimerTask and handled by videoHandler on the main thread.
     */
    private final int MP4_VIDEO_REMINDE = 2000;
    private mP4TimerTask mP4TimerTask;
    private String intentCourseId;
    private ProgressDialog progressDialog;
    private AlertDialog dialog = null;
    SharedPreferences.Editor editor;
    /**
     * True until the first passing face match, which is the only point that calls GetCourseDetail.
     * Online playback therefore waits for that first successful verification.
     */
    boolean firsePlay = true;
    boolean iscomplete = false;
    /**
     * Written only from isSuccess, which the presenter calls through setIsUploadSuccessListener.
     */
    boolean isSyncStudyData = false;
    boolean isNextStudyNeed = false;
    /**
     * Set to true by the completion listener for odd node positions. A later passing match then
     * offers the next node; the back key and the success path clear it.
     */
    public void setNextStudyNeed(boolean nextStudyNeed) {
        isNextStudyNeed = nextStudyNeed;
    }

    /**
     * Remaining face verification attempts, starting at 3. Every returned capture result (ok,
     * cancelled, timed out) decrements it before the outcome is known, and a passing match resets
     * it to 3. Example: three cancelled captures take it from 3 to 0.
     */
    public int face_fail_overtime = 3;
    /**
     * Names the flow that started the current verification: "for_start" at launch, "for_course"
     * after an odd node completes, "for_back" from the back key. Failure and success handlers
     * branch on it.
     */
    public String face_limit_type = "for_start";

    SharedPreferences sharedPreferences;
    @SuppressLint("HandlerLeak")
    private Handler videoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MP4_VIDEO_REMINDE:
                    //当前视频窗口是否是在播放状态
                    if (videoControlView.videoView.isPlaying()) {

                        LogUtils.e("MP4_提示");
                        videoControlView.videoPauseBtn.performClick();

                        if (mP4TimerTask != null) {
                            mP4TimerTask.cancel();
                            mP4TimerTask = null;
                            LogUtils.e("handleMessage", "mP4TimerTask清空" + mP4TimerTask);
                        }

                        // Stored in the alertDialog1 field so the click listener below can dismiss
                        // the same instance.
                        alertDialog1 = new AlertDialog.Builder(TestPlayVideoActivity.this).create();
                        alertDialog1.setCancelable(false);
                        alertDialog1.show();
                        Window window1 = alertDialog1.getWindow();
                        window1.setContentView(R.layout.dialog_playnextnode);//添加进入对话框当中内容
                        Button btn_confim = (Button) window1.findViewById(R.id.btn_confim);
                        TextView dialog_content = (TextView) window1.findViewById(R.id.dialog_content);

                        dialog_content.setText("继续播放");
                        btn_confim.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog1.dismiss();
                            }
                        });
                    }
                    break;
            }
        }
    };
    /**
     * Dialog field shared by videoHandler and its button listener; other methods use their own
     * local dialogs of the same name.
     */
    AlertDialog alertDialog1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen awake for the whole lifetime of this window while videos play.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_play_video_test);
        sharedPreferences = getSharedPreferences("share", MODE_PRIVATE);
        // Needs sharedPreferences, assigned on the line above. The capture activity only starts
        // after onCreate returns, so the face tracker configured later in onCreate is already set
        // by then.
        facematch_match();

        // Registered in the application-wide activity list; onDestroy removes it.
        MyApplication.activityList.add(this);
        info = (CourseInfo) getIntent().getSerializableExtra("info");

        examListInfo = (ExamListInfo) getIntent().getSerializableExtra("examListInfo");
        intentPosition = getIntent().getIntExtra("NODEPOSITION", -1);
        intentCourseId = getIntent().getStringExtra("CourseId");

        // A "CourseId" extra creates info when no "info" extra was passed. initview dereferences
        // info, so one of these two extras must be present.
        if (!TextUtils.isEmpty(intentCourseId)) {
            if (info == null) {
                info = new CourseInfo();
            }
            info.setCourseId(intentCourseId);
        }
        initFaceSDKManager();
        initview();
        initdata();
    }

    /**
     * Configures the shared face tracker before any capture activity uses it: eye-blink liveness
     * only, a minimum face size, quality checking, an angle threshold of 15 on each axis, and
     * liveness verification.
     */
    private void initFaceSDKManager() {
        //人脸采集
        List<LivenessTypeEnum> livenessTypeList = new ArrayList<LivenessTypeEnum>();
        //动作活体
        livenessTypeList.add(LivenessTypeEnum.Eye);
        FaceSDKManager.getInstance().getFaceConfig().setLivenessTypeList(livenessTypeList);
        FaceSDKManager.getInstance().getFaceTracker().set_min_face_size(200);
        FaceSDKManager.getInstance().getFaceTracker().set_isCheckQuality(true);
        FaceSDKManager.getInstance().getFaceTracker().set_eulur_angle_thr(15, 15, 15);
        FaceSDKManager.getInstance().getFaceTracker().set_isVerifyLive(true);
    }

    /*
    * 初始化页面控件，并添加监听器
    * */
    private void initview() {

        videoControlView = (TestVideoControlView) findViewById(R.id.common_videoView);
        detail_column = (LinearLayout) findViewById(R.id.detail_column);
        nodeview_column = (LinearLayout) findViewById(R.id.nodeview_column);
        comment_column = (LinearLayout) findViewById(R.id.comment_column);
        comment_column_tx = (TextView) findViewById(R.id.comment_column_tx);
        nodeview_column_tx = (TextView) findViewById(R.id.nodeview_column_tx);
        detail_column_tx = (TextView) findViewById(R.id.detail_column_tx);

        cursor1 = (ImageView) findViewById(R.id.cursor1);
        cursor2 = (ImageView) findViewById(R.id.cursor2);
        cursor3 = (ImageView) findViewById(R.id.cursor3);
        layout_detail = (ScrollView) findViewById(R.id.layout_detail);
        layout_nodelv = (LinearLayout) findViewById(R.id.layout_nodelv);
        layout_evaluate = (LinearLayout) findViewById(R.id.layout_evaluate);

        courseName = (TextView) findViewById(R.id.courseName);
        course_ratingBar = (MyRatingBar) findViewById(R.id.course_RatingBar);
        course_score = (TextView) findViewById(R.id.course_score);
        course_count = (TextView) findViewById(R.id.course_count);
        teacher = (TextView) findViewById(R.id.teacher);
        course_classify = (TextView) findViewById(R.id.Course_classify);
        course_credit = (TextView) findViewById(R.id.course_credit);
        course_duration = (TextView) findViewById(R.id.Course_Duration);
        course_progress = (TextView) findViewById(R.id.course_progress);
        course_description = (TextView) findViewById(R.id.course_description);
        down = (DownloadProgressButton) findViewById(R.id.course_down);
        down.setCurrentText("点击下载");
        down.setShowBorder(true);

        node_listview = (ListView) findViewById(R.id.node_list);

        // Builds the comment tab controller over the evaluation layout for this course; no
        // reference is kept, so the controller lives through the views it attaches to.
        new PlayVideoCommentController(this, findViewById(R.id.layout_evaluate), info.getCourseId());

        detail_column.setOnClickListener(this);
        nodeview_column.setOnClickListener(this);
        comment_column.setOnClickListener(this);
        down.setOnClickListener(this);
        course_exam = (Button) findViewById(R.id.course_exam);
        // The exam button is hidden when the course has no exam ID or the ID is "0".
        if (info.getExamId() == null || info.getExamId().equals("0")) {
            course_exam.setVisibility(View.GONE);
        } else {
            course_exam.setVisibility(View.VISIBLE);
        }
        course_exam.setOnClickListener(this);
    }

    /**
     * 初始化数据并开始播放
     */
    private void initdata() {
        // Both downFinishDao and downFinishCourseDao are DownFinishCourseDao instances; the other
        // DAOs back the progress saving in onPause and the saved-position lookup in playVideo.
        downCourseIndoDao = new DownCourseIndoDao();
        downFinishDao = new DownFinishCourseDao();
        nstdcProgressDao = new NstdcProgressDao();
        nodeProgressDao = new NodeProgressDao();
        nodeSaveDao = new NodeSaveDao();
        downFileDao = new DownFileDao();
        downFinishCourseDao = new DownFinishCourseDao();

        // The presenter receives this activity as its course detail callback, plus the two DAOs it
        // writes to; the listener line routes upload results to isSuccess.
        playVideoPresenter = new TestPlayVideoPresenter(this, this, nstdcProgressDao, nodeSaveDao);
        playVideoPresenter.setIsUploadSuccessListener(this);
        nodeItemAdapter = new NodeItemAdapter(this);
        node_listview.setAdapter(nodeItemAdapter);

        //ListView点击Item
        node_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Handles both real taps and the clicks simulated by playVideo and the next-node
            // dialogs. Tapping the node already playing only shows a toast unless auto is set; any
            // other node is selected, played from its saved time, and registered with the control
            // view for time updates.
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                videoControlView.progressBar.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(node.getNodeId())) {
                    if (node.getNodeId().equals(nodeItemAdapter.getItem(i).getNodeId())) {
                        //如果播放的视频跟自动续播播放的视频一样
                        if (!auto) {
                            ToastUtil.showToast("该课程已经在播放了！");
                        } else {
                            auto = false;
                            nodePosition = i;
                            nodeItemAdapter.selected(i);
                            node = nodeItemAdapter.getItem(i);

                            LogUtils.e("NODE_POSITION播放下一个章节", node.toString() + "，" + nodePosition);
                            //播放视频
                            playNextNode(info.getCourseName(), node);
                            //更新当前播放时间
                            videoControlView.setUpdateSigleTime(info, playVideoPresenter, info.getCourseType(), node.getNodeName(), node.getNodeId(), node);
                        }
                    } else {
                        auto = false;
                        nodePosition = i;
                        nodeItemAdapter.selected(i);
                        node = nodeItemAdapter.getItem(i);

                        LogUtils.e("NODE_POSITION播放下一个章节", node.toString() + "，" + nodePosition);
                        //播放视频
                        playNextNode(info.getCourseName(), node);
                        //更新当前播放时间
                        videoControlView.setUpdateSigleTime(info, playVideoPresenter, info.getCourseType(), node.getNodeName(), node.getNodeId(), node);
                    }
                }
            }
        });

        // Registers the completion listener before any video starts, so the first completion is
        // already handled.
        init_node_video();
        // Login polling only starts when there is a network connection and a logged-in user name.
        if (NetworkStatus.getNetWorkStatus(this) > 0 && User.getInstance().getUserName() != null) {
            checkLoginThread = new CheckLoginThread(this);
            checkLoginThread.start();
        }

        // Offline, only an explicit node index can play from the cached info; online, playback
        // waits for onCourseDetail, which follows the first passing face match.
        if (NetworkStatus.getNetWorkStatus(this) <= 0) {
            if (intentPosition != -1) {
                playVideo(info);
            } else {
                ToastUtil.showToast("网络连接失败.");
            }
        }
    }

    /**
     * Switches among the node list, detail, and comment tabs by recoloring the labels, showing one
     * layout and one cursor. The exam button is shown only on the detail tab, and only when the
     * course has an exam ID.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.nodeview_column:
                showComment = false;
                nodeview_column_tx.setTextColor(getResources().getColor(R.color.colorPrimary));
                comment_column_tx.setTextColor(getResources().getColor(R.color.black));
                detail_column_tx.setTextColor(getResources().getColor(R.color.black));

                layout_nodelv.setVisibility(View.VISIBLE);
                layout_detail.setVisibility(View.GONE);
                layout_evaluate.setVisibility(View.GONE);
                cursor1.setVisibility(View.GONE);
                cursor3.setVisibility(View.GONE);
                cursor2.setVisibility(View.VISIBLE);
                down.setVisibility(View.GONE);
                course_exam.setVisibility(View.GONE);

                break;
            case R.id.detail_column:
                showComment = false;
                detail_column_tx.setTextColor(getResources().getColor(R.color.colorPrimary));
                comment_column_tx.setTextColor(getResources().getColor(R.color.black));
                nodeview_column_tx.setTextColor(getResources().getColor(R.color.black));

                layout_detail.setVisibility(View.VISIBLE);
                layout_nodelv.setVisibility(View.GONE);
                layout_evaluate.setVisibility(View.GONE);
                cursor1.setVisibility(View.VISIBLE);
                cursor2.setVisibility(View.GONE);
                cursor3.setVisibility(View.GONE);
                down.setVisibility(View.GONE);

                if (info.getExamId() == null || info.getExamId().equals("0")) {
                    course_exam.setVisibility(View.GONE);
                } else {
                    course_exam.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.comment_column:
                showComment = true;
                comment_column_tx.setTextColor(getResources().getColor(R.color.colorPrimary));
                nodeview_column_tx.setTextColor(getResources().getColor(R.color.black));
                detail_column_tx.setTextColor(getResources().getColor(R.color.black));

                layout_evaluate.setVisibility(View.VISIBLE);
                layout_detail.setVisibility(View.GONE);
                layout_nodelv.setVisibility(View.GONE);
                cursor1.setVisibility(View.GONE);
                cursor3.setVisibility(View.VISIBLE);
                cursor2.setVisibility(View.GONE);
                down.setVisibility(View.GONE);
                course_exam.setVisibility(View.GONE);
                break;

            //课程测试
            case R.id.course_exam:
                // The exam opens only when the browse score text contains "100" (for example
                // "100%", not "95%"), exam info was passed in, and compare_date returns 1 for the
                // end time against now.
                if (info.getBrowseScore() != null && info.getBrowseScore().contains("100")) {
                    if (examListInfo != null) {
                        if (TimeUtil.compare_date(examListInfo.getEndTime(), TimeUtil.getNowTime()) == 1) {
                            Intent intent = new Intent(this, ExamContentActivity.class);
                            intent.putExtra("examinfo", examListInfo);
                            startActivity(intent);
                        } else {
                            ToastUtil.showToast("考试截止日期已过！");
                        }
                    } else {
                        ToastUtil.showToast("暂无试题！");
                    }
                } else {
                    ToastUtil.showToast("请先学习完课程全部内容！");
                }
                break;
        }
    }

    /*
    * 节点播放按钮
    * */
    public void facematch_match() {

        // The reference face image is a path stored under "face_image". If the path is missing or
        // the file is gone, the user is sent to log in again; otherwise one of two capture
        // activities is chosen at random.
        String face_image = sharedPreferences.getString("face_image", null);
        //如果从相册选择的图片文件不存在
        if (face_image == null || !new File(face_image).exists()) {
            //人脸验证图片不存在，提示用户｛赶回登陆界面｝去登陆获得人脸验证图片
            showFaceImgDialog(this);
        } else {
            //人脸采集0，其他为动作活体
            Random random = new Random();
            // nextInt(10) yields 0 to 9, and the five even values pick face detection while the
            // five odd ones pick liveness, so each is chosen half the time. Example: 4 selects
            // detection, 7 selects liveness.
            int rndint = random.nextInt(10);
            if (rndint % 2 == 0) {
                // 人脸采集
                Intent intent = new Intent(TestPlayVideoActivity.this, FaceDetectExpActivity.class);
                startActivityForResult(intent, REQUEST_CODE_MARCH);
            } else {
                //  动作活体
                Intent intent = new Intent(TestPlayVideoActivity.this, FaceLivenessExpActivity.class);
                startActivityForResult(intent, REQUEST_CODE_MARCH);
            }
        }
    }

    /**
     * Shown when no usable reference image exists. Confirming clears the stored path and opens the
     * login screen without finishing this activity; the dialog cannot be closed by touching
     * outside it.
     */
    public void showFaceImgDialog(Context context) {
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_if_faceimg_exist);
        Button btn_confim = (Button) window.findViewById(R.id.btn_confim);
        btn_confim.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("face_image", null);
                editor.commit();

                Intent intent = new Intent(TestPlayVideoActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * 上传当前播放时间
     */
    private void uploadNstdcProgress() {
        // Sends the current position to the presenter: Mp4 courses as an HHmmss string plus
        // milliseconds, JYAicc courses with the current node and index when the node list is
        // non-empty. Called after even-position completion and after passing for_course or
        // for_back checks.
        int ms = videoControlView.videoView.getCurrentPosition();
        if ("Mp4".equals(info.getCourseType())) {
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
            // SimpleDateFormat formats in the default time zone, so the raw offset is subtracted
            // to print elapsed time. Example: 3725000 ms formats as "01:02:05", sent as "010205".
            String hms = formatter.format(ms - TimeZone.getDefault().getRawOffset());
            String uptime = hms.replace(":", "").replace(" ", "");
            LogUtils.e("uptime", "ms==" + ms + " hms==" + hms + "uptime==" + uptime);
            playVideoPresenter.uploadTimeNode(uptime, info.getCourseId(), ms);
        }
        if ("JYAicc".equals(info.getCourseType()) && nodeItemAdapter.getNodeList() != null && nodeItemAdapter.getNodeList().size() > 0) {
            playVideoPresenter.postUserStudyData(info.getCourseId(), node, ms, nodePosition);
        }
    }


    /**
     * 人脸比对，onActivityResult 回调回来后，调用match方法进行比对
     * filePath1 原始人脸图片路径
     * filePath2 活体采集图片路径
     */
    public Double match(String filePath1, String filePath2) {
        // Reads both images, Base64-encodes and URL-encodes them, posts "images=first,second" with
        // the access token, and returns the first result's score. Runs on the task's worker
        // thread. 110.0 is returned from the token branch and 101.0 on any exception (file read,
        // network or JSON); both lie above 100, so they never fall in the 70 to 100 passing range.
        Double result;
        String url = "https://aip.baidubce.com/rest/2.0/face/v2/match";
        try {
            byte[] imgData1 = FileUtil.readFileByBytes(filePath1);
            String imgStr1 = Base64Util.encode(imgData1);
            String imgParam1 = URLEncoder.encode(imgStr1, "UTF-8");

            byte[] imgData2 = FileUtil.readFileByBytes(filePath2);
            String imgStr2 = Base64Util.encode(imgData2);
            String imgParam2 = URLEncoder.encode(imgStr2, "UTF-8");

            String param = "images=" + imgParam1 + "," + imgParam2;

            String accessToken = APIService.getInstance().getAccessToken();

            String result1 = HttpUtil.post(url, accessToken, param);

            JSONObject jsonObject = new JSONObject(result1);
            // Because && binds tighter than ||, this branch runs when the response has no
            // "error_code", or contains neither "110" nor "111". A response with "error_code" and
            // neither code still enters here; a missing "result" array then throws and ends as
            // 101.0.
            if (!result1.contains("110") && !result1.contains("111") || !result1.contains("error_code")) {
                JSONArray jsonArray = jsonObject.getJSONArray("result");
                Log.e("match_result", jsonArray.toString());
                JSONObject childObj = jsonArray.getJSONObject(0);
                String s = "" + childObj.getDouble("score");
                result = childObj.getDouble("score");
            } else {
                // 访问令牌失效
                result = 110.0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = 101.0;
        }

        return result;
    }


    /**
     * Fills the detail tab and starts playback for the course type. avgScore must parse as a
     * float, and credit and browse score must be non-null. Mp4 courses start directly; JYAicc
     * courses pick a node and simulate a list click so the click handler does the playing.
     */
    public void playVideo(CourseInfo info) {

        String avgScore = info.getAvgScore();
        float v = Float.parseFloat(avgScore);
        course_score.setText(info.getAvgScore() + "分");
        course_ratingBar.setStar(v);
        course_count.setText(info.getUserCount() + "人学过");
        course_classify.setText(info.getChannelName());
        course_description.setText(info.getDescription());
        courseName.setText(info.getCourseName());

        teacher.setText("讲师: " + info.getTeacherName());
        // Credit text always shows a decimal point: "3" is shown as "3.0", while "2.5" is
        // unchanged.
        if (info.getCredit().contains(".")) {
            course_credit.setText(info.getCredit() + "");
        } else {
            course_credit.setText(info.getCredit() + ".0");
        }
        course_duration.setText(info.getDuration() + "分钟");
        course_progress.setText(info.getBrowseScore());
        videoControlView.videoControl_title.setText(info.getCourseName());

        //加载Mp4课程视频
        if ("Mp4".equals(info.getCourseType())) {
            //mp4视频换节不需要
            nodeview_column.setVisibility(View.GONE);

            // Downloaded Mp4 files are expected at downrootPath + courseName + "/" + courseName +
            // "." + extension. For a course "Intro" whose URL extension is mp4, that is
            // downrootPath + "Intro/Intro.mp4".
            String extensionName = Filehelper.getInstance().getExtensionName(info.getOnlineUrl());
            String filePath = AppConstants.downrootPath + info.getCourseName() + "/" + info.getCourseName() + "." + extensionName;
            boolean b = Filehelper.getInstance().fileIsExists(filePath);

            if (b) {
                videoControlView.start(filePath);
            } else {
                if (info.getOnlineUrl().startsWith("http")) {
                    videoControlView.start(info.getOnlineUrl());
                } else {
                    videoControlView.start(uriHead + info.getOnlineUrl());
                }
            }
            int lastLocation;
            // lastLocation is stored in seconds and seekTo takes milliseconds, so "90" resumes at
            // 90000; empty means start from 0.
            if (TextUtils.isEmpty(info.getLastLocation()) || "".equals(info.getLastLocation())) {
                lastLocation = 0;
            } else {
                lastLocation = Integer.parseInt(info.getLastLocation()) * 1000;
            }
            videoControlView.videoView.seekTo(lastLocation);

            // Seeking is unlocked only once the browse score contains "100", so an unfinished
            // course cannot be skipped through.
            if (info.getBrowseScore() != null && info.getBrowseScore().contains("100")) {
                videoControlView.videoSeekBar.setEnabled(true);
            }else{
                videoControlView.videoSeekBar.setEnabled(false);
            }
            videoControlView.setUpdateSigleTime(info, playVideoPresenter, info.getCourseType(), info.getCourseName(), info.getCourseId() + "", null);
        }

        //加载无忧课课程视频
        else if ("JYAicc".equals(info.getCourseType())) {

            //视频适配器（节点列表）
            if (NetworkStatus.getNetWorkStatus(this) <= 0) {
                // Offline: nodes come from the cached course info. The start node is
                // intentPosition, else the saved position from nodeSaveDao. If neither exists,
                // node and nodePosition keep their previous values.
                nodeList = info.getNodeList();
                nodeItemAdapter.setData(nodeList);

                if (intentPosition != -1) {
                    node = nodeList.get(intentPosition);
                    nodePosition = intentPosition;
                } else {
                    int position = nodeSaveDao.findPosition(info.getCourseId());
                    if (position != -1) {
                        node = nodeList.get(position);
                        nodePosition = position;
                    }
                }
            } else {

                // Online: nodeList was filled by onCourseDetail. With no last node ID, the first
                // node is used; otherwise the matching node is used. If nothing matches, or the
                // list is empty, node and nodePosition stay unchanged.
                if (intentPosition == -1) {
                    //查找最后一次播放的节点Id(判断当前播放的是第几节)
                    for (int i = 0; i < nodeList.size(); i++) {
                        //如果没有播放过，从第一节开始
                        if (info.getLastNodeId() == null) {
                            node = nodeList.get(0);
                            nodePosition = 0;
                            break;
                        }
                        //找到最后一次播放的节点
                        if (info.getLastNodeId().equals(nodeList.get(i).getNodeId())) {
                            node = nodeList.get(i);
                            nodePosition = i;
                            break;
                        }
                    }

                } else {
                    node = nodeList.get(intentPosition);
                    nodePosition = intentPosition;
                }
                LogUtils.e("onCourseDetail", node.toString() + "nodePosition" + nodePosition);
            }
            // auto makes the simulated click play the chosen node even when it equals the current
            // node; the click handler resets auto itself.
            auto = true;
            //performItemClick实现Item 点击后的功能
            node_listview.performItemClick(node_listview.getChildAt(nodePosition), nodePosition, node_listview.getItemIdAtPosition(nodePosition));

        } else {
            ToastUtil.showToast("视频类型不正确");
        }
    }

    /**
     * 监听视频播放完毕,对无忧课自动续播
     */
    public void init_node_video() {

        // Runs whenever the current video finishes. Even node positions continue directly: JYAicc
        // courses mark the node "C" and offer the next node; Mp4 courses show 100% and unlock
        // seeking; both then upload progress. Other positions demand a for_course face check
        // first. Java's remainder of -1 is -1, so an Mp4 course, whose nodePosition stays -1,
        // always takes the face check path.
        videoControlView.setVideoCompelteListener(new ChnnelCallBack.VideoCompelteInterface() {

            @Override
            public void VideoCompelteListener() {

                if (nodePosition % 2 == 0) {
                    //无忧课课程续播地址
                    if ("JYAicc".equals(info.getCourseType())) {

                        if (node != null) {
                            node.setStatus("C");
                            nodeItemAdapter.notifyDataSetChanged();
                        }

                        // Set while the next-node dialog is open and cleared when it is confirmed.
                        nextDialogShow = true;
                        if (mP4TimerTask != null) {
                            mP4TimerTask.cancel();
                            mP4TimerTask = null;
                        }

                        final AlertDialog alertDialog1 = new AlertDialog.Builder(TestPlayVideoActivity.this).create();
                        alertDialog1.setCancelable(false);
                        alertDialog1.show();
                        Window window1 = alertDialog1.getWindow();
                        window1.setContentView(R.layout.dialog_playnextnode);//添加进入对话框当中内容
                        Button btn_confim = (Button) window1.findViewById(R.id.btn_confim);
                        btn_confim.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                alertDialog1.dismiss();
                                // Advances only when a following node exists. Example: with 5
                                // nodes and position 4, 4 + 1 < 5 fails, so confirming just closes
                                // the dialog.
                                nextDialogShow = false;

                                //下一节没有超过节点总数
                                if (nodePosition != -1 && nodePosition + 1 < nodeItemAdapter.getCount()) {
                                    nodePosition++;
                                    videoControlView.progressBar.setVisibility(View.VISIBLE);
                                    Toast.makeText(TestPlayVideoActivity.this, "正在准备下一个章节", Toast.LENGTH_SHORT).show();
                                    // auto is false here, and the clicked node differs from the
                                    // finished one, so the click handler plays it at its saved
                                    // time.
                                    node_listview.performItemClick(node_listview.getChildAt(nodePosition), nodePosition, node_listview.getItemIdAtPosition(nodePosition));
                                    videoControlView.videoView.start();
                                    videoControlView.videoPauseImg.setImageResource(R.mipmap.video_pause);
                                }
                            }
                        });
                    }
                    //Mp4课程
                    if ("Mp4".equals(info.getCourseType())) {
                        course_progress.setText("100%");
                        videoControlView.videoSeekBar.setEnabled(true);
                        if (timer != null) {
                            timer.cancel();
                            timer.purge();
                            timer = null;
                        }
                        if (mP4TimerTask != null) {
                            mP4TimerTask.cancel();
                            mP4TimerTask = null;
                        }
                    }
                    //上传当前播放时间
                    uploadNstdcProgress();
                } else {
                    // Advancing waits for a passing for_course match, after which onPostExecute
                    // marks the node and offers the next one.
                    isNextStudyNeed = true;
                    face_limit_type = "for_course";
                    facematch_match();

                }
            }

        });
    }

    /**
     * 当你在其他设备进行操作，提示你当前用户已下线
     */
    //页面是否存活，为false时登录检测线程停止
    private boolean Activity_Survive = true;
    /**
     * Polling thread; Activity_Survive is its loop condition, cleared in onPause and onDestroy and
     * set again in onResume.
     */
    private CheckLoginThread checkLoginThread;

    /**
     * Called on the main thread when polling reports "offline". It stops playback; confirming
     * cancels every entry in the application's download map, resets the user, opens login with
     * "NeedCallback", and finishes.
     */
    public void showDialog() {
        videoControlView.videoView.stopPlayback();
        final AlertDialog alertDialog = new AlertDialog.Builder(TestPlayVideoActivity.this).create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_401);
        Button btn_confim = (Button) window.findViewById(R.id.btn_confim);
        btn_confim.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                for (Callback.Cancelable i : MyApplication.downloadInfoMap.values()) {
                    if (i != null) {
                        i.cancel();
                    }
                }
                Intent intent = new Intent(TestPlayVideoActivity.this, LoginActivity.class);
                // reset() runs before startActivity, so the login screen starts with the user
                // state already cleared.
                User.getInstance().reset();
                intent.putExtra("NeedCallback", true);
                startActivity(intent);
                finish();
            }
        });
    }


    //确认对话框
    public void NoWifiAlert(final Context context) {
        // Asked when course details arrive on a metered connection. Only the positive button calls
        // playVideo; declining leaves nothing playing until details are requested again.
        new AlertDialog.Builder(context)
                .setTitle("警告")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage("目前网络状态为:数据流量，是否继续播放视频?")
                .setCancelable(false)
                .setPositiveButton("继续播放", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Uses the info field, which onCourseDetail has just replaced with the
                        // fetched details.
                        playVideo(info);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("暂不播放", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * 播放下个章节
     *
     * @param CourseName
     * @param node
     */
    private void playNextNode(String CourseName, NodeBean node) {

        //移除之前节点的定时器
        if (mP4TimerTask != null) {
            // Cancels any reminder task left from the previous node so it cannot pause the new
            // video.
            mP4TimerTask.cancel();
            mP4TimerTask = null;
        }
        String extensionName = Filehelper.getInstance().getExtensionName(node.getMp4());
        // Downloaded node files are expected at downrootPath + courseName + "/" + nodeId + "." +
        // extension, named by node ID rather than node name.
        String filepath = AppConstants.downrootPath + CourseName + "/" + node.getNodeId() + "." + extensionName;
        boolean b = Filehelper.getInstance().fileIsExists(filepath);
        if (b) {
            videoControlView.start(filepath);
        } else {
            if (node.getMp4().contains("http")) {
                videoControlView.start(node.getMp4());
            } else {
                videoControlView.start(uriHead + node.getMp4());
                LogUtils.e("playNextNode", uriHead + node.getMp4());
            }
        }
        // Status "C" is what this class sets when a node finishes. Finished nodes restart at 0
        // with seeking allowed; others resume at the saved seconds with seeking locked. Example:
        // time "45" seeks to 45000 ms. getStatus() must be non-null here.
        if (node.getStatus().equals("C")) {
            videoControlView.seekTo(0);
            videoControlView.videoSeekBar.setEnabled(true);
        } else {
            videoControlView.videoSeekBar.setEnabled(false);
            int seekTime = 0;
            if (node.getTime() != null && !node.getTime().equals("")) {
                seekTime = Integer.parseInt(node.getTime()) * 1000;
            }
            videoControlView.seekTo(seekTime);
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape records the portrait height once, while the view still has it, then goes
        // fullscreen and hides the download and exam buttons. Portrait clears fullscreen and
        // restores that height.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)//切换为横屏
        {
            if (hight == 0) {
                hight = videoControlView.getMeasuredHeight();
            }
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            videoControlView.setFullScreen();
            down.setVisibility(View.GONE);
            course_exam.setVisibility(View.GONE);
        } else//切换为竖屏
        {
            course_exam.setVisibility(View.VISIBLE);
            // In portrait the exam button is made visible here without checking the exam ID.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            videoControlView.setNormalScreen(hight);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //登录检测线程在onPause后停止, 回到页面时重新检测 (旧线程结束后才另起一个)
        if (!Activity_Survive && checkLoginThread != null) {
            // A thread still sleeping from before onPause sees the flag turn true again and keeps
            // polling, so a new thread starts only when the old one has already ended.
            Activity_Survive = true;
            if (!checkLoginThread.isAlive()) {
                checkLoginThread = new CheckLoginThread(this);
                checkLoginThread.start();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        //登录检测线程停止
        Activity_Survive = false;

        // Pauses playback and saves the current position when a user is logged in. JYAicc node
        // progress goes to nodeProgressDao, Mp4 progress goes to the presenter as HHmmss plus ms,
        // and an opened node course writes its node list back to the downloaded course info.
        // CheckLoginThread also calls this directly before showing the offline dialog.
        if (info != null) {
            videoControlView.videoView.pause();
            videoControlView.videoPauseImg.setImageResource(R.mipmap.video_play);
            LogUtils.e("onPause", "onPause");


            if (!TextUtils.isEmpty(User.getInstance().getUserName())) {

                // Read after pause(), so the saved value is the position at which playback
                // stopped.
                int ms = videoControlView.videoView.getCurrentPosition();//当前进度,毫秒时间

                if (nodeItemAdapter.getNodeList() != null && nodeItemAdapter.getNodeList().size() > 0) {

                    // findNodeProgress returns -1 when no row exists for this course and node,
                    // which decides between adding and updating.
                    if (nodeProgressDao.findNodeProgress(info.getCourseId(), node.getNodeId()) != -1) {
                        nodeProgressDao.updateNodeProgress(info.getCourseId(), node.getNodeId(), ms);
                    } else {
                        nodeProgressDao.addNodeProgress(User.getInstance().getUserName(), info.getCourseId(), node.getNodeId(), ms);
                    }
                }

                if ("Mp4".equals(info.getCourseType())) {
                    SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
                    String hms = formatter.format(ms - TimeZone.getDefault().getRawOffset());
                    String uptime = hms.replace(":", "").replace(" ", "");
                    LogUtils.e("uptime", "ms==" + ms + " hms==" + hms + "uptime==" + uptime);
                    playVideoPresenter.saveMp4Progress(uptime, info.getCourseId(), ms, "online");
                }
                //判断是否是课程内节点，无忧课
                if (intentPosition != -1 && "JYAicc".equals(info.getCourseType())) {
                    // Stores the adapter's node list, including statuses set to "C", so the cached
                    // course reflects progress made while offline.
                    info.setNodeList(nodeItemAdapter.getNodeList());
                    downCourseIndoDao.updateDownCoureseInfo(info.getCourseId(), info);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing Activity_Survive makes the polling thread's posted runnable only log. The
        // player, the Timer and the reminder task are stopped, and the activity leaves the shared
        // list.
        super.onDestroy();
        Activity_Survive = false;
        videoControlView.videoView.stopPlayback();
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        if (mP4TimerTask != null) {
            mP4TimerTask.cancel();
            mP4TimerTask = null;
        }
        MyApplication.activityList.remove(this);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }


    //返回键：竖屏时需先人脸验证，横屏时切回竖屏
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key never reaches super, so it never closes the screen directly. In portrait it
        // demands a for_back face check, which finishes the activity only after a passing match or
        // exhausted attempts. In landscape it rotates to portrait. Other keys use the default
        // handling.
        boolean skip = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Cleared so a passing back check does not also trigger the next-node flow.
            isNextStudyNeed = false;
            //跳转到人脸识别
            int orientation = getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                face_limit_type = "for_back";
                // With no attempts left, the limit dialog's confirm button goes straight to finish
                // for for_back.
                if (face_fail_overtime == 0) {
                    DialogFaceLimit("");
                } else {
                    facematch_match();
                }
            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else {
            skip = super.onKeyDown(keyCode, event);
        }
        return skip;
    }

    //人脸信息验证
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A returned capture with data starts the match on a worker thread, passing the reference
        // image first and the captured image second. Cancel and timeout either finish the launch
        // flow or show the remaining attempts.
        if (requestCode == REQUEST_CODE_MARCH && resultCode == RESULT_OK && data != null) {
            // The attempt is charged before the score is known; a passing score restores 3.
            // Example: 3 becomes 2 here and stays 2 if the match fails.
            face_fail_overtime--;
            progressDialog = ProgressDlgUtil.showPD(this, "验证中...");
            // 活体文件路径
            String filePath = data.getStringExtra("file_path");
            // 原始相册图片路径
            String imagepath1 = sharedPreferences.getString("face_image", null);
            LogUtils.e("onActivityResult", "filePath=" + filePath + "=imagepath1=" + imagepath1);

            new ImageResultTask().execute(imagepath1, filePath);
        } else if (requestCode == REQUEST_CODE_MARCH && resultCode == RESULT_CANCELED) {
            LogUtils.e("onActivityResult", "取消检测");
            face_fail_overtime--;
            // Cancelling the launch verification closes the player, so a course cannot be watched
            // without passing it.
            if (face_limit_type.equals("for_start")) {
                finish();
            } else {
                DialogFaceLimit("人脸采集取消，");
            }
        } else if (requestCode == REQUEST_CODE_MARCH && resultCode == FaceDetectExpActivity.RESULT_TIMEOUT) {
            LogUtils.e("onActivityResult", "检测超时");
            face_fail_overtime--;
            if (face_limit_type.equals("for_start")) {
                // A timeout during launch is recorded under "face_first_in" before finishing.
                editor = sharedPreferences.edit();
                editor.putString("face_first_in", "人脸采集超时");
                editor.commit();
                finish();
            } else {
                DialogFaceLimit("人脸采集超时，");
            }
        }
    }

    /**
     * Set while a next-node dialog is open and cleared on confirm; only assignments exist in this
     * class.
     */
    boolean nextDialogShow = false;

    @Override
    public void isSuccess(boolean isSuccess) {
        // Presenter callback reporting whether study data was uploaded; the value is kept in
        // isSyncStudyData.
        isSyncStudyData = isSuccess;
    }

    /**
     * Shows the remaining attempt count. Confirming retries while attempts remain. At zero,
     * for_back finishes, and for_course resets the count to 3 and restarts the current video from
     * 0 instead of advancing. Other types just close the dialog.
     */
    public void DialogFaceLimit(String message) {

        AlertDialog alertDialog1 = new AlertDialog.Builder(TestPlayVideoActivity.this).create();
        alertDialog1.setCancelable(false);
        alertDialog1.show();
        Window window1 = alertDialog1.getWindow();
        window1.setContentView(R.layout.dialog_face_limit);//添加进入对话框当中内容
        TextView face_limit_title = (TextView) window1.findViewById(R.id.face_limit_title);
        face_limit_title.setText(message + "当前验证剩余次数：" + face_fail_overtime);

        Button btn_confim = (Button) window1.findViewById(R.id.btn_confim);
        btn_confim.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog1.dismiss();
                if (face_fail_overtime > 0) {
                    facematch_match();
                } else {
                    //验证次数用完：
                    //for_back，for_course
                    if (face_limit_type.equals("for_back")) {
                        finish();
                    } else if (face_limit_type.equals("for_course")) {
                        face_fail_overtime = 3;
                        videoControlView.seekTo(0);
                        videoControlView.videoView.start();
                        videoControlView.videoPauseImg.setImageResource(R.mipmap.video_pause);
                    }
                }
            }
        });
    }

    @Override
    public void onCourseDetail(CourseInfo courseInfo) {
        // Replaces info with the fetched details. JYAicc courses also refresh the node list before
        // playVideo picks a node.
        if (courseInfo != null) {
            info = courseInfo;
            //获取无忧课节点数组
            if ("JYAicc".equals(courseInfo.getCourseType())) {
                nodeList = courseInfo.getNodeList();
                nodeItemAdapter.setData(nodeList);
            }

            // Network status values above 0 other than 2 ask before playing on mobile data; 2 and
            // offline values play at once.
            if (NetworkStatus.getNetWorkStatus(this) > 0 && NetworkStatus.getNetWorkStatus(this) != 2) {
                //当前为数据流量
                NoWifiAlert(this);
            } else {
                playVideo(courseInfo);
            }

            // A course whose browse score contains "100" and whose exam status is not "合格" prompts
            // for the exam. getExam() must be non-null when that score is reached. The launch flow
            // also rewinds to 0 and unlocks seeking.
            if (info.getBrowseScore() != null && info.getBrowseScore().contains("100") && !info.getExam().getStatus().equals("合格")) {
                if (face_limit_type.equals("for_course")) {
                    DialogExamConfirm();
                } else if (face_limit_type.equals("for_start")) {
                    videoControlView.seekTo(0);
                    videoControlView.videoSeekBar.setEnabled(true);
                    DialogExamConfirm();
                }
            }
        } else {
            ToastUtil.showToast("获取课程信息失败");
        }
    }

    @Override
    public void onCourseProgress(String Porgress) {
        LogUtils.e("onCourseProgress", Porgress);
        // Updates both the stored score, which gates seeking and the exam button, and the progress
        // label.
        info.setBrowseScore(Porgress);
        course_progress.setText(info.getBrowseScore());
    }

    @Override
    public void onCourseCourseFail(String message) {
        // A failed detail request closes the player.
        ToastUtil.showToast(message);
        finish();
    }


    /**
     * Exam prompt offered by onCourseDetail. Confirming repeats the exam button's checks except
     * the browse score, which the caller has already checked; cancelling only closes the dialog.
     */
    public void DialogExamConfirm() {

        final AlertDialog alertDialog1 = new AlertDialog.Builder(TestPlayVideoActivity.this).create();
        alertDialog1.setCancelable(false);
        alertDialog1.show();
        Window window1 = alertDialog1.getWindow();
        window1.setContentView(R.layout.dialog_exam_confirm);//添加进入对话框当中内容
        Button btn_cancel = (Button) window1.findViewById(R.id.btn_cancel);
        Button btn_confim = (Button) window1.findViewById(R.id.btn_confim);
        btn_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog1.dismiss();
            }
        });

        btn_confim.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog1.dismiss();
                if (examListInfo != null) {
                    if (TimeUtil.compare_date(examListInfo.getEndTime(), TimeUtil.getNowTime()) == 1) {
                        Intent intent = new Intent(TestPlayVideoActivity.this, ExamContentActivity.class);
                        intent.putExtra("examinfo", examListInfo);
                        startActivity(intent);
                    } else {
                        ToastUtil.showToast("考试截止日期已过！");
                    }
                } else {
                    ToastUtil.showToast("暂无试题！");
                }

            }
        });

    }

    //多线程检测是否登陆了两次
    class CheckLoginThread extends Thread {
        /**
         * Used only to construct the thread.
         */
        private Context context;
        private Handler handler;

        //构造函数
        public CheckLoginThread(Context context) {
            this.context = context;
            // Created in the constructor, so it posts to the looper of the creating thread, the
            // main thread in initdata and onResume.
            handler = new Handler();
        }

        @Override
        public void run() {
            //页面存活时轮询登录状态
            while (Activity_Survive) {
                // Polls the presenter every 30 seconds on this worker thread. The loop ends when
                // the status is "offline" or Activity_Survive turns false; an interrupted sleep is
                // logged and polling continues.
                try {
                    String b = playVideoPresenter.CheckLoginStatus();

                    if (b != null) {
                        if ("offline".equals(b)) {
                            break;
                        }
                    }
                    //1000*30=三十秒
                    Thread.sleep(1000 * 30);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Posted after either exit, but the runnable only acts if the activity is still alive.
            // A thread that stopped because of onPause therefore only logs.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    //判断当前activity是否活着
                    if (Activity_Survive) {
                        // Saves progress through onPause before showDialog stops playback and
                        // forces a new login.
                        onPause();
                        showDialog();
                    } else {
                        LogUtils.i("PlayVideoActivity", "one Thread is stoped");
                    }
                }
            });
        }
    }

    // 提示轮询
    class mP4TimerTask extends TimerTask {
        /**
         * Runs on a Timer thread and hands off to videoHandler, so the pause and dialog happen on
         * the main thread.
         */
        @Override
        public void run() {
            videoHandler.sendEmptyMessage(MP4_VIDEO_REMINDE);
        }
    }


    /**
     * Runs match off the main thread and interprets the score in onPostExecute on the main thread,
     * where it may touch views and start dialogs.
     */
    @SuppressLint("StaticFieldLeak")
    class ImageResultTask extends AsyncTask<String, Void, Double> {

        @Override
        protected Double doInBackground(String... params) {
            return match(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(Double s) {
            super.onPostExecute(s);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            Log.e("ImageResultTask", s + "");
            // Scores from 70 to 100 pass. Example: 85.3 passes, 65 takes the failure branch, and
            // 101.0 or 110.0 take the network and token branches.
            if (s >= 70 && s <= 100) {
                if (face_limit_type.equals("for_start")) {
                    ToastUtil.showToast("人脸验证成功！");
                }
                // A pass restores the full three attempts for the next check.
                face_fail_overtime = 3;
                if ("JYAicc".equals(info.getCourseType())) {
                    // Only the for_course check after an odd node sets isNextStudyNeed. The node
                    // is marked "C", and the next node is offered if one exists; otherwise
                    // playback pauses on the last node.
                    if (isNextStudyNeed) {
                        if (node != null) {
                            node.setStatus("C");
                            nodeItemAdapter.notifyDataSetChanged();
                        }

                        nextDialogShow = true;
                        if (mP4TimerTask != null) {
                            mP4TimerTask.cancel();
                            mP4TimerTask = null;
                        }
                        //下一节没有超过节点总数
                        if (nodePosition != -1 && nodePosition + 1 < nodeItemAdapter.getCount()) {

                            // The same next-node dialog as the completion listener, but confirming
                            // also calls startNextVideo after the simulated click.
                            final AlertDialog alertDialog1 = new AlertDialog.Builder(TestPlayVideoActivity.this).create();
                            alertDialog1.setCancelable(false);
                            alertDialog1.show();
                            Window window1 = alertDialog1.getWindow();
                            window1.setContentView(R.layout.dialog_playnextnode);//添加进入对话框当中内容
                            Button btn_confim = (Button) window1.findViewById(R.id.btn_confim);
                            btn_confim.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    alertDialog1.dismiss();
                                    nextDialogShow = false;

                                    videoControlView.progressBar.setVisibility(View.VISIBLE);
                                    Toast.makeText(TestPlayVideoActivity.this, "正在准备下一个章节", Toast.LENGTH_SHORT).show();
                                    nodePosition++;
                                    LogUtils.e("NODE_POSITION", node.toString() + "，" + nodePosition);
                                    node_listview.performItemClick(node_listview.getChildAt(nodePosition), nodePosition, node_listview.getItemIdAtPosition(nodePosition));
                                    videoControlView.startNextVideo();
                                }
                            });
                        } else {
                            videoControlView.videoView.pause();
                            videoControlView.videoPauseImg.setImageResource(R.mipmap.video_play);
                            ToastUtil.showToast("已经是最后一章");
                        }
                        // Cleared so a later passing check, such as for_back, does not offer the
                        // next node again.
                        isNextStudyNeed = false;
                    }
                }


                //mp4视频
                if ("Mp4".equals(info.getCourseType())) {
                    // Every passing match on an Mp4 course reaches this block, whatever
                    // face_limit_type is, so progress shows 100% and seeking unlocks.
                    course_progress.setText("100%");
                    videoControlView.videoSeekBar.setEnabled(true);
                    iscomplete = true;
                    if (timer != null) {
                        timer.cancel();
                        timer.purge();
                        timer = null;
                    }
                    if (mP4TimerTask != null) {
                        mP4TimerTask.cancel();
                        mP4TimerTask = null;
                    }
                }
                // Course details are requested only after the first passing match, and their
                // arrival in onCourseDetail starts playback.
                if (firsePlay) {
                    playVideoPresenter.GetCourseDetail(info.getCourseId());
                    firsePlay = false;
                }

                // for_course uploads progress before playback continues; for_back uploads and then
                // closes. for_start does nothing more here.
                if (face_limit_type.equals("for_course")) {
                    //人脸验证成功，更新上传学习进度
                    uploadNstdcProgress();
                } else if (face_limit_type.equals("for_back")) {
                    uploadNstdcProgress();
                    finish();
                }

            } else if (s == 101.0) {
                // The attempt was already charged. Only the launch flow closes; otherwise the user
                // must trigger another check.
                ToastUtil.showToast("网络连接失败..");
                if (face_limit_type.equals("for_start")) {
                    finish();
                }
            } else if (s == 110.0) {
                // Token refresh only: no match is retried, so a new verification must be started
                // once the new token is in place.
                progressDialog = ProgressDialog.show(TestPlayVideoActivity.this, "", "人脸验证令牌过期，正在重新获取...", true, false);
                // The refresh callbacks use runOnUiThread for their toasts, so they need not run
                // on the main thread.
                APIService.getInstance().initAccessTokenWithAkSk(new OnResultListener<AccessToken>() {
                    @Override
                    public void onResult(AccessToken result) {

                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        LogUtils.i("wtf", "AccessToken received");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToast("获取验证令牌成功！");
                            }
                        });
                    }

                    @Override
                    public void onError(FaceError error) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        LogUtils.e("xx", "AccessTokenError:" + error);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToast("获取验证令牌失败！请检查网络");
                            }
                        });
                        error.printStackTrace();
                    }
                }, TestPlayVideoActivity.this, Config.apiKey, Config.secretKey);
            } else {
                // Any other score fails. The launch flow records "face_first_in" and closes; later
                // flows show the limit dialog with the already decremented count. Example: a
                // failure at 3 shows 2 remaining.
                if (face_limit_type.equals("for_start")) {
                    editor = sharedPreferences.edit();
                    editor.putString("face_first_in", "人脸验证失败");
                    editor.commit();
                    finish();
                } else if (face_fail_overtime >= 0) {
                    DialogFaceLimit("验证失败，");
                }
            }
        }
    }


}
