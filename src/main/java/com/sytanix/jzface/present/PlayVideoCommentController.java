/*
 * Drives the comment list for one course. It binds a RecyclerView that has a header view, loads
 * comments page by page, and posts new comments with a star rating from a dialog. The constructor
 * looks up views in the given View and loads page 1 at once, so that View must already contain the
 * list and the refresh layout. Pull-to-refresh and scrolling to the end both call
 * getCourseCommentList, and currentPage tracks the last page requested; a failed later page rolls
 * it back. A successful AddCourseComment reloads page 1.
 */
package com.sytanix.jzface.present;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.callback.Callback;
import com.minovio.util.JsonUitl;
import com.sytanix.jzface.R;
import com.sytanix.jzface.adapter.PlayVideoCommentAdapter;
import com.sytanix.jzface.bean.CourseCommentBean;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.utils.DialogShowUtils;
import com.sytanix.jzface.utils.LogUtils;
import com.sytanix.jzface.utils.ToastUtil;
import com.sytanix.jzface.widget.MyRatingBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayVideoCommentController {

    private TextView comment_count;
    private TextView comment_evalute;
    private SwipeRefreshLayout evaluate_Srlt;
    private RecyclerView evaluate_rcylv;
    private Context mContext;
    private String courseId;
    private View view;
    private LinearLayout comment_layout;
    private View headview;
    private PlayVideoCommentAdapter playVideoCommentAdapter;
    /**
     * Updated on every scroll event and read when scrolling stops, to decide whether the list end
     * is in view.
     */
    private int lastVisibleItem;
    /**
     * Handed to the adapter at creation; this class itself reads only its size, for logging.
     */
    private List<CourseCommentBean> CommentList = new ArrayList<>();
    private RatingBar commenthead_RatingBar;
    /**
     * Starts at 5 and is a field, so a later dialog reuses the last chosen score unless the bar is
     * changed again.
     */
    private int ratingscore = 5;
    private View header;
    /**
     * Holds the last page requested. Refresh and a successful post set it to 1, scrolling raises
     * it, and a failed later page lowers it.
     */
    private int currentPage = 1;

    public PlayVideoCommentController(Context mContext, View view, String courseId) {
        this.mContext = mContext;
        this.courseId = courseId;
        this.view = view;
        // initView must run before initData, because the reply handlers use the adapter and header
        // views that initView creates.
        initView();
        initData();
    }

    private void initView() {

        evaluate_rcylv = (RecyclerView) view.findViewById(R.id.evaluate_rcylv);
        evaluate_rcylv.setLayoutManager(new LinearLayoutManager(mContext));
        evaluate_Srlt = (SwipeRefreshLayout) view.findViewById(R.id.evaluate_Srlt);
        playVideoCommentAdapter = new PlayVideoCommentAdapter(mContext, CommentList);
        evaluate_rcylv.setAdapter(playVideoCommentAdapter);
        // The header is inflated against the list for its layout params but not attached (false).
        // The adapter displays it, and the header's own views are found inside it, not in the main
        // view.
        header = LayoutInflater.from(mContext).inflate(R.layout.playcomment_head, evaluate_rcylv, false);
        playVideoCommentAdapter.setHeaderView(header);

        comment_evalute = (TextView) header.findViewById(R.id.commenthead_evalute);
        comment_count = (TextView) header.findViewById(R.id.comment_count);
        comment_layout = (LinearLayout) header.findViewById(R.id.comment_layout);
        commenthead_RatingBar = (RatingBar) header.findViewById(R.id.commenthead_RatingBar);
        comment_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCommentDialog();
            }
        });

        evaluate_Srlt.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh always restarts from page 1 and discards the paging position.
                currentPage = 1;
                getCourseCommentList(courseId, "", currentPage, 10);
            }
        });
        evaluate_rcylv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads the next page only when scrolling stops with the last item in view and no
                // refresh is running. For example, with getItemCount() 11 and lastVisibleItem 10,
                // 10 + 1 == 11 triggers the request.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == playVideoCommentAdapter.getItemCount() && !evaluate_Srlt.isRefreshing()) {


                    playVideoCommentAdapter.changeMoreStatus(0);
                    // currentPage is raised before the request, and onFailure lowers it again if
                    // this page fails.
                    currentPage++;
                    getCourseCommentList(courseId, "", currentPage, 10);

                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Saved on every scroll so that onScrollStateChanged can test it once scrolling
                // stops.
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            }
        });


    }

    private void initData() {

        // currentPage already starts at 1, so passing 1 keeps the two in step.
        getCourseCommentList(courseId, "", 1, 10);
    }

    /**
     * 获取课程评论列表
     */
    public void getCourseCommentList(String CourseId, String Keyword, final int Page, int Rows) {
        // Page is final so the callbacks can tell whether the reply is for the first page and
        // whether to undo a page step on failure.
        String url = "https://www.learning.example/api/mobile/getCourseCommentList?";
        Map<String, String> params = new HashMap<>();
        params.put("courseId", CourseId);
        params.put("Keyword", Keyword);
        params.put("Page", String.valueOf(Page));
        params.put("Rows", String.valueOf(Rows));
        Map<String, String> heads = new HashMap<>();
        heads.put("ASPXAUTH", User.getInstance().getSign() + "");
        OkHttpUtil.getDefault(this).doAsync(HttpInfo.Builder().setUrl(url).addParams(params).addHeads(heads).setRequestType(HttpInfo.POST).build(), new Callback() {
            @Override
            public void onFailure(HttpInfo info) throws IOException {
                String result = info.getRetDetail();
                // The refresh spinner is stopped on failure as well as on success.
                evaluate_Srlt.setRefreshing(false);
                // Only a later page that is still the current one is undone. For example, if page
                // 3 fails, currentPage goes from 3 back to 2, and the next scroll asks for 3
                // again. If a refresh has meanwhile reset currentPage to 1, it stays 1.
                if (Page > 1 && currentPage == Page) {
                    currentPage--;
                }
                LogUtils.e("getCourseCommentList", result);
            }

            @Override
            public void onSuccess(HttpInfo info) throws IOException, JSONException {
                String result = info.getRetDetail();
                evaluate_Srlt.setRefreshing(false);
                JSONObject jsonObject = new JSONObject(result);
                String type = jsonObject.optString("Type");
                if ("401".equals(type)) {
                    DialogShowUtils.showLoginOutDialog(mContext);
                } else {
                    // getJSONObject throws JSONException if Data is missing. TotalCount is read as
                    // text and shown as is.
                    JSONObject jsonObject1 = jsonObject.getJSONObject("Data");
                    String TotalCount = jsonObject1.optString("TotalCount");
                    JSONArray List = jsonObject1.optJSONArray("List");
                    List<CourseCommentBean> courseCommentBeanList = JsonUitl.stringToList(List.toString(), CourseCommentBean.class);
                    // Page 1 (from start-up, refresh or a new post) goes through AddHeaderItem,
                    // and later pages go through AddFooterItem.
                    if (Page == 1) {
                        playVideoCommentAdapter.AddHeaderItem(courseCommentBeanList);
                    } else {
                        playVideoCommentAdapter.AddFooterItem(courseCommentBeanList);
                    }
                    // The header's count text is rewritten from TotalCount on every successful
                    // page.
                    comment_count.setText("评论详情(" + TotalCount + "个评论)");
                    playVideoCommentAdapter.notifyDataSetChanged();
                    evaluate_Srlt.setRefreshing(false);
                    // Set to 2 after each loaded page, after the scroll listener set it to 0 when
                    // the load started.
                    playVideoCommentAdapter.changeMoreStatus(2);
                    LogUtils.e("getCourseCommentList", result);
                    LogUtils.e("getCourseCommentList", TotalCount + "集合长度" + CommentList.size());

                }
            }
        });
    }

    /**
     * 添加课程评论
     */
    public void AddCourseComment(final String CourseId, String Content, int Score) {
        // CourseId is final because the success handler reuses it to reload the comments.
        String url = "https://www.learning.example/api/mobile/AddCourseComment?";
        Map<String, String> params = new HashMap<>();
        params.put("CourseId", CourseId);
        params.put("Content", Content);
        params.put("Score", String.valueOf(Score));
        LogUtils.e("AddCourseComment", CourseId + Content + Score);
        Map<String, String> heads = new HashMap<>();
        heads.put("ASPXAUTH", User.getInstance().getSign() + "");
        OkHttpUtil.getDefault(this).doAsync(HttpInfo.Builder().setUrl(url).addParams(params).addHeads(heads).setRequestType(HttpInfo.POST).build(), new Callback() {
            @Override
            public void onFailure(HttpInfo info) throws IOException {
                String result = info.getRetDetail();
                LogUtils.e("AddCourseComment", result);
            }

            @Override
            public void onSuccess(HttpInfo info) throws IOException, JSONException {
                String result = info.getRetDetail();

                JSONObject jsonObject = new JSONObject(result);
                String type = jsonObject.optString("Type");
                if ("401".equals(type)) {
                    DialogShowUtils.showLoginOutDialog(mContext);
                } else {
                    // Unlike optString, getString throws JSONException if Type or Message is
                    // missing. A Type other than "1" or "0" is only logged.
                    String Type = jsonObject.getString("Type");
                    String Message = jsonObject.getString("Message");
                    if ("1".equals(Type)) {
                        ToastUtil.showToast("评论提交成功");
                        // currentPage is reset before reloading page 1, so later scroll loads
                        // continue from page 2.
                        currentPage = 1;
                        getCourseCommentList(CourseId, "", 1, 10);

                    } else if ("0".equals(Type)) {

                        ToastUtil.showToast(Message);
                    }
                    LogUtils.e("AddCourseComment", result);

                }
            }
        });
    }

    private void showCommentDialog() {

        // show() comes before setContentView on the window because an AlertDialog installs its own
        // layout when first shown, which would replace any content set earlier.
        AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_comment);
        WindowManager.LayoutParams params = window.getAttributes();

        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        // The width is 80% of the screen width; for example, a screen 1080 px wide gives 864 px.
        params.width = (int) (dm.widthPixels * 0.8);
        window.setAttributes(params);
        // An AlertDialog without its own text field sets the alternate-IME flag. Clearing these
        // flags lets the window take focus and lets the soft keyboard serve the EditText.
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        MyRatingBar ratingBar = (MyRatingBar) window.findViewById(R.id.dialog_comment_RatingBar);
        final EditText comment_et = (EditText) window.findViewById(R.id.dialog_comment_et);
        final TextView comment_recommend = (TextView) window.findViewById(R.id.comment_recommend);
        comment_et.requestFocus();
        TextView comment_commit = (TextView) window.findViewById(R.id.dialog_comment_commit);

        ratingBar.setOnRatingChangeListener(new MyRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float ratingCount) {
                // The float rating is truncated to int for submission. The labels match only whole
                // values, so 3.5 stores 3 and leaves the label text unchanged.
                ratingscore = (int) ratingCount;
                if (ratingCount == 5) {
                    comment_recommend.setText("极佳");
                }
                if (ratingCount == 4) {
                    comment_recommend.setText("推荐");
                }

                if (ratingCount == 3) {
                    comment_recommend.setText("良好");
                }

                if (ratingCount == 2) {
                    comment_recommend.setText("一般");
                }

                if (ratingCount == 1) {
                    comment_recommend.setText("较差");
                }

            }
        });
        comment_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before validation, so empty input dismisses the dialog and
                // shows only a toast.
                dialog.dismiss();
                String comment_content = comment_et.getText().toString();
                // Whitespace is removed only to test for emptiness. For example, " \n " becomes ""
                // and is rejected, while non-empty text is submitted with its original spacing.
                String s = comment_content.replaceAll("\\s", "").replaceAll("\n", "");
                if (TextUtils.isEmpty(s)) {
                    ToastUtil.showToast("请输入评论内容");
                } else {

                    // Submits with the current ratingscore, which is 5 or the last value chosen on
                    // a rating bar.
                    AddCourseComment(courseId, comment_content, ratingscore);
                }
            }
        });
    }


}
