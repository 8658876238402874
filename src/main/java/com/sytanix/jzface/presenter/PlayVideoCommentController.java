/*
 * Drives the comment section of a video page. It binds widgets inside a supplied root view, loads
 * course comments ten at a time through a CourseCommentListPresenter, and lets the user post a
 * rated comment from a dialog. The controller is itself the presenter's view, so both the list
 * callbacks and the add-comment callbacks come back here. currentPage is the shared state: the
 * refresh and load-more listeners set or raise it before each request, and the list callbacks read
 * it to choose between replacing and appending. The list callbacks also lower it again after a
 * failed load-more. The constructor must run initView before initData, because initData starts
 * loading on the layout that initView looks up.
 */
package com.sytanix.jzface.presenter;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.minovio.refresh.OnLoadMoreListener;
import com.minovio.refresh.OnRefreshListener;
import com.minovio.refresh.RefreshLoadLayout;
import com.sytanix.jzface.R;
import com.sytanix.jzface.adapter.PlayVideoCommentAdapter;
import com.sytanix.jzface.bean.CourseCommentBean;
import com.sytanix.jzface.contract.CourseCommentListContract;
import com.sytanix.jzface.utils.DialogShowUtils;
import com.sytanix.jzface.utils.ToastUtil;
import com.sytanix.jzface.widget.MyRatingBar;

import java.util.ArrayList;
import java.util.List;

public class PlayVideoCommentController implements CourseCommentListContract.View{
    private CourseCommentListContract.Presenter commentPresenter;
    private Context mContext;
    private RecyclerView evaluate_rcylv;
    private TextView comment_evalute,comment_count;
    private RatingBar commenthead_RatingBar;
    private List<CourseCommentBean> CommentList=new ArrayList<>();
    private PlayVideoCommentAdapter playVideoCommentAdapter;
    private RefreshLoadLayout evaluate_Srlt;
    private View headview;
    /**
     * Rating sent with a new comment. It starts at 5 and is overwritten from the dialog's rating
     * bar; because it is a field, a later dialog reuses the last rating unless the user changes
     * it.
     */
    private int ratingscore=5;
    /**
     * Page number of the latest list request. Value 1 makes the callbacks replace the list, and
     * any other value makes them append; it stays 0 until a refresh sets it.
     */
    private int currentPage=0;
    private String courseId;
    private LinearLayout comment_layout;
    private View view;
    private int lastVisibleItem;
    public PlayVideoCommentController(Context context, View view, String courseId) {
        this.mContext=context;
        this.courseId=courseId;
        this.view=view;
        initView();
        initData();
    }


    private void initView() {
        evaluate_rcylv=(RecyclerView)view.findViewById(R.id.evaluate_rcylv);
        evaluate_rcylv.setLayoutManager(new LinearLayoutManager(mContext));
        evaluate_Srlt=(RefreshLoadLayout) view.findViewById(R.id.evaluate_Srlt);
        playVideoCommentAdapter=new PlayVideoCommentAdapter(mContext);
        evaluate_rcylv.setAdapter(playVideoCommentAdapter);
        comment_evalute=(TextView)view.findViewById(R.id.commenthead_evalute);
        comment_count=(TextView)view.findViewById(R.id.comment_count);
        comment_layout=(LinearLayout) view.findViewById(R.id.comment_layout);
        commenthead_RatingBar=(RatingBar)view.findViewById(R.id.commenthead_RatingBar);
        comment_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCommentDialog();
            }
        });
        evaluate_Srlt.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLoadLayout refreshLoadLayout) {
                // Refresh always restarts at page 1, so getCourseCommentListSuccess clears the
                // adapter instead of appending.
                currentPage=1;
                commentPresenter.getCourseCommentList(courseId,"",currentPage+"","10");
            }
        });
        evaluate_Srlt.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLoadLayout refreshLoadLayout) {
                // Raised before the request is made. On failure or error it is lowered again: if
                // page 2 fails, currentPage goes back to 1 and the next load-more asks for page 2
                // again.
                currentPage++;
                commentPresenter.getCourseCommentList(courseId,"",currentPage+"","10");
            }
        });
    }
    private void initData() {
            // The refresh and load-more listeners call commentPresenter, so it has to exist before
            // initialLoad below starts a load.
            if(commentPresenter==null){
                commentPresenter=new CourseCommentListPresenter(this);
            }
            evaluate_Srlt.initialLoad();
    }
    //评论课程界面
    private void showCommentDialog() {
        // The dialog is shown first and its window content is set afterwards. The findViewById
        // calls below depend on dialog_comment being the window's layout by then.
        AlertDialog dlg = new AlertDialog.Builder(mContext).create();
        dlg.setCanceledOnTouchOutside(true);
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.dialog_comment);
        WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值
        // On a 1080-pixel-wide screen this gives 864 pixels; the int cast drops any fraction.
        p.width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.8); //宽度设置为屏幕宽度的0.8
        window.setAttributes(p);     //设置生效
        // Clearing these two window flags lets the EditText in the dialog take focus and receive
        // soft keyboard input.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        final MyRatingBar data_show_RatingBar=(MyRatingBar)window.findViewById(R.id.dialog_comment_RatingBar);
        final EditText comment_et=(EditText)window.findViewById(R.id.dialog_comment_et);
        final TextView comment_recommend=(TextView)window.findViewById(R.id.comment_recommend);
        comment_et.requestFocus();
        TextView dialog_comment_commit=(TextView)window.findViewById(R.id.dialog_comment_commit);
        data_show_RatingBar.setOnRatingChangeListener(new MyRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float RatingHint) {
                // The float rating is cast to int, so a value such as 3.5 is stored as 3, and none
                // of the exact matches below fire for it, which leaves the previous label text in
                // place.
                ratingscore=(int)RatingHint;
                if (RatingHint==5.0){
                    comment_recommend.setText("极佳");
                }
                if (RatingHint==4.0){
                    comment_recommend.setText("推荐");
                }
                if (RatingHint==3.0){
                    comment_recommend.setText("良好");
                }
                if (RatingHint==2.0){
                    comment_recommend.setText("一般");
                }
                if (RatingHint==1.0){
                    comment_recommend.setText("较差");
                }
            }
        });
        dialog_comment_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the text is checked, so on empty input only the toast
                // remains.
                dlg.dismiss();
                String commtent_str=comment_et.getText().toString();
                    // Whitespace is removed only for this emptiness test; the text submitted below
                    // keeps its original spacing.
                    if (TextUtils.isEmpty(commtent_str.replaceAll("\\s","").replaceAll("\n",""))){
                        ToastUtil.showToast("请输入评论内容");
                    }else{
                        commentPresenter.addCourseComment(courseId,commtent_str,ratingscore);

                    }

            }
        });

    }

    @Override
    public void getCourseCommentListSuccess(String total, List<CourseCommentBean> beanList) {
        // Page 1 clears and refills the adapter, and later pages append. The second argument
        // passed to the layout is beanList.isEmpty() on refresh and its negation on load-more.
        if (currentPage==1){
            playVideoCommentAdapter.addAllAfterClear(beanList);
            evaluate_Srlt.finishRefresh(true,beanList.isEmpty());
        }else{
            playVideoCommentAdapter.addAll(beanList);
            evaluate_Srlt.finishLoadMore(true,!beanList.isEmpty());
        }
        // total is shown exactly as received, with no parsing.
        comment_count.setText("评论详情("+total+"个评论)");
    }

    @Override
    public void getCourseCommentListFailure(int errorcode, String msg) {
        // A 401 opens the logout dialog but does not return, so the page handling and the toast
        // below still run.
        if(errorcode==401){
            DialogShowUtils.showLoginOutDialog(mContext);
        }
        if (currentPage==1){
            evaluate_Srlt.finishRefresh(false);
        }else{
            currentPage--;
            evaluate_Srlt.finishLoadMore(false);
        }
        ToastUtil.showToast(msg);
    }

    @Override
    public void getCourseCommentListError(String error) {
        if (currentPage==1){
            evaluate_Srlt.finishRefresh(false);
        }else{
            currentPage--;
            evaluate_Srlt.finishLoadMore(false);
        }
        ToastUtil.showToast(error);
    }

    @Override
    public void onAddCourseCommentSuccess() {
        // Setting currentPage to 1 before requesting page 1 makes the success handler replace the
        // list rather than append the fresh first page to it.
        currentPage=1;
        commentPresenter.getCourseCommentList(courseId,"","1","10");
        ToastUtil.showToast("评论提交成功");
    }

    @Override
    public void onAddCourseCommentFailure(int code, String msg) {
        // As with list failures, a 401 shows the logout dialog and the message is still toasted
        // afterwards.
        if(code==401){
            DialogShowUtils.showLoginOutDialog(mContext);
        }
        ToastUtil.showToast(msg);
    }

    @Override
    public void onAddCourseCommentError(String error) {
        ToastUtil.showToast(error);
    }
}
