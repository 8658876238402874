/*
 * Searches courses by keyword and shows the results in a two-column grid with pull-to-refresh and
 * load-more paging through a CourseInfoListContract presenter. The search button stores the
 * trimmed keyword, creates a fresh presenter and starts the layout's initial load. The refresh
 * listener requests page 1, and the load-more listener requests the next page. The presenter
 * reports back through three callbacks. Each uses page to choose between replacing and appending
 * results, and the failure callbacks undo a load-more increment. Tapping a course checks the
 * user's role and balance before opening a player chosen by course type. Each resume also shows
 * any pending face-result message stored in shared preferences.
 */
package com.sytanix.jzface.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.idl.face.platform.utils.DensityUtils;
import com.minovio.base.BaseActivity;
import com.minovio.base.BaseRecyclerViewAdapter;
import com.minovio.refresh.OnLoadMoreListener;
import com.minovio.refresh.OnRefreshListener;
import com.minovio.refresh.RefreshLoadLayout;
import com.sytanix.jzface.MyApplication;
import com.sytanix.jzface.R;
import com.sytanix.jzface.adapter.CourseListAdapter;
import com.sytanix.jzface.bean.CourseInfo;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.contract.CourseInfoListContract;
import com.sytanix.jzface.presenter.CourseInfoListPresenter;
import com.sytanix.jzface.utils.DialogShowUtils;
import com.sytanix.jzface.utils.ToastUtil;
import com.sytanix.jzface.widget.GridSpaceItemDecoration;

import java.util.List;

public class SearchActivity extends BaseActivity implements CourseInfoListContract.View {

    private RelativeLayout rlBack;
    private EditText etSearchContent;
    private ImageView ivClear;
    private Button btnSearch;

    /**
     * Trimmed search text read by both paging listeners; null until the first search.
     */
    private String keyword;
    private RefreshLoadLayout refreshLoadLayout;
    private RecyclerView searchResultList;
    private CourseListAdapter courseListAdapter;
    /**
     * Current 1-based page. rows is the page size, and both are sent as strings.
     */
    private int page = 1;
    private int rows = 10;
    private CourseInfoListContract.Presenter courseInfoListPresenter;
    /**
     * The "share" preferences file, opened privately. It holds the pending face-result message
     * read in showFaceResult.
     */
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Paired with the removal in onDestroy, so the application-wide list holds this activity
        // only while it exists.
        MyApplication.activityList.add(this);
        sharedPreferences = getSharedPreferences("share", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        initView();
        initListener();
        loadData();
    }

    private void loadData() {
        // A new presenter replaces the old one on every call. This happens once in onCreate and
        // again on each search click.
        courseInfoListPresenter = new CourseInfoListPresenter(this);
    }

    private void initListener() {
        rlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyword = etSearchContent.getText().toString().trim();
                loadData();
                // An empty keyword still rebuilds the presenter but starts no load, so the
                // previous results stay on screen.
                if (!TextUtils.isEmpty(keyword)) {
                    refreshLoadLayout.initialLoad();
                }
            }
        });
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etSearchContent.setText("");
            }
        });
        etSearchContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is visible only while the box holds text, and clearing the text
                // hides it again through this same callback.
                if (!TextUtils.isEmpty(s)) {
                    ivClear.setVisibility(View.VISIBLE);
                } else {
                    ivClear.setVisibility(View.GONE);
                }
            }
        });

        courseListAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<CourseInfo>() {
            @Override
            public void onItemClick(int position, CourseInfo data) {
                // Accounts with role "classadmin", in any letter case, may browse results but
                // cannot open courses.
                if ("classadmin".equalsIgnoreCase(User.getInstance().getRoles())) {
                    ToastUtil.showToast("当前账号没有课程播放权限");
                    return;
                }
                // The balance is only checked when paymentFlag is set, and only a negative amount
                // blocks playback. For example, 0 still plays, while -1 opens the recharge prompt.
                if (User.getInstance().isPaymentFlag()) {
                    if (User.getInstance().getAccountAmount() < 0) {
                        showRechargeDialog("账户余额不足，是否去充值？");
                    } else {
                        toPlayVideo(data);
                    }
                } else {
                    toPlayVideo(data);
                }
            }
        });

    }

    private void initView() {
        rlBack = (RelativeLayout) findViewById(R.id.rl_back);
        etSearchContent = (EditText) findViewById(R.id.et_search_content);
        ivClear = (ImageView) findViewById(R.id.iv_clear);
        btnSearch = (Button) findViewById(R.id.btn_search);
        refreshLoadLayout = (RefreshLoadLayout) findViewById(R.id.refreshLoadLayout);
        // Initial loading is switched off so that nothing is requested before the user runs a
        // search.
        refreshLoadLayout.setInitialLoad(false);
        searchResultList = (RecyclerView) findViewById(R.id.search_result_list);
        refreshLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLoadLayout parent) {
                // Resetting to 1 makes getCourseListSuccess replace the list rather than append to
                // it.
                page = 1;
                // The first three filters are sent empty, so the results are narrowed by keyword
                // only, newest CreateDate first.
                courseInfoListPresenter.getCourseList("", "", "", keyword, page + "", rows + "", "desc", "CreateDate");
            }
        });
        refreshLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLoadLayout parent) {
                // The page is advanced before the request. The failure and error callbacks step it
                // back if the request does not succeed.
                page++;
                courseInfoListPresenter.getCourseList("", "", "", keyword, page + "", rows + "", "desc", "CreateDate");
            }
        });
        courseListAdapter = new CourseListAdapter(this, false);
        searchResultList.setLayoutManager(new GridLayoutManager(this, 2));
        // A 15dp gap between grid cells, converted to pixels for this screen's density.
        searchResultList.addItemDecoration(new GridSpaceItemDecoration(DensityUtils.dip2px(this, 15)));
        searchResultList.setAdapter(courseListAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        showFaceResult();
    }

    public void showFaceResult() {
        // A null value means no message is pending. Confirming writes null with a synchronous
        // commit, so the dialog is shown once per stored message, even across resumes.
        if (sharedPreferences.getString("face_first_in", null) != null) {
            final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setCancelable(false);
            alertDialog.show();
            Window window = alertDialog.getWindow();
            // Set after show() so the custom layout replaces the content the dialog installs when
            // it is shown; the views are then looked up in that window.
            window.setContentView(R.layout.dialog_adapter_faceresult);
            TextView tv_content = (TextView) window.findViewById(R.id.tv_content);
            tv_content.setText(sharedPreferences.getString("face_first_in", null));
            TextView tv_confim = (TextView) window.findViewById(R.id.tv_confim);
            tv_confim.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editor.putString("face_first_in", null);
                    editor.commit();
                    alertDialog.dismiss();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.activityList.remove(this);
    }

    @Override
    public void getCourseListSuccess(List<CourseInfo> list) {
        // On page 1 the list is replaced and the flag passed is true when nothing was found. On
        // later pages items are appended and the flag is true when more items arrived.
        if (page == 1) {
            courseListAdapter.addAllAfterClear(list);
            refreshLoadLayout.finishRefresh(true, list.isEmpty());
        } else {
            courseListAdapter.addAll(list);
            refreshLoadLayout.finishLoadMore(true, !list.isEmpty());
        }
    }

    @Override
    public void getCourseListFailure(int code, String message) {
        // A 401 shows the logged-out dialog but still falls through to end the refresh or
        // load-more below.
        if (code == 401) {
            DialogShowUtils.showLoginOutDialog(this);
        }
        if (page == 1) {
            refreshLoadLayout.finishRefresh(false);
        } else {
            // Undoes the increment from onLoadMore, so the next load-more asks for the same page
            // again. For example, a failed page 3 sets page back to 2.
            page--;
            refreshLoadLayout.finishLoadMore(false);
        }
    }

    @Override
    public void getCourseListError(String error) {
        // Same rollback as the failure case, for errors that carry no server code.
        if (page == 1) {
            refreshLoadLayout.finishRefresh(false);
        } else {
            page--;
            refreshLoadLayout.finishLoadMore(false);
        }
    }

    /**
     * A yes/no prompt: tapping outside or cancel just closes it, and confirm closes it and opens
     * MyAccountActivity.
     */
    protected void showRechargeDialog(String content) {
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();

        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_exitapp);

        TextView dialog_content = (TextView) window.findViewById(R.id.dialog_content);
        dialog_content.setText(content);

        Button btn_cancel = (Button) window.findViewById(R.id.btn_cancel);
        Button btn_confim = (Button) window.findViewById(R.id.btn_confim);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        btn_confim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                Intent intent = new Intent(SearchActivity.this, MyAccountActivity.class);
                startActivity(intent);
            }
        });
    }

    private void toPlayVideo(CourseInfo info) {
        // Mp4, JYAicc and JYScorm (any letter case) open the video player with the id, the whole
        // course and its exam. "Office" (exact case) opens the PDF viewer under a different id
        // key. "h5" opens the web player. Any other type does nothing.
        String courseType = info.getCourseType();
        if ("Mp4".equalsIgnoreCase(courseType) || "JYAicc".equalsIgnoreCase(courseType) || "JYScorm".equalsIgnoreCase(courseType)) {
            Intent intent = new Intent(this, PlayVideoActivity.class);
            intent.putExtra("CourseId", info.getCourseId());
            intent.putExtra("info", info);
            intent.putExtra("examListInfo", info.getExam());
            startActivity(intent);
        } else if ("Office".equals(courseType)) {
            Intent intent = new Intent(this, PlayPdfActivity.class);
            intent.putExtra("COURSE_ID", info.getCourseId());
            Log.e("sx", " courseId=000==" + info.getCourseId());
            startActivity(intent);
        } else if ("h5".equalsIgnoreCase(courseType)) {
            Intent intent = new Intent(this, PlayH5Activity.class);
            if (info.getOnlineUrl().contains("http")) {
                intent.putExtra("url", info.getOnlineUrl());
            } else {
                intent.putExtra("url", "http://www.app.example/" + info.getOnlineUrl());
            }
            intent.putExtra("CourseId", info.getCourseId());
            startActivity(intent);
        }
    }
}
