/*
 * Shows a course PDF only after a face check passes, then enforces a minimum reading time per page
 * and reports reading progress. Creation starts the face check, and a successful match asks the
 * presenter for course details. The success callback for those details downloads the file on a
 * worker thread and posts the outcome to a main-thread Handler, which loads the PDFView.
 * Page-change callbacks compare the shown page with processPage and use the shared CountDownTimer
 * and couldChangepage flag to hold back forward paging for 30 seconds per page. Face-check
 * outcomes arrive through onActivityResult and faceMatchResult, which share the attempt counter
 * and the face_limit_type mode.
 */
package com.sytanix.jzface.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.minovio.base.BaseActivity;
import com.sytanix.jzface.APIService;
import com.sytanix.jzface.Config;
import com.sytanix.jzface.R;
import com.sytanix.jzface.bean.CourseInfo;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.exception.FaceError;
import com.sytanix.jzface.face.facematch.FaceCallBack;
import com.sytanix.jzface.face.facematch.FaceMatchPresenter;
import com.sytanix.jzface.face.model.AccessToken;
import com.sytanix.jzface.ijkplayer.PDFCourseContract;
import com.sytanix.jzface.ijkplayer.PDFCoursePresenter;
import com.sytanix.jzface.utils.FileUtils;
import com.sytanix.jzface.utils.LogUtils;
import com.sytanix.jzface.utils.OnResultListener;
import com.sytanix.jzface.utils.ProgressDlgUtil;
import com.sytanix.jzface.utils.ToastUtil;

import java.io.File;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayPdfActivity extends BaseActivity implements PDFCourseContract.View, FaceCallBack.FaceMatchCallBack {
    private PDFView pdfView;
    private ProgressBar pdfviewPb;
    private RelativeLayout pdfBackRat;
    private TextView currentPageTv, pdf_titleTv;

    /**
     * Zero-based page the PDF opens on, set from the saved server progress before the file is
     * loaded.
     */
    private int currentJumpPage = 0;
    /**
     * One-based number of the furthest page reached; a forward move past it is kept only while
     * couldChangepage is true, and each kept move raises it by one.
     */
    private int processPage = 0;
    private String courseUrl;
    private String coursePath = "";
    private String filename = "";
    //是否可以翻页
    private boolean couldChangepage = false;
    private PDFCourseContract.Presenter mPresenter;
    /**
     * Only one timer is live at a time, because each init method cancels the previous one before
     * starting its own.
     */
    private CountDownTimer mReminderTimer;//倒计时Timer
    /**
     * Updated after every touch event in dispatchTouchEvent, so each MOVE delta is measured from
     * the previous event rather than from the gesture start.
     */
    private int mLastXIntercept;/*滑动事件拦截参数*/
    private int mLastYIntercept;
    private String courseId;

    public FaceMatchPresenter faceMatchPresenter;

    /**
     * onActivityResult only reacts to results returned under this request code, which the liveness
     * capture is started with.
     */
    private static final int REQUEST_CODE_MARCH = 100;

    private AlertDialog alertDialog;
    private ProgressDialog progressDialog;

    SharedPreferences.Editor editor;
    SharedPreferences sharedPreferences;

    /**
     * Decremented on every capture result (success, cancel or timeout) and reset to 3 on a
     * successful match; a token refresh adds one back outside start mode.
     */
    public int face_fail_overtime = 3;//人脸认证剩余次数
    /**
     * Selects the failure handling: for_start closes the activity at once, for_back closes it once
     * attempts run out, and for_course restores the attempts instead.
     */
    public String face_limit_type = "for_start";//人脸认证类型"for_start","for_course","for_back"

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_pdf);
        if (getIntent() != null) {
            courseId = getIntent().getStringExtra("COURSE_ID");
        }

        Log.e("sx", " courseId===" + courseId);
        // The presenter receives this activity as both context and view, so course-detail and
        // upload results return through the View callbacks below.
        mPresenter = new PDFCoursePresenter(this, this);

        // The "share" preferences hold face_image, the reference image path used for matching, and
        // face_first_in, a message written when the start check ends without success.
        sharedPreferences = getSharedPreferences("share", MODE_PRIVATE);
        faceMatchPresenter = new FaceMatchPresenter(this);

        pdfView = findViewById(R.id.pdfView);
        pdfviewPb = findViewById(R.id.pdfviewPb);
        currentPageTv = findViewById(R.id.currentPageTv);
        pdf_titleTv = findViewById(R.id.pdf_titleTv);
        pdfBackRat = findViewById(R.id.pdfBackRat);

        // The course is not requested here; course details are fetched only after faceMatchResult
        // reports success in for_start mode.
        if (face_limit_type.equals("for_start")) {
            facematch_match();
        }

        pdfBackRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //防止倒计时未结束，直接进行上一级操作
                if (mReminderTimer != null) {
                    mReminderTimer.cancel();
                    mReminderTimer = null;
                }
                // Page numbers sent to the server count from 1, hence getCurrentPage()+1. Before the
                // PDF shows there are no pages, and the saved page stays.
                if (pdfView.getPageCount() > 0) {
                    mPresenter.uploadCourseProgress(courseId, pdfView.getCurrentPage() + 1, pdfView.getPageCount());
                }
                finish();
            }
        });

    }

    /**
     * 开始倒计时2s，倒计时中即可翻页
     */
    private void initReminderTimer() {
        // Cancelling first keeps a single live timer, so a stale 30-second timer cannot later
        // switch paging off again.
        if (mReminderTimer != null) {
            mReminderTimer.cancel();
            mReminderTimer = null;
        }
        // CountDownTimer delivers its first onTick right after start, so paging is unlocked almost
        // at once rather than after 2 seconds; onFinish only repeats the same settings.
        mReminderTimer = new CountDownTimer(2000, 1000) {
            @Override
            public void onTick(long l) {
                // The isFinishing check skips touching the view while the activity is closing;
                // onFinish has no such check.
                if (!isFinishing()) {
                    Log.e("sx", "2秒11111");
                    couldChangepage = true;
                    pdfView.setSwipeEnabled(true);

                }

            }

            @Override
            public void onFinish() {
                Log.e("sx", "2秒22222");
                pdfView.setSwipeEnabled(true);
                couldChangepage = true;
            }
        }.start();
    }

    /**
     * 开始倒计时30s,每页显示30s钟
     * 倒计时中（翻页后无法翻页功能）
     */
    private void initReminderNewTimer() {
        if (mReminderTimer != null) {
            mReminderTimer.cancel();
            mReminderTimer = null;
        }
        // Every tick, starting just after start, sets the lock again, so paging stays blocked for
        // the full 30 seconds and only onFinish releases it.
        mReminderTimer = new CountDownTimer(30000, 1000) {
            @Override
            public void onTick(long l) {
                if (!isFinishing()) {
                    Log.e("sx", "30秒11111");
                    couldChangepage = false;

                    pdfView.setSwipeEnabled(false);

                }

            }

            @Override
            public void onFinish() {
                Log.e("sx", "30秒22222");
                pdfView.setSwipeEnabled(true);
                couldChangepage = true;
            }
        }.start();
    }


    /**
     * 初始化pdfview
     */
    public void initPdfview() {
        pdfviewPb.setVisibility(View.VISIBLE);
        // coursePath is set by the download thread and filename by the handler before this runs,
        // so the PDF is read from the downloaded local file.
        Uri uri = Uri.fromFile(new File(coursePath, filename));
        pdfView.fromUri(uri)
                .enableSwipe(true) // allows to block changing pages using swipe
                .swipeHorizontal(true)
                .enableDoubletap(false)
                .defaultPage(currentJumpPage)
                .onLoad(new OnLoadCompleteListener() {
                    @Override
                    public void loadComplete(int nbPages) {
                        //加载完成执行
                        pdfviewPb.setVisibility(View.GONE);
                        // Single-page documents keep the default background colour.
                        if (nbPages != 1) {
                            pdfView.setBackgroundColor(getResources().getColor(R.color.gray_AD));
                        }
                        currentPageTv.setVisibility(View.VISIBLE);
                        // The label always starts at "1/n" here; the page-change callback rewrites
                        // it from then on.
                        currentPageTv.setText(1 + "/" + nbPages);
                        //加载完后开始计数
                        initReminderNewTimer();
                        Log.e("sx", "6666");
                    }
                })
                .onPageChange(new OnPageChangeListener() {
                    @Override
                    //page 当前显示页 pageCount 总页数
                    public void onPageChanged(int page, int pageCount) {
                        currentPageTv.setText((page + 1) + "/" + pageCount);

                        // page is zero-based and processPage one-based, so this branch means the
                        // reader moved past the furthest page reached; for example, with
                        // processPage 3, a swipe from index 2 to index 3 gives 4 > 3.
                        if (page + 1 > processPage) {
                            //翻页后启动30秒计时器，计时器没有结束前无法翻页
                            if (couldChangepage) {
                                // When paging is allowed, the new page restarts the 30-second lock
                                // and reports the one-based page and total; in the example,
                                // processPage becomes 4.
                                initReminderNewTimer();
                                Log.e("sx", "7777");
                                mPresenter.uploadCourseProgress(courseId, pdfView.getCurrentPage() + 1, pdfView.getPageCount());
                                processPage += 1;
                            } else {
                                Log.e("sx", "55555");
                                ToastUtil.showToast("每页须阅览30秒才能翻页！");
                                // Jumping back to index processPage-1 (index 2 when processPage is
                                // 3) fires this callback again with page+1 equal to processPage,
                                // which matches neither branch, so no loop starts.
                                pdfView.jumpTo(processPage - 1);
                            }

                        } else if (page + 2 == processPage) {
                            //防止快速点击翻到后面页面
                            initReminderTimer();
                            Log.e("sx", "8888");
                        }
                    }
                })
                .enableAnnotationRendering(false) // render annotations (such as comments, colors or forms)
                .password(null)
                .scrollHandle(null)
                .enableAntialiasing(true) // improve rendering a little bit on low-res screens
                .pageSnap(true) // snap pages to screen boundaries
                .autoSpacing(true) // add dynamic spacing to fit each page on its own on the screen
                .pageFling(true) // make a fling change only a single page like ViewPager
                .load();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful capture returns file_path in the data Intent; it is matched against the
        // stored face_image path, and the answer comes back through faceMatchResult.
        if (requestCode == REQUEST_CODE_MARCH && resultCode == RESULT_OK && data != null) {
            //人脸识别采集成功
            face_fail_overtime--;
            // Kept in the field so that faceMatchResult can dismiss it when the match answer
            // arrives.
            progressDialog = ProgressDlgUtil.showPD(PlayPdfActivity.this, "验证中...");
            String filePath = data.getStringExtra("file_path");
            String imagepath1 = sharedPreferences.getString("face_image", null);
            LogUtils.e("onActivityResult", "filePath=" + filePath + "=imagepath1=" + imagepath1);
            faceMatchPresenter.face_match(imagepath1, filePath);
        } else if (requestCode == REQUEST_CODE_MARCH && resultCode == RESULT_CANCELED) {
            //人脸识别取消
            LogUtils.e("onActivityResult", "取消检测");
            face_fail_overtime--;
            // In start mode, cancelling the capture closes the activity; other modes show the
            // retry dialog with the remaining count.
            if (face_limit_type.equals("for_start")) {
                finish();
            } else {
                DialogFaceLimit("人脸采集取消，");
            }

        } else if (requestCode == REQUEST_CODE_MARCH && resultCode == FaceDetectExpActivity.RESULT_TIMEOUT) {
            //超时
            LogUtils.e("onActivityResult", "检测超时");
            face_fail_overtime--;
            if (face_limit_type.equals("for_start")) {
                editor = sharedPreferences.edit();
                // face_first_in records why the start check ended, and commit writes it before the
                // activity closes.
                editor.putString("face_first_in", "人脸采集超时");
                editor.commit();
                finish();
            } else {
                DialogFaceLimit("人脸采集超时，");
            }

        }
    }

    /**
     * Builds a non-cancelable dialog with the remaining attempts; confirming retries the capture
     * while the count is above zero. At zero, for_back closes the activity and for_course restores
     * 3 attempts without starting a capture.
     */
    public void DialogFaceLimit(String title) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_face_limit);
        TextView tv_face_limit_title = window.findViewById(R.id.face_limit_title);
        tv_face_limit_title.setText(title + "当前验证剩余次数：" + face_fail_overtime);
        Button btn_confim = window.findViewById(R.id.btn_confim);
        btn_confim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (face_fail_overtime > 0) {
                    facematch_match();
                } else {
                    if (face_limit_type.equals("for_back")) {
                        finish();
                    } else if (face_limit_type.equals("for_course")) {
                        face_fail_overtime = 3;
                    }
                }
            }
        });

    }

    public void facematch_match() {
        // Users flagged as no-face-login skip the capture and go straight to the success path of
        // faceMatchResult.
        if (!User.getInstance().isNoFaceLogin()) {
            String face_image_url = sharedPreferences.getString("face_image", "");

            // Without the reference image on disk there is nothing to match against, so the user
            // is sent to log in again instead of to capture.
            boolean is_exist = new File(face_image_url).exists();
            if (!is_exist) {
                showFaceImgDialog(this);
            } else {
                int delaySecond = new Random().nextInt(10);
                Intent intent = new Intent(this, FaceLivenessExpActivity.class);
                // The liveness result is handled in onActivityResult under REQUEST_CODE_MARCH.
                startActivityForResult(intent, REQUEST_CODE_MARCH);
            }
        } else {
            faceMatchResult("success");
        }
    }


    /**
     * 生成课程浏览进度的JSON
     */
    public String buildJsonString(int page, int totalPage) {
        // Produces {"jysign":"","Data":{"CId":courseId,"Params":[...]}}; for page 4 of 10 the
        // Params array holds {"m":"PDFPage","v":4} and {"m":"PDFTotalPage","v":10}. On
        // JSONException it returns whatever was built before the failure.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("jysign", "");
            //data
            JSONObject dataObject = new JSONObject();
            dataObject.put("CId", courseId);
            //params
            JSONArray paramsArray = new JSONArray();

            JSONObject pageObject = new JSONObject();
            pageObject.put("m", "PDFPage");
            pageObject.put("v", page);

            JSONObject totalPageObject = new JSONObject();
            totalPageObject.put("m", "PDFTotalPage");
            totalPageObject.put("v", totalPage);

            paramsArray.put(pageObject);
            paramsArray.put(totalPageObject);
            dataObject.put("Params", paramsArray);
            jsonObject.put("Data", dataObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    public void showFaceImgDialog(Context mContext) {
        // The dialog cannot be dismissed by touching outside; its button clears the stored
        // face_image entry and opens LoginActivity.
        final AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_if_faceimg_exist);
        Button btn_confim = window.findViewById(R.id.btn_confim);
        btn_confim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("face_image", null);
                editor.commit();
                Intent intent = new Intent(PlayPdfActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press returns without calling super, so the Activity's default back
        // handling, which starts in super.onKeyDown, does not run; repeats of a held key still
        // reach super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

            return false;
        } else

            return super.onKeyDown(keyCode, event);

    }

    @Override
    public void getCourseDetailSuccess(CourseInfo courseInfo) {
        pdf_titleTv.setText(courseInfo.getCourseName());
        // Relative URLs without "http" get the fixed site prefix; full URLs are used as they are.
        if (courseInfo.getOnlineUrl().contains("http")) {
            courseUrl = courseInfo.getOnlineUrl();
        } else {
            courseUrl = "http://www.elearning.example/" + courseInfo.getOnlineUrl();
        }
        // A saved PDFPage of 0 means no progress: open at index 0, with page 1 as the furthest
        // page. Otherwise, a saved page of 5 opens at index 4 with processPage 5.
        if (courseInfo.getMore().getPDFPage() == 0) {
            currentJumpPage = 0;
            processPage = 1;
        } else {
            currentJumpPage = courseInfo.getMore().getPDFPage() - 1;
            processPage = courseInfo.getMore().getPDFPage();
        }

        // The download runs off the main thread; results go through the handler because the views
        // may only be touched on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The last path segment serves both as the saved file name and as the name passed
                // to the handler.
                String[] urls = courseUrl.split("/");
                //判断版本号，使path路径正确
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    coursePath = getExternalFilesDir("").getAbsolutePath() + "/";
                } else {
                    coursePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "file" + "/";
                }
                // Return code 0 or 1 leads the handler to load the PDF, -1 leads to a failure
                // toast, and any other value posts no message at all.
                int resultCode = FileUtils.downFile(courseUrl, coursePath, urls[urls.length - 1]);
                Log.e("sx", "111===" + coursePath);
                Log.e("sx", "222===" + coursePath + courseInfo.getCacheVersion());
                if (resultCode == 0) {
                    Message message = new Message();
                    message.what = 0;
                    message.obj = urls[urls.length - 1];
                    handler.sendMessage(message);
                } else if (resultCode == 1) {
                    Message message = new Message();
                    message.what = 1;
                    message.obj = urls[urls.length - 1];
                    handler.sendMessage(message);
                } else if (resultCode == -1) {
                    Message message = new Message();
                    message.what = -1;
                    message.obj = urls[urls.length - 1];
                    handler.sendMessage(message);
                }
            }
        }).start();

    }

    @Override
    public void getCourseDetailFail(int errorCode, String msg) {
        // A detail failure shows the server message and closes the activity, whereas a network
        // error only shows a toast and stays.
        ToastUtil.showToast(msg);
        finish();
    }

    @Override
    public void getCourseDetailError() {
        ToastUtil.showToast("网络请求出错");
    }


    @Override
    public void onUploadCourseProgressSuccess() {


    }

    @Override
    public void onUploadCourseProgressFail(int errorCode, String msg) {
        ToastUtil.showToast(msg);
    }

    @Override
    public void onUploadCourseProgressError() {
        ToastUtil.showToast("网络请求出错，进度上传失败");
    }

    @Override
    public void setPresenter(PDFCourseContract.Presenter presenter) {
        // Replaces the presenter that onCreate created.
        mPresenter = presenter;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the alertDialog field is dismissed here.
        if (alertDialog != null) {
            alertDialog.dismiss();
        }

        // Releases the PDFView's loaded document.
        pdfView.recycle();
        if (mReminderTimer != null) {
            // Cancelling stops further ticks from calling setSwipeEnabled on the recycled view.
            mReminderTimer.cancel();
            mReminderTimer = null;
        }
    }

    /**
     * Created as a field on the main thread, so the no-argument Handler binds to the main looper
     * and handleMessage runs on the UI thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Both 0 and 1 load the file; only 0 hides the progress bar first, and initPdfview
                // shows it again until loading completes.
                case 0:
                    pdfviewPb.setVisibility(View.GONE);
                    filename = msg.obj.toString();
                    initPdfview();
                    break;
                case 1:
                    filename = msg.obj.toString();
                    initPdfview();
                    break;
                default:
                    ToastUtil.showToast("文件查看失败，请检查网络");
                    break;
            }
        }
    };

    //拦截翻页滑动手势
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int mX = (int) ev.getX();
        int mY = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                int deltaX = mX - mLastXIntercept;
                int deltaY = mY - mLastYIntercept;
                // Horizontally dominant moves during the lock produce a toast on every such MOVE
                // event; the event is always passed on, and the blocking itself comes from
                // setSwipeEnabled.
                if (Math.abs(deltaX) > Math.abs(deltaY)) {
                    //couldChangepage为假时，不可翻页
                    if (!couldChangepage) {
                        Log.e("sx", "55555");
                        ToastUtil.showToast("每页须阅览30秒才能翻页！");
                    }
                }
                break;
            default:
                break;
        }
        mLastXIntercept = mX;
        mLastYIntercept = mY;
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void faceMatchResult(String result) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        Log.e("faceMatchResult", result);
        // Success restores 3 attempts; only in start mode does it go on to fetch the course
        // details.
        if (result.equals("success")) {
            face_fail_overtime = 3;
            if (face_limit_type.equals("for_start")) {
                mPresenter.getCourseDetail(courseId);//获取课程详情
                if (!User.getInstance().isNoFaceLogin()) {
                    ToastUtil.showToast("人脸验证成功！");
                }
            }

        } else if (result.equals("error")) {

            ToastUtil.showToast("网络连接失败..");
            if (face_limit_type.equals("for_start")) {
                finish();
            }
        } else if (result.equals("tokenExpired")) {
            // An expired token shows a non-cancelable dialog while a new token is fetched with the
            // configured API key and secret; the listener callbacks leave the UI work to
            // runOnUiThread.
            progressDialog = ProgressDialog.show(this, "", "人脸验证令牌过期，正在重新获取...", true, false);
            APIService.getInstance().initAccessTokenWithAkSk(new OnResultListener<AccessToken>() {
                @Override
                public void onResult(AccessToken result) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    LogUtils.i("wtf", "AccessToken refreshed");
                    if (face_limit_type.equals("for_start")) {
                        // The token callback runs on a worker thread; the toast and the next
                        // capture run on the main thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToast("获取验证令牌成功！");
                                facematch_match();
                            }
                        });
                    } else {
                        // Outside start mode, the attempt used on the expired token is given back,
                        // so a count of 2 after the capture returns to 3 before the dialog shows
                        // it.
                        if (face_fail_overtime >= 0) {
                            face_fail_overtime += 1;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    DialogFaceLimit("获取验证令牌成功，");
                                }
                            });
                        }
                    }

                }

                @Override
                public void onError(FaceError error) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    LogUtils.e("xx", "AccessTokenError:" + error);
                    if (face_limit_type.equals("for_start")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToast("获取验证令牌失败！请检查网络");
                                finish();
                            }
                        });
                    } else {
                        // Outside start mode, a failed token refresh also gives back the attempt
                        // but only shows a toast, with no retry dialog.
                        if (face_fail_overtime >= 0) {
                            face_fail_overtime += 1;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showToast("获取验证令牌失败！请检查网络");
                                }
                            });
                        }
                    }
                    error.printStackTrace();
                }
            }, this, Config.apiKey, Config.secretKey);

        } else {
            // Any other result is treated as a failed match: start mode records face_first_in and
            // closes; otherwise the dialog shows the attempts left, for example 2 after the first
            // failure.
            if (face_limit_type.equals("for_start")) {
                editor = sharedPreferences.edit();
                editor.putString("face_first_in", "人脸验证失败");
                editor.commit();
                finish();
            } else {
                if (face_fail_overtime >= 0) {
                    DialogFaceLimit("验证失败，");
                }

            }


        }
    }
}
