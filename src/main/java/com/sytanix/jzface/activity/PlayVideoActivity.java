/*
 * Hosts the course player: it gates playback behind a face check, loads the course detail, plays
 * the video and saves or uploads progress. onCreate runs init, initview and, for the starting
 * check, facematch_match before initdata. The capture screen returns to onActivityResult, the
 * presenter reports to faceMatchResult, and a successful start check calls GetCourseDetail, whose
 * reply reaches onCourseDetail and then playVideo. face_limit_type ("for_start", "for_course",
 * "for_back") and face_fail_overtime are shared state: they decide whether a face result starts
 * the course, completes a node or closes the screen. A background thread polls login status every
 * 30 seconds while Activity_Survive is true.
 */
package com.sytanix.jzface.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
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

import com.minovio.base.BaseActivity;
import com.sytanix.jzface.APIService;
import com.sytanix.jzface.AppConstants;
import com.sytanix.jzface.Config;
import com.sytanix.jzface.MyApplication;
import com.sytanix.jzface.R;
import com.sytanix.jzface.adapter.NodeItemAdapter;
import com.sytanix.jzface.bean.CourseInfo;
import com.sytanix.jzface.bean.ExamListInfo;
import com.sytanix.jzface.bean.NodeBean;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.contract.ChnnelCallBack;
import com.sytanix.jzface.contract.SyncStudySuccessListener;
import com.sytanix.jzface.db.DownCourseIndoDao;
import com.sytanix.jzface.db.DownFileDao;
import com.sytanix.jzface.db.DownFinishCourseDao;
import com.sytanix.jzface.db.NodeProgressDao;
import com.sytanix.jzface.db.NodeSaveDao;
import com.sytanix.jzface.db.NstdcProgressDao;
import com.sytanix.jzface.exception.FaceError;
import com.sytanix.jzface.face.facematch.FaceCallBack;
import com.sytanix.jzface.face.facematch.FaceMatchPresenter;
import com.sytanix.jzface.face.model.AccessToken;
import com.sytanix.jzface.ijkplayer.VideoControlView;
import com.sytanix.jzface.presenter.PlayVideoCommentController;
import com.sytanix.jzface.presenter.PlayVideoPresenter;
import com.sytanix.jzface.utils.Filehelper;
import com.sytanix.jzface.utils.LogUtils;
import com.sytanix.jzface.utils.NetworkStatus;
import com.sytanix.jzface.utils.OnResultListener;
import com.sytanix.jzface.utils.ProgressDlgUtil;
import com.sytanix.jzface.utils.TimeUtil;
import com.sytanix.jzface.utils.ToastUtil;
import com.sytanix.jzface.widget.DownloadProgressButton;
import com.sytanix.jzface.widget.MyRatingBar;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Besides handling clicks, the activity receives course detail callbacks (onCourseDetail,
 * onCourseProgress, onCourseCourseFail), study sync results (isSuccess) and face match results
 * (faceMatchResult), so most of its state changes on callbacks rather than in direct calls.
 */
public class PlayVideoActivity extends BaseActivity implements View.OnClickListener, ChnnelCallBack.CourseDetailCallBack, SyncStudySuccessListener ,FaceCallBack.FaceMatchCallBack{
    private VideoControlView videoControlView;
    /**
     * Prefix put before any video address that playVideo or playNextNode does not treat as
     * absolute.
     */
    private String uriHead = "http://www.courses.example/";
    private LinearLayout nodeview_column, detail_column, comment_column;
    private TextView nodeview_column_tx, detail_column_tx, comment_column_tx;
    private ImageView cursor1, cursor2, cursor3;
    private ScrollView layout_detail;
    private LinearLayout layout_nodelv, layout_evaluate;
    private TextView courseName, course_credit, course_duration, course_progress, course_classify, teacher, course_count, course_score, course_description;
    private TextView course_duration_list, course_progress_list;
    private MyRatingBar course_ratingBar;
    private DownloadProgressButton down;
    private NodeProgressDao nodeProgressDao;
    private NodeSaveDao nodeSaveDao;
    /**
     * Built from the "info" extra, or created when only a CourseId extra is given; onCourseDetail
     * later replaces it with the server copy.
     */
    private CourseInfo info = null;
    private ExamListInfo examListInfo = null;
    /**
     * The node now playing. It starts as an empty bean, so node list clicks are ignored until
     * playVideo or a saved position sets a real node.
     */
    private NodeBean node = new NodeBean();
    private PlayVideoPresenter playVideoPresenter;
    private DownCourseIndoDao downCourseIndoDao;
    private NstdcProgressDao nstdcProgressDao;
    private DownFileDao downFileDao;
    private DownFinishCourseDao downFinishCourseDao;
    /**
     * True when a node click is made by code (playVideo), so the "already playing" guard in the
     * item click handler lets a re-select of the same node through.
     */
    private boolean auto = false;
    private Timer timer;
    /**
     * Portrait height of the player, taken once on the first switch to landscape and handed back
     * to setNormalScreen on return to portrait.
     */
    private int hight = 0;
    /**
     * Index of the playing node in the adapter; -1 means none chosen yet. Next-node logic checks
     * it against -1 and the adapter count before incrementing.
     */
    private int nodePosition = -1;
    /**
     * Node index passed by the caller (NODEPOSITION extra), or -1. A value other than -1 makes
     * initdata play from the passed info when offline and makes onPause write the node list back
     * to the downloaded course record.
     */
    private int intentPosition = -1;
    private List<NodeBean> nodeList = new ArrayList<>();
    private ListView node_listview;
    private NodeItemAdapter nodeItemAdapter;
    private DownFinishCourseDao downFinishDao;
    private Button course_exam;
    /**
     * Also read by onConfigurationChanged so that returning to portrait keeps the exam button
     * hidden while the comment tab is showing.
     */
    private boolean showComment = false;//是否显示底部评价信息
    /**
     * what-code that mP4TimerTask posts to videoHandler.
     */
    private final int MP4_VIDEO_REMINDE = 2000;
    private String intentCourseId;
    private LinearLayout menu;
    boolean firsePlay = true;
    boolean iscomplete = false;
    boolean isSyncStudyData = false;
    /**
     * Set by the completion listener before a "for_course" face check, so a later successful
     * result knows to mark the node complete and offer the next one; cleared after that, and on
     * back press.
     */
    boolean isNextStudyNeed = false;
    public void setNextStudyNeed(boolean isNextStudyNeed) {
        this.isNextStudyNeed = isNextStudyNeed;
    }

    /**
     * Request code for FaceLivenessExpActivity; onActivityResult only reacts to results carrying
     * it.
     */
    private static final int REQUEST_CODE_MARCH = 100;
    private ProgressDialog progressDialog;

    SharedPreferences sharedPreferences  ;
    SharedPreferences.Editor editor;
    /**
     * 人脸识别API
     */
    public FaceMatchPresenter faceMatchPresenter;
    /**
     * Remaining face attempts. Each result from the capture screen (OK, cancel or timeout) takes
     * one off, a success resets it to 3, and a token refresh outside the start check adds one
     * back. At 0, DialogFaceLimit stops retrying.
     */
    public int face_fail_overtime = 3;
    /**
     * Why the current face check runs: "for_start" gates opening the course, "for_course" gates
     * completing a node, "for_back" gates leaving the screen. faceMatchResult and DialogFaceLimit
     * branch on it.
     */
    public String face_limit_type = "for_start";
    boolean nextDialogShow = false;//用来判断当前是否正在显示下一章弹出框

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video);
        // The "share" preferences supply the enrolled face image path ("face_image") and receive a
        // failure note ("face_first_in") when the start check fails.
        sharedPreferences = getSharedPreferences("share", MODE_PRIVATE);
        faceMatchPresenter=new FaceMatchPresenter(this);
        // Registered in the application-wide list here and removed again in onDestroy.
        MyApplication.activityList.add(this);
        info = (CourseInfo) getIntent().getSerializableExtra("info");
        examListInfo = (ExamListInfo) getIntent().getSerializableExtra("examListInfo");
        intentPosition = getIntent().getIntExtra("NODEPOSITION", -1);
        // 获取intent数据中的CourseId
        intentCourseId = getIntent().getStringExtra("CourseId");
        // A CourseId extra wins over the id inside any passed info, so GetCourseDetail always asks
        // for that id.
        if(!TextUtils.isEmpty(intentCourseId))
        {
            if(info == null)
                info = new CourseInfo();
            info.setCourseId(intentCourseId);
        }

        // Order matters: the DAOs and presenter must exist before the face check can succeed, and
        // the views before initdata wires the node list.
        init();
        initview();//控件赋值
        // face_limit_type is always "for_start" at this point, so every launch begins with a face
        // check; for a no-face login the check reports success at once.
        if (face_limit_type.equals("for_start")){
            facematch_match();
        }
        // Runs after the face check is started, so the node adapter and click handler are in place
        // before the course detail comes back.
        initdata();

    }

    //初始化数据
    private void init() {
        downCourseIndoDao = new DownCourseIndoDao();
        downFinishDao = new DownFinishCourseDao();
        nstdcProgressDao = new NstdcProgressDao();
        nodeProgressDao = new NodeProgressDao();
        nodeSaveDao = new NodeSaveDao();
        downFileDao = new DownFileDao();
        downFinishCourseDao = new DownFinishCourseDao();
        // The presenter shares nstdcProgressDao and nodeSaveDao with this activity;
        // setIsUploadSuccessListener routes study sync results to isSuccess.
        playVideoPresenter = new PlayVideoPresenter(this, this, nstdcProgressDao, nodeSaveDao);
        playVideoPresenter.setIsUploadSuccessListener(this);
    }
    //初始化布局
    private void initview() {
        videoControlView = (VideoControlView) findViewById(R.id.common_videoView);

        detail_column = (LinearLayout) findViewById(R.id.detail_column);//简介
        nodeview_column = (LinearLayout) findViewById(R.id.nodeview_column);//目录
        comment_column = (LinearLayout) findViewById(R.id.comment_column);//评价

        comment_column_tx = (TextView) findViewById(R.id.comment_column_tx);
        nodeview_column_tx = (TextView) findViewById(R.id.nodeview_column_tx);
        detail_column_tx = (TextView) findViewById(R.id.detail_column_tx);

        cursor1 = (ImageView) findViewById(R.id.cursor1);//简介下面的游标
        cursor2 = (ImageView) findViewById(R.id.cursor2);//目录下面的游标
        cursor3 = (ImageView) findViewById(R.id.cursor3);//评价下面的游标

        layout_detail = (ScrollView) findViewById(R.id.layout_detail);
        layout_nodelv = (LinearLayout) findViewById(R.id.layout_nodelv);
        layout_evaluate = (LinearLayout) findViewById(R.id.layout_evaluate);
        courseName = (TextView) findViewById(R.id.courseName);//title
        course_ratingBar = (MyRatingBar) findViewById(R.id.course_RatingBar);
        course_score = (TextView) findViewById(R.id.course_score);
        course_count = (TextView) findViewById(R.id.course_count);
        teacher = (TextView) findViewById(R.id.teacher);
        course_classify = (TextView) findViewById(R.id.Course_classify);
        course_credit = (TextView) findViewById(R.id.course_credit);
        course_duration = (TextView) findViewById(R.id.Course_Duration);
        course_progress = (TextView) findViewById(R.id.course_progress);
        course_duration_list = (TextView) findViewById(R.id.Course_Duration_list);
        course_progress_list = (TextView) findViewById(R.id.course_progress_list);
        course_description = (TextView) findViewById(R.id.course_description);
        down = (DownloadProgressButton) findViewById(R.id.course_down);
        down.setCurrentText("点击下载");
        down.setShowBorder(true);
        node_listview = (ListView) findViewById(R.id.node_list);
        // The comment controller takes the course id at once, so info must already be set from the
        // intent extras.
        new PlayVideoCommentController(this, findViewById(R.id.layout_evaluate), info.getCourseId());


        detail_column.setOnClickListener(this);
        nodeview_column.setOnClickListener(this);
        comment_column.setOnClickListener(this);
        down.setOnClickListener(this);

        course_exam = (Button) findViewById(R.id.course_exam);
        // The exam button shows only when the exam id is neither empty nor "0"; the same rule is
        // repeated in onClick and onConfigurationChanged.
        if (TextUtils.isEmpty(info.getExamId()) || "0".equals(info.getExamId())) {
            course_exam.setVisibility(View.GONE);
        } else {
            course_exam.setVisibility(View.VISIBLE);
        }
        course_exam.setOnClickListener(this);


    }
    //初始化数据
    private void initdata() {
        nodeItemAdapter = new NodeItemAdapter(this);
        node_listview.setAdapter(nodeItemAdapter);
        node_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // No node chosen yet (the initial empty bean): the click is dropped.
                if (TextUtils.isEmpty(node.getNodeId())) {
                    return;
                }
                // A user tap on the node already playing is refused with a toast; a code-made
                // click (auto true) passes, which is how playVideo starts the first node.
                if (node.getNodeId().equals(nodeItemAdapter.getItem(position).getNodeId()) && !auto) {
                    ToastUtil.showToast("该课程已经在播放了！");
                    return;
                }
                videoControlView.progressBar.setVisibility(View.VISIBLE);
                // Cleared so the next user tap on this node is caught by the guard above.
                auto = false;
                nodePosition = position;
                nodeItemAdapter.selected(position);
                node = nodeItemAdapter.getItem(position);
                LogUtils.e("NODE_POSITION播放下一个章节",node.toString()+"，"+nodePosition);
                // 播放所选章节：优先播放本地已下载视频，不存在则按配置url播放
                playNextNode(info.getCourseName() , node);
                // Gives the player the node's name and id, so the player's timed updates are
                // reported for this node.
                videoControlView.setUpdateSigleTime(info, playVideoPresenter, info.getCourseType(), node.getNodeName(), node.getNodeId(), node);

            }
        });
        // The completion listener is installed before any playback starts, so the first video's
        // end is already handled.
        init_node_video();
        // Login polling starts only when there is a network and a logged-in user; onResume
        // restarts it after a pause.
        if (NetworkStatus.getNetWorkStatus(this) > 0 && User.getInstance().getUsername() != null){
            checkLoginThread = new CheckLoginThread(this);
            checkLoginThread.start();
        }

        // Offline, a caller-given node position lets playVideo run from the passed info without a
        // server detail; otherwise only a toast is shown.
        if (NetworkStatus.getNetWorkStatus(this) <= 0) {//没有网络
            if (intentPosition != -1) {
                playVideo(info);
            } else {
                ToastUtil.showToast("网络连接失败.");
            }
        }
    }

    //点击事件
    @Override
    public void onClick(View v) {
        // Each tab shows its own panel and cursor and hides the other two; the download button is
        // hidden on every tab, and the exam button follows the exam-id rule except on the comment
        // tab, where it is always hidden.
        switch (v.getId()) {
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
                if (TextUtils.isEmpty(info.getExamId()) || "0".equals(info.getExamId())) {
                    course_exam.setVisibility(View.GONE);
                } else {
                    course_exam.setVisibility(View.VISIBLE);
                }
                break;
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
                if (TextUtils.isEmpty(info.getExamId()) || "0".equals(info.getExamId())) {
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
            case R.id.course_exam:
                // The exam opens only when the progress text contains "100", an exam record exists
                // and compare_date returns 1 for its end time against now.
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

    /**
     * 人脸比对结果回调：success、error、tokenExpired 或其他失败
     * @param result
     */
    @Override
    public void faceMatchResult(String result) {
        //若果调用了下载判断的方法，需要隐藏弹出框
        if (progressDialog != null)
            progressDialog.dismiss();
        Log.e("faceMatchResult", result);
        // Success resets the attempt count; what follows depends on face_limit_type.
        if (result.equals("success")) {
            face_fail_overtime =3;

            // Start check: the course detail is requested only now, so nothing plays before the
            // face passes. The return skips every completion step below.
            if (face_limit_type.equals("for_start")){
                playVideoPresenter.GetCourseDetail(info.getCourseId());//人脸识别结束后获取课程详情
                if (!User.getInstance().isNoFaceLogin()) {
                    ToastUtil.showToast("人脸验证成功！");
                }

                return;
            }
            //人脸通过后的课程环节内容
            if ("JYAicc".equals(info.getCourseType()) && isNextStudyNeed ) {
                if(node!=null){
                    node.setStatus("C");
                    nodeItemAdapter.notifyDataSetChanged();
                }

                nextDialogShow =true;
                if(mP4TimerTask!=null){
                    mP4TimerTask.cancel();
                    mP4TimerTask = null;
                }
                // Example: with 5 nodes and nodePosition 3, index 4 exists and the dialog is
                // shown; with nodePosition 4 the video is paused and "last chapter" is shown.
                if ( nodePosition != -1 && nodePosition + 1 < nodeItemAdapter.getCount()) {
                    final AlertDialog alertDialog1 = new AlertDialog.Builder(PlayVideoActivity.this).create();
                    alertDialog1.setCancelable(false);
                    alertDialog1.show();
                    Window window = alertDialog1.getWindow();
                    window.setContentView(R.layout.dialog_playnextnode);
                    Button btn_confim = (Button) window.findViewById(R.id.btn_confim);

                    btn_confim.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            alertDialog1.dismiss();
                            nextDialogShow =false;
                            videoControlView.progressBar.setVisibility(View.VISIBLE);
                            Toast.makeText(PlayVideoActivity.this, "正在准备下一个章节", Toast.LENGTH_SHORT).show();

                            // Moves the index before the click so the item click handler loads
                            // node nodePosition+1 and its saved position.
                            nodePosition++;
                            LogUtils.e("NODE_POSITION", node.toString()+"，"+nodePosition);
                            node_listview.performItemClick(node_listview.getChildAt(nodePosition), nodePosition, node_listview.getItemIdAtPosition(nodePosition));
                            videoControlView.startNextVideo();
                        }
                    });
                } else {
                    videoControlView.videoView.pause();
                    videoControlView.videoPauseImg.setImageResource(R.mipmap.video_play);
                    ToastUtil.showToast("已经是最后一章");
                }
                isNextStudyNeed = false;
            }


            // For single-video courses a passed check counts as finishing: progress shows 100%,
            // seeking is unlocked and timers are stopped.
            if ("Mp4".equals(info.getCourseType()) || "JYScorm".equals(info.getCourseType())) {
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

            // "for_course" only uploads; "for_back" uploads and then closes the screen, which is
            // how a back press ends after a passed check.
            if (this.face_limit_type.equals("for_course")){
                this.uploadNstdcProgress();
            }else if ( this.face_limit_type.equals("for_back")){
                this.uploadNstdcProgress();
                this.finish();
            }

        } else if (result.equals("error")) {
            ToastUtil.showToast("网络连接失败..");
            if (this.face_limit_type.equals("for_start")){
                finish();
            }
        } else if (result.equals("tokenExpired")) {
            progressDialog = ProgressDialog.show(this, "", "人脸验证令牌过期，正在重新获取...", true, false);
            APIService.getInstance().initAccessTokenWithAkSk(new OnResultListener<AccessToken>() {
                @Override
                public void onResult(AccessToken result) {
                    if (progressDialog != null)
                        progressDialog.dismiss();

                    LogUtils.i("wtf", "AccessToken obtained");
                    // The listener may run off the UI thread, hence runOnUiThread for the toast
                    // and the restarted face check.
                    if (face_limit_type.equals("for_start")){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToast("获取验证令牌成功！");
                                facematch_match();
                            }
                        });
                    }else if(face_fail_overtime>=0){//次数未减少前

                        // Adds back the attempt taken off in onActivityResult, so a token refresh
                        // does not use up one of the user's tries.
                        face_fail_overtime++;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogFaceLimit("获取验证令牌成功，");
                            }
                        });

                    }

                }

                @Override
                public void onError(FaceError error) {
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    LogUtils.e("xx", "AccessTokenError:" + error);

                    // Without a token the start check cannot finish, so the screen is closed.
                    if (face_limit_type.equals("for_start")){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToast("获取验证令牌失败！请检查网络");
                                finish();
                            }
                        });
                    }else if ( face_fail_overtime>=0){//次数未减少前
                        // Outside the start check the lost attempt is again added back, but no
                        // retry dialog is shown.
                        face_fail_overtime++;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToast("获取验证令牌失败！请检查网络");
                            }
                        });
                    }

                    error.printStackTrace();
                }
            }, this, Config.apiKey, Config.secretKey);

        } else {
            //非网络、过期异常才走下列代码
            if (face_limit_type.equals("for_start")){

                // A failed start check leaves a note in preferences and closes the screen.
                editor = sharedPreferences.edit();
                editor.putString("face_first_in","人脸验证失败");
                editor.commit();

                finish();
                return;
            }

            // Other modes let the user retry while attempts remain, through DialogFaceLimit.
            if (face_fail_overtime>=0){//次数未减少前
                DialogFaceLimit("验证失败，");
            }
        }
    }

    /**
     * 人脸识别API
     */
    public void facematch_match() {
        // With no-face login the result is reported as success at once, so the flow matches a
        // passed check.
        if (!User.getInstance().isNoFaceLogin()) {
            String faceImagePath = sharedPreferences.getString("face_image", "");
            //判断人脸图片是否存在
            File file = new File(faceImagePath);
            boolean flag = file.exists();

            // No enrolled image at the stored path: the user is sent to log in again instead of
            // being checked.
            if (!flag) {
                //弹出对话框
                showFaceImgDialog(this);
            } else {
                Random rand = new Random();
                int cameraType = rand.nextInt(10);
                // The capture screen returns through onActivityResult with REQUEST_CODE_MARCH.
                startActivityForResult(new Intent(this, FaceLivenessExpActivity.class), REQUEST_CODE_MARCH);
            }
        //免人脸登录
        } else {
            faceMatchResult("success");
        }
    }

    /**
     * Reports the current play position: as a time node for "Mp4" and "JYScorm" courses, and as
     * node study data for "JYAicc" courses that have nodes. Other course types send nothing.
     */
    private void uploadNstdcProgress() {
        int currentPosition = videoControlView.videoView.getCurrentPosition();
        /**
         * Mp4课程上传时间节点
         * AICC课程上传章节学习数据
         */
        if ("Mp4".equals(info.getCourseType()) || "JYScorm".equals(info.getCourseType())) {
            final SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
            // Taking the default zone's raw offset off the millisecond position makes the
            // formatter print elapsed time: 3,725,000 ms gives "01:02:05", then uptime "010205".
            String hms = sdf.format(currentPosition - TimeZone.getDefault().getRawOffset());
            String uptime = hms.replace(":","").replace(" ","");
            LogUtils.e("uptime","ms=="+currentPosition+" "+"hms=="+hms+"uptime=="+uptime);

            playVideoPresenter.uploadTimeNode( uptime,info.getCourseId(),currentPosition);
        }
        // nodePosition is sent with the node so the server data matches the list index.
        if ("JYAicc".equals(info.getCourseType()) && nodeItemAdapter.getNodeList() != null && nodeItemAdapter.getNodeList().size() > 0) {
            playVideoPresenter.postUserStudyData(info.getCourseId(), node, currentPosition, nodePosition);
        }
    }

    //课程信息获取后进行的操作
    public void playVideo(CourseInfo info) {
        //string to float
        float avg = Float.parseFloat(info.getAvgScore());
        // Fills the detail panel from info, then picks what to play by course type. The score must
        // parse as a float for the rating bar.
        course_score.setText(info.getAvgScore() + "分");
        course_ratingBar.setStar(avg);
        course_count.setText(info.getUserCount() + "人学过");
        course_classify.setText(info.getChannelName());
        course_description.setText(info.getDescription());
        courseName.setText(info.getCourseName());
        teacher.setText("讲师: " + info.getTeacherName());
        // Credits always show a decimal point: "2" becomes "2.0", "2.5" stays as it is.
        if (info.getCredit().contains(".")) {
            course_credit.setText(info.getCredit() + "");
        } else {
            course_credit.setText(info.getCredit() + ".0");
        }
        course_duration.setText(info.getDuration() + "分钟");
        course_duration_list.setText(info.getDuration() + "分钟");
        course_progress.setText(info.getBrowseScore());
        course_progress_list.setText(info.getBrowseScore());
        videoControlView.videoControl_title.setText(info.getCourseName());

        // Single-video courses hide the node tab and open the detail tab.
        if ("Mp4".equals(info.getCourseType()) || "JYScorm".equals(info.getCourseType())) {
            nodeview_column.setVisibility(View.GONE);
            detail_column.setVisibility(View.VISIBLE);
            cursor1.setVisibility(View.VISIBLE);
            layout_detail.setVisibility(View.VISIBLE);
            layout_nodelv.setVisibility(View.GONE);

            /**
             * 得到指定的已下载好的视频
             * 指定目录格式为：下载根目录/课程名/课程名.扩展名
             */
            String UrlType = Filehelper.getInstance().getExtensionName(info.getOnlineUrl());
            // A downloaded copy at downrootPath/courseName/courseName.ext is played before the
            // online address.
            String localPath = AppConstants.downrootPath + info.getCourseName() + "/" + info.getCourseName() + "." + UrlType;
            //如果课程的视频存在指定以上的目录下，则直接使用
            if (Filehelper.getInstance().fileIsExists(localPath)) {
                videoControlView.start(localPath);
            } else {
                // Addresses starting with "http" are used as they are; any other value is appended
                // to uriHead.
                if (info.getOnlineUrl().startsWith("http")) {
                    videoControlView.start(info.getOnlineUrl());
                } else {
                    videoControlView.start(uriHead + info.getOnlineUrl());
                }
            }
            //设置播放位置
            int courseProgress = TextUtils.isEmpty(info.getLastLocation()) || "".equals(info.getLastLocation()) ? 0 : (int) (Double.parseDouble(info.getLastLocation())) * 1000;
            // lastLocation is in seconds and is cut to a whole number before scaling: "12.7" gives
            // 12 then 12000 ms; empty gives 0.
            videoControlView.videoView.seekTo(courseProgress);
            // Seeking is locked until the progress text contains "100", so an unfinished course
            // cannot be skipped through.
            if (info.getBrowseScore() != null && info.getBrowseScore().contains("100") ) {
                videoControlView.videoSeekBar.setEnabled(true);
            } else {
                videoControlView.videoSeekBar.setEnabled(false);
            }
            //MP4视频播放的时候进行时间上传
            videoControlView.setUpdateSigleTime(info, playVideoPresenter, info.getCourseType(), info.getCourseName(), info.getCourseId() + "", null);
        } else if ("JYAicc".equals(info.getCourseType())) {
            //当前网络，正在播放的章节
            if (NetworkStatus.getNetWorkStatus(this) <= 0) {
                //没网络


                nodeList = info.getNodeList();
                // Offline, the node list comes from the passed info; the saved position from
                // nodeSaveDao is used only when no index was passed and one was saved (not -1).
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
                // Online, with no passed index, the node matching lastNodeId is chosen; a null
                // lastNodeId picks node 0. If nothing matches, node and nodePosition keep their
                // earlier values.
                if (intentPosition == -1) {
                    for (int i = 0; i < nodeList.size(); i++) {
                        if (info.getLastNodeId() == null){
                            node = nodeList.get(0);
                            nodePosition = 0;
                            break;
                        }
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
            // Marks the click below as code-made so the same-node guard does not block it.
            auto = true;
            // The click goes through the item click handler, which plays the node with
            // playNextNode and sets the player's update target.
            node_listview.performItemClick(node_listview.getChildAt(nodePosition), nodePosition, node_listview.getItemIdAtPosition(nodePosition));
        } else {
            ToastUtil.showToast("视频类型不正确");
        }
    }

    /**
     * The video end handler alternates by node index: even nodePosition values are completed
     * directly, while odd ones (and -1, whose remainder is -1) first require a "for_course" face
     * check, whose success does the completion in faceMatchResult.
     */
    public void init_node_video() {
        videoControlView.setVideoCompelteListener(new ChnnelCallBack.VideoCompelteInterface() {
            @Override
            public void VideoCompelteListener() {
                if(nodePosition % 2 == 0)
                {
                    // Marks the node complete and stops the reminder before offering the next
                    // node.
                    if ("JYAicc".equals(info.getCourseType())) {
                        if(node!=null){
                            node.setStatus("C");
                            nodeItemAdapter.notifyDataSetChanged();
                        }

                        nextDialogShow =true;
                        if(mP4TimerTask!=null){
                            mP4TimerTask.cancel();
                            mP4TimerTask = null;
                        }

                        // The dialog cannot be cancelled, so the user must confirm before the next
                        // node plays or the last-chapter message appears.
                        final AlertDialog alertDialog1 = new AlertDialog.Builder(PlayVideoActivity.this).create();
                        alertDialog1.setCancelable(false);
                        alertDialog1.show();
                        Window window = alertDialog1.getWindow();
                        window.setContentView(R.layout.dialog_playnextnode);
                        Button btn_confim = (Button) window.findViewById(R.id.btn_confim);

                        btn_confim.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                alertDialog1.dismiss();
                                nextDialogShow =false;
                                // Example: with 4 nodes and nodePosition 2, the click moves to 3
                                // and playback starts; at nodePosition 3 the video is paused
                                // instead.
                                if(nodePosition!=-1&&nodePosition + 1 < nodeItemAdapter.getCount()){
                                    nodePosition++;
                                    videoControlView.progressBar.setVisibility(View.VISIBLE);
                                    Toast.makeText(PlayVideoActivity.this, "正在准备下一个章节", Toast.LENGTH_SHORT).show();
                                    node_listview.performItemClick(node_listview.getChildAt(nodePosition), nodePosition, node_listview.getItemIdAtPosition(nodePosition));
                                    videoControlView.videoView.start();
                                    videoControlView.videoPauseImg.setImageResource(R.mipmap.video_pause);
                                } else {
                                    videoControlView.videoView.pause();
                                    videoControlView.videoPauseImg.setImageResource(R.mipmap.video_play);
                                    ToastUtil.showToast("已经是最后一章");
                                }



                            }
                        });
                        isNextStudyNeed = false;
                    }
                    // Same completion steps for single-video courses as in faceMatchResult.
                    if ("Mp4".equals(info.getCourseType()) || "JYScorm".equals(info.getCourseType())) {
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
                    // The end position is uploaded for every course type handled by
                    // uploadNstdcProgress.
                    uploadNstdcProgress();
                }else {
                    // Defers completion: the face check below reports to faceMatchResult, which
                    // reads isNextStudyNeed.
                    isNextStudyNeed = true;
                    face_limit_type = "for_course";
                    facematch_match();
                }

            }
        });
    }

    /**
     * Playback starts only on "continue"; "not now" just closes the dialog and leaves nothing
     * playing.
     */
    public void NoWifiAlert(Context context) {
        new AlertDialog.Builder(context).setTitle("警告").setIcon(android.R.drawable.ic_dialog_alert).
                setMessage("目前网络状态为:数据流量，是否继续播放视频?") .setCancelable(false).setPositiveButton("继续播放",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        playVideo(info);
                        dialog.dismiss();
                    }
                }).setNegativeButton("暂不播放", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Plays one node: it stops any pending reminder task, picks the local or online address, then
     * sets the start position and seek lock from the node status.
     */
    private void playNextNode(String courseName, NodeBean node) {
        if(mP4TimerTask!=null){
            mP4TimerTask.cancel();
            mP4TimerTask = null;
        }

        String extensionName = Filehelper.getInstance().getExtensionName(node.getMp4());
        // Downloaded nodes live at downrootPath/courseName/nodeId.ext.
        String localPath = AppConstants.downrootPath + courseName + "/" + node.getNodeId() + "." + extensionName;
        if (Filehelper.getInstance().fileIsExists(localPath)) {
            videoControlView.start(localPath);
        } else {
            // Unlike playVideo, any address containing "http" anywhere is used as is; others get
            // uriHead in front.
            if (node.getMp4().contains("http")) {
                videoControlView.start(node.getMp4());
            } else {
                videoControlView.start(uriHead + node.getMp4());
                LogUtils.e("playNextNode",uriHead + node.getMp4());
            }
        }
        //已完成的章节从头播放
        if (node.getStatus().equals("C")) {
            // A completed ("C") node restarts at 0 with seeking allowed.
            videoControlView.seekTo(0);
            videoControlView.videoSeekBar.setEnabled(true);
        } else {
            videoControlView.videoSeekBar.setEnabled(false);
            // Unfinished nodes resume from their saved seconds, cut to whole seconds then scaled:
            // "30.9" gives 30000 ms; null or empty gives 0.
            int nodePosition = node.getTime() == null || node.getTime().equals("") ? 0 : (int) (Double.parseDouble(node.getTime())) * 1000;
            videoControlView.seekTo(nodePosition);
        }
    }

    /**
     * Shown when the login poll ends on "offline": playback stops, and confirming cancels every
     * running download, clears the user and opens login.
     */
    public void showDialog() {
        videoControlView.videoView.stopPlayback();
        final AlertDialog alertDialog = new AlertDialog.Builder(PlayVideoActivity.this).create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_401);
        Button btn_confim = (Button) window.findViewById(R.id.btn_confim);
        btn_confim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                alertDialog.dismiss();
                for (org.xutils.common.Callback.Cancelable downloadInfo : MyApplication.downloadInfoMap.values()) {
                    if (downloadInfo != null) {
                        downloadInfo.cancel();
                    }
                }
                // NeedCallback is passed to the login screen along with the reset user; this
                // screen is then finished.
                Intent intent = new Intent(PlayVideoActivity.this, LoginActivity.class);
                User.getInstance().reset();
                intent.putExtra("NeedCallback", true);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * 人脸图片不存在时提示，清除保存的路径并跳到登录界面
     */
    public void showFaceImgDialog(Context context) {
        // Confirming stores a null face image path and opens login; this screen is not finished
        // here.
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_if_faceimg_exist);
        Button btn_confim = (Button) window.findViewById(R.id.btn_confim);
        btn_confim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                alertDialog.dismiss();
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("face_image", null);
                editor.commit();
                Intent intent = new Intent(PlayVideoActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Shows the attempts left after a failed, cancelled or timed-out check. Confirm retries while
     * attempts remain above 0; at 0, "for_back" closes the screen and "for_course" refills the
     * count and replays the node from the start, so the node is not completed.
     */
    public void DialogFaceLimit(String label){
        final AlertDialog alertDialog1 = new AlertDialog.Builder(this).create();
        alertDialog1.setCancelable(false);
        alertDialog1.show();
        Window window = alertDialog1.getWindow();
        window.setContentView(R.layout.dialog_face_limit);
        TextView title = (TextView) window.findViewById(R.id.face_limit_title);
        // The label carries the reason, e.g. "验证失败，", ahead of the count.
        title.setText(label+"当前验证剩余次数："+face_fail_overtime);

        Button btn_confim = (Button) window.findViewById(R.id.btn_confim);
        btn_confim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog1.dismiss();
                if (face_fail_overtime>0){
                    facematch_match();
                }else{
                    if (face_limit_type.equals("for_back")){
                        finish();
                    }else if (face_limit_type.equals("for_course")){
                        //人脸验证失败后不给完成学习，从头播放
                        face_fail_overtime = 3;
                        videoControlView.seekTo(0);
                        videoControlView.videoView.start();
                        videoControlView.videoPauseImg.setImageResource(R.mipmap.video_pause);
                    }
                }
            }
        });
    }

    /**
     * Offered when a course is finished but its exam is not passed; confirm applies the same
     * end-time check as the exam button.
     */
    public void DialogExamConfirm(){
        final AlertDialog alertDialog1 = new AlertDialog.Builder(this).create();
        alertDialog1.setCancelable(false);
        alertDialog1.show();
        Window window = alertDialog1.getWindow();
        window.setContentView(R.layout.dialog_exam_confirm);
        Button btn_cancel = (Button) window.findViewById(R.id.btn_cancel);
        Button btn_confim = (Button) window.findViewById(R.id.btn_confim);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                alertDialog1.dismiss();
            }
        });
        btn_confim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                alertDialog1.dismiss();
                if (examListInfo != null) {
                    if (TimeUtil.compare_date(examListInfo.getEndTime(), TimeUtil.getNowTime()) == 1) {
                        Intent intent = new Intent(PlayVideoActivity.this, ExamContentActivity.class);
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

    /**
     * 当前手机屏幕的方向发生改变时
     *
     * @param newConfig 当前手机屏幕的方向的配置
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // On the first landscape switch the portrait height is saved before the player goes full
        // screen; the download and exam buttons are hidden in full screen.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (hight == 0) {
                hight = videoControlView.getMeasuredHeight();
            }
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            videoControlView.setFullScreen();
            down.setVisibility(View.GONE);
            course_exam.setVisibility(View.GONE);
        } else {
            // Back in portrait the exam button follows the exam-id rule, but stays hidden while
            // the comment tab is open.
            if (TextUtils.isEmpty(info.getExamId()) || "0".equals(info.getExamId())) {
                course_exam.setVisibility(View.GONE);
            } else {
                if (showComment) {
                    course_exam.setVisibility(View.GONE);
                } else {
                    course_exam.setVisibility(View.VISIBLE);
                }
            }

            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Restores the player to the height saved on the first landscape switch.
            videoControlView.setNormalScreen(hight);
        }
    }

    // 监视手机物理返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back in portrait does not leave directly: it starts a "for_back" face check, and only a
        // passed check (or using up the attempts) closes the screen. super.onKeyDown is skipped
        // for back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isNextStudyNeed = false;
            int state = getResources().getConfiguration().orientation;
            if (state == Configuration.ORIENTATION_PORTRAIT) {//竖屏
                face_limit_type = "for_back";
                // With no attempts left the limit dialog is shown at once; its confirm then
                // finishes the screen.
                if (face_fail_overtime==0){
                    DialogFaceLimit("");
                }else{
                    facematch_match();
                }

            } else if (state == Configuration.ORIENTATION_LANDSCAPE) {//横屏
                // Back in landscape only turns the screen to portrait.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 人脸采集页面返回结果，按resultCode区分成功、取消和超时
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A capture with data takes one attempt and sends the enrolled image and the new capture
        // to the presenter; faceMatchResult receives the outcome and dismisses the progress
        // dialog.
        if (requestCode == REQUEST_CODE_MARCH && resultCode == RESULT_OK && data != null) {
            face_fail_overtime--;
            progressDialog=ProgressDlgUtil.showPD(this, "验证中...");
            String filePath = data.getStringExtra("file_path");
            String imagepath1 = sharedPreferences.getString("face_image", null);
            LogUtils.e("onActivityResult", "filePath=" + filePath + "=imagepath1=" + imagepath1);
            faceMatchPresenter.face_match(imagepath1, filePath);
        } else if (requestCode == REQUEST_CODE_MARCH && resultCode == RESULT_CANCELED){
            // Cancelling capture also uses an attempt; during the start check it closes the
            // screen.
            LogUtils.e("onActivityResult", "取消检测");
            face_fail_overtime--;
            if (face_limit_type.equals("for_start")){
                finish();
                return;
            }
            DialogFaceLimit("人脸采集取消");
        }else if (requestCode == REQUEST_CODE_MARCH && resultCode == FaceDetectExpActivity.RESULT_TIMEOUT){//人脸识别超时
            LogUtils.e("onActivityResult", "检测超时");
            face_fail_overtime--;
            if (face_limit_type.equals("for_start")){
                editor = sharedPreferences.edit();
                editor.putString("face_first_in","人脸采集超时");
                editor.commit();
                finish();
                return;
            }
            DialogFaceLimit("人脸采集超时，");
        }

    }

    @Override
    protected void onResume() {
        // Polling resumes only if onPause stopped it and a thread was started before; if the old
        // thread is still alive it sees the flag set again and keeps looping.
        super.onResume();
        // onPause ended the login poll; it polls again, with a new thread once the old one has ended
        if (!Activity_Survive && checkLoginThread != null) {
            this.Activity_Survive = true;
            if (!checkLoginThread.isAlive()) {
                checkLoginThread = new CheckLoginThread(this);
                checkLoginThread.start();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing this flag ends the login polling thread; onResume sets it back.
        this.Activity_Survive = false;// 活动停止记录
        // Clearing the flag above must happen even without a course, so that step comes before
        // this early return.
        if (info == null)
            return;
        videoControlView.videoView.pause();
        videoControlView.videoPauseImg.setImageResource(R.mipmap.video_play);
        LogUtils.e("onPause", "onPause");
        //未登录时不保存进度
        if (TextUtils.isEmpty(User.getInstance().getUsername())) return;
        // Node progress is updated when a row exists (not -1), otherwise inserted with the user
        // name.
        int currentPosition = videoControlView.videoView.getCurrentPosition();
        if (nodeItemAdapter.getNodeList() != null && nodeItemAdapter.getNodeList().size() > 0) {
            if (nodeProgressDao.findNodeProgress(info.getCourseId(), node.getNodeId()) != -1) {
                nodeProgressDao.updateNodeProgress(info.getCourseId(), node.getNodeId(), currentPosition);
            } else {
                nodeProgressDao.addNodeProgress(User.getInstance().getUsername(), info.getCourseId(), node.getNodeId(), currentPosition);
            }
        }
        if ("Mp4".equals(info.getCourseType()) || "JYScorm".equals(info.getCourseType())) {
            // Same elapsed-time formatting as uploadNstdcProgress, saved locally with the "online"
            // tag.
            final SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
            String hms = sdf.format(currentPosition - TimeZone.getDefault().getRawOffset());
            String uptime = hms.replace(":","").replace(" ","");
            LogUtils.e("uptime","ms=="+currentPosition+" "+"hms=="+hms+"uptime=="+uptime);
            playVideoPresenter.saveMp4Progress(uptime, info.getCourseId(), currentPosition, "online");//当前播放的时间
        }

        // For a course opened at a passed node index, the node list with its updated statuses is
        // written back to the downloaded course record.
        if (intentPosition != -1 && "JYAicc".equals(info.getCourseType())) {
            info.setNodeList(nodeItemAdapter.getNodeList());
            downCourseIndoDao.updateDownCoureseInfo(info.getCourseId(), info);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.Activity_Survive = false;// 活动销毁记录
        // Clearing the flag lets the polling thread stop after its current sleep; playback,
        // timers, the list entry and the progress dialog are released.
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
        if(progressDialog!=null){
            progressDialog.dismiss();
        }

    }

    @Override
    public void isSuccess(boolean isSuccess) {
        // Stores whether the last study data sync succeeded.
        this.isSyncStudyData = isSuccess;
    }

    @Override
    public void onCourseDetail(CourseInfo info) {
        // The server copy replaces info and supplies the exam. For "JYAicc" courses the node list
        // is loaded into the adapter before playVideo picks a node.
        if (info != null) {
            this.info = info;
            this.examListInfo = info.getExam();
            if ("JYAicc".equals(info.getCourseType())) {
                nodeList = info.getNodeList();
                nodeItemAdapter.setData(nodeList);
            }
            // Any positive network status other than 2 asks before playing over data traffic;
            // status 2 and no network play at once.
            if (NetworkStatus.getNetWorkStatus(this) > 0 && NetworkStatus.getNetWorkStatus(this) != 2) {
                NoWifiAlert(this);
            } else{
                playVideo(info);
            }

            //课程完成，进入考试弹框
            if (this.info.getBrowseScore()!=null&&this.info.getBrowseScore().contains("100") && this.info.getExam() != null && !this.info.getExam().getStatus().equals("合格")){
                // A finished course with an exam not yet passed ("合格") offers the exam. After the
                // start check the video also rewinds and seeking is unlocked.
                if (this.face_limit_type.equals("for_course")) {
                    DialogExamConfirm();
                }else if (this.face_limit_type.equals("for_start")) {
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
    public void onCourseProgress(String score) {
        LogUtils.e("onCourseProgress", score);
        // Progress updates from the presenter replace the stored score and both progress labels.
        info.setBrowseScore(score);
        course_progress.setText(info.getBrowseScore());
        course_progress_list.setText(info.getBrowseScore());
    }

    @Override
    public void onCourseCourseFail(String error) {
        // A failed detail load closes the screen after the message.
        ToastUtil.showToast(error);
        finish();
    }

    //视频播放超时提醒定时器
    class mP4TimerTask extends TimerTask {
        /**
         * Posts MP4_VIDEO_REMINDE to videoHandler so the reminder runs on the UI thread.
         */
        @Override
        public void run() {
            videoHandler.sendEmptyMessage(MP4_VIDEO_REMINDE);
        }
    }

    /**
     * The reminder task in use, or null. Each place that stops it cancels it and clears this
     * field.
     */
    private mP4TimerTask mP4TimerTask;
    /**
     * Shared with CheckLoginThread: while true the thread keeps polling. onPause, onDestroy and
     * onResume flip it.
     */
    private boolean Activity_Survive = true;
    private CheckLoginThread checkLoginThread;

    /**
     * Created on the activity's thread, so reminder messages are handled where views can be
     * changed.
     */
    private Handler videoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MP4_VIDEO_REMINDE) {
                // The reminder acts only while the video is playing: it pauses through the pause
                // button, drops the task and shows a dialog that only closes.
                if (videoControlView.videoView.isPlaying()){
                    LogUtils.e("MP4_提示");
                    videoControlView.videoPauseBtn.performClick();
                    if(mP4TimerTask!=null){
                        mP4TimerTask.cancel();
                        mP4TimerTask = null;
                        LogUtils.e("handleMessage","mP4TimerTask清空"+mP4TimerTask);
                    }
                    alertDialog1 = new AlertDialog.Builder(PlayVideoActivity.this).create();
                    alertDialog1.setCancelable(false);
                    alertDialog1.show();
                    Window window = alertDialog1.getWindow();
                    window.setContentView(R.layout.dialog_playnextnode);
                    final Button btn_confim = (Button) window.findViewById(R.id.btn_confim);
                    TextView dialog_content = (TextView) window.findViewById(R.id.dialog_content);
                    dialog_content.setText("继续播放");
                    btn_confim.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            alertDialog1.dismiss();
                        }
                    });
                }
            }
        }
    };
    AlertDialog alertDialog1;

    //登陆验证线程
    class CheckLoginThread extends Thread {
        private Context context;
        private Handler handler;
        /**
         * Built on the UI thread, so the Handler created here posts back to that thread.
         */
        public CheckLoginThread (Context context) {
            this.context = context;
            handler = new Handler();
        }

        @Override
        public void run()
        {
            // Polls login status until the activity stops or the server reports "offline"; an
            // interrupt only skips to the next loop.
            while(Activity_Survive)
            {
                try
                {
                    String strLoginStatus = playVideoPresenter.CheckLoginStatus();
                    // "offline" leaves the loop at once, without sleeping.
                    if (strLoginStatus != null && "offline".equals(strLoginStatus))
                    {
                        break;
                    }
                    sleep(30000);//三十秒钟循环一次
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }

            // After the loop, the forced logout runs on the UI thread only when the activity is
            // still active, which means the loop ended on "offline".
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (Activity_Survive) {
                        onPause();
                        showDialog();
                    }else {
                        LogUtils.i("PlayVideoActivity", "one Thread is stoped");
                    }
                }
            });
        }

    }


}
