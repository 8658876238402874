/*
 * Shows a two-column grid of courses in one of two modes, chosen by the "channelId" argument. With
 * no channel it asks MonthCourseListPresenter for the home courses and shows them as one unpaged
 * list. With a channel it asks CourseInfoListPresenter for pages of ten and adds load-more. The
 * two modes share the refresh layout, the adapter and the page counter, and the View callbacks end
 * the refresh or load-more that started the request. Tapping an item checks the user's role and
 * balance, then opens a player activity chosen by the course type.
 */
package com.sytanix.jzface.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.idl.face.platform.utils.DensityUtils;
import com.minovio.base.BaseRecyclerViewAdapter;
import com.minovio.refresh.OnLoadMoreListener;
import com.minovio.refresh.OnRefreshListener;
import com.minovio.refresh.RefreshLoadLayout;
import com.sytanix.jzface.R;
import com.sytanix.jzface.activity.MyAccountActivity;
import com.sytanix.jzface.activity.PlayH5Activity;
import com.sytanix.jzface.activity.PlayPdfActivity;
import com.sytanix.jzface.activity.PlayVideoActivity;
import com.sytanix.jzface.adapter.CourseListAdapter;
import com.sytanix.jzface.bean.CourseInfo;
import com.sytanix.jzface.bean.NoFaceLoginEvent;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.contract.CourseInfoListContract;
import com.sytanix.jzface.contract.MonthCourseListContract;
import com.sytanix.jzface.presenter.CourseInfoListPresenter;
import com.sytanix.jzface.presenter.MonthCourseListPresenter;
import com.sytanix.jzface.utils.DialogShowUtils;
import com.sytanix.jzface.utils.ToastUtil;
import com.sytanix.jzface.widget.GridSpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CourseListFragment extends Fragment implements MonthCourseListContract.View,CourseInfoListContract.View {

    private MonthCourseListContract.Presenter monthCoursePresenter;
    private CourseInfoListContract.Presenter courseInfoListPresenter;
    private RefreshLoadLayout refreshLoadLayout;

    private CourseListAdapter courseListAdapter;
    private RecyclerView requireCourseList ;
    private String channelId;
    /**
     * Last page requested in channel mode. It is set to 1 on refresh, raised before each load-more
     * and lowered again when that request fails.
     */
    private int page;
    /**
     * Page size sent with every paged request, as text.
     */
    private String rows = "10";

    /**
     * An absent or empty channelId puts the fragment in home-course mode.
     */
    public static CourseListFragment newInstance(String channelId) {
        Bundle bundle = new Bundle();
        bundle.putString("channelId", channelId);
        CourseListFragment courseListFragment = new CourseListFragment();
        courseListFragment.setArguments(bundle);
        return courseListFragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs on every start, but unregistering happens only in onDestroy. The guard
        // keeps EventBus from throwing when the subscriber is already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View  rootView = inflater.inflate(R.layout.fragment_course_list, container, false);
        if (getArguments() != null) {
            // channelId must be read here, before onViewCreated runs initViews, because initViews
            // uses it to choose whether to enable load-more.
            channelId = getArguments().getString("channelId", "");
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run first because it creates the adapter that initListener attaches to.
        // The initial load comes last, after both listeners are in place.
        initViews();
        initListener();
        refreshLoadLayout.initialLoad();
    }

    private void initViews() {
        refreshLoadLayout = getView().findViewById(R.id.refreshLoadLayout);
        requireCourseList = getView().findViewById(R.id.require_course_list);
        requireCourseList.setLayoutManager(new GridLayoutManager(getActivity(), 2));

        requireCourseList.addItemDecoration(new GridSpaceItemDecoration(DensityUtils.dip2px(getActivity(), 15)));
        courseListAdapter = new CourseListAdapter(getActivity(), false);

        requireCourseList.setAdapter(courseListAdapter);

        refreshLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLoadLayout baseRefreshLoadLayout) {
                loadData();
            }
        });
      // Load-more is enabled only in channel mode, since the home-course request has no page
      // parameter.
      if (TextUtils.isEmpty(channelId)) {
          refreshLoadLayout.getSmartRefreshLayout().setEnableLoadMore(false);
      } else {
          refreshLoadLayout.getSmartRefreshLayout().setEnableLoadMore(true);
          refreshLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
              @Override
              public void onLoadMore(RefreshLoadLayout baseRefreshLoadLayout) {
                  // The page is raised before the request, so the success and failure callbacks
                  // see the page being fetched. For example, 1 becomes 2 and "2" is sent.
                  page ++;
                  courseInfoListPresenter.getCourseList(null, channelId, null, null, "" + page, rows , null, null);
              }
          });
      }
    }

    /**
     * Creates each presenter lazily on first use. In channel mode it resets the page to 1, so
     * getCourseListSuccess replaces the list instead of appending to it.
     */
    private void loadData() {
        if (TextUtils.isEmpty(channelId)) {
            if (monthCoursePresenter == null)
                monthCoursePresenter = new MonthCourseListPresenter(this);
            monthCoursePresenter.getHomeCourse();
        } else {
            if (courseInfoListPresenter == null)
                courseInfoListPresenter = new CourseInfoListPresenter(this);
            page = 1;
            courseInfoListPresenter.getCourseList(null, channelId, null, null, "" + page, rows , null, null);
        }
    }

    /**
     * Because the subscription is sticky, an event posted before registration in onStart is still
     * delivered, and it triggers a reload.
     */
    @Subscribe(priority = 2, sticky = true, threadMode = ThreadMode.MAIN)
    public void onNoFaceLoginOK(NoFaceLoginEvent event) {
        loadData();
    }

    private void initListener() {
        courseListAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<CourseInfo>() {
            @Override
            public void onItemClick(int position, CourseInfo courseInfo) {
                //当前账号没有播放权限直接提示
                if ("classadmin".equalsIgnoreCase(User.getInstance().getRoles())) {
                    ToastUtil.showToast("当前账号没有课程播放权限");
                    return;
                }
                // The recharge prompt appears only when payment is on and the balance is below
                // zero. A balance of exactly 0 still plays.
                if (User.getInstance().isPaymentFlag() && User.getInstance().getAccountAmount() < 0) {//余额不足对话框提示
                    showRechargeDialog("账户余额不足，是否去充值？");
                } else {
                    toPlayVideo(courseInfo);
                }
            }
        });
    }

    /**
     * The three type checks are separate ifs, so a type that matches none of them opens nothing.
     * "Office" is matched case-sensitively; the other types ignore case.
     */
    private void toPlayVideo(CourseInfo courseInfo) {
        String courseType = courseInfo.getCourseType();
        if ("Mp4".equalsIgnoreCase(courseType) || "JYAicc".equalsIgnoreCase(courseType)
                || "JYScorm".equalsIgnoreCase(courseType)) {
            Intent intent = new Intent(getActivity(), PlayVideoActivity.class);
            intent.putExtra("CourseId", courseInfo.getCourseId());
            intent.putExtra("info",courseInfo);
            intent.putExtra("examListInfo", courseInfo.getExam());
            startActivity(intent);
        }
        if ("Office".equals(courseType)) {
            Intent intent = new Intent(getActivity(), PlayPdfActivity.class);
            intent.putExtra("COURSE_ID", courseInfo.getCourseId());
            startActivity(intent);
        }
        //h5播放
        if ("h5".equalsIgnoreCase(courseType)) {
            Intent intent = new Intent(getActivity(), PlayH5Activity.class);
            // Any URL containing "http" anywhere is passed as is. Otherwise it is treated as a
            // relative path, so "course/a.html" becomes the fixed host followed by
            // "course/a.html".
            if (courseInfo.getOnlineUrl().contains("http")) {
                intent.putExtra("url", courseInfo.getOnlineUrl());
            } else {
                intent.putExtra("url", "http://www.app-host.example/" + courseInfo.getOnlineUrl());
            }
            intent.putExtra("CourseId", courseInfo.getCourseId());
            startActivity(intent);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads each time the fragment is shown again after being hidden.
        if (!hidden) {
            loadData();
        }
    }

    protected void showRechargeDialog(String msg) {
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.setCanceledOnTouchOutside(true);
        // The custom layout is set on the window after show(), once AlertDialog has installed its
        // own content, so that content does not replace it.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_exitapp);
        TextView tv = window.findViewById(R.id.dialog_content);
        tv.setText(msg);
        Button btn_cancel = window.findViewById(R.id.btn_cancel);
        Button btn_confim = window.findViewById(R.id.btn_confim);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn_confim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming closes the dialog and opens the account screen.
                dialog.dismiss();
                Intent intent = new Intent(getActivity(), MyAccountActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void getHomeCourseSuccess(List<CourseInfo> monthCourses, List<CourseInfo> recommendCourses, List<CourseInfo> extraCourses) {
        // Puts the monthly courses first and the recommended courses after them. Null or empty
        // lists add nothing.
        List<CourseInfo> courseInfos = new ArrayList<>();
        if (monthCourses != null && !monthCourses.isEmpty()) {
            courseInfos.addAll(monthCourses);
        }
        if (recommendCourses != null && !recommendCourses.isEmpty()) {
            courseInfos.addAll(recommendCourses);
        }

        // Replaces the whole list, because this mode always loads everything in one request.
        courseListAdapter.addAllAfterClear(courseInfos);
        // Passes whether the result came back empty.
        refreshLoadLayout.finishRefresh(true, courseInfos.isEmpty());
    }

    @Override
    public void getHomeCourseFailure(int errCode, String errDetail) {
        refreshLoadLayout.finishRefresh(false);
        // A 401 code shows the logout dialog instead of a toast.
        if (errCode == 401) {
            DialogShowUtils.showLoginOutDialog(getActivity());
        } else {
            ToastUtil.showToast(errDetail);
        }
    }

    @Override
    public void getHomeCourseError(String errMsg) {
        refreshLoadLayout.finishRefresh(false);
        ToastUtil.showToast(errMsg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded registration in onStart.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 课程列表加载成功回调
     */
    @Override
    public void getCourseListSuccess(List<CourseInfo> courseInfos) {
        // Page 1 means a refresh, so the adapter content is replaced. Later pages are appended.
        if (page == 1) {
            courseListAdapter.addAllAfterClear(courseInfos);
            refreshLoadLayout.finishRefresh(true, courseInfos.isEmpty());
        } else {
            courseListAdapter.addAll(courseInfos);
            // Passes whether this page added any items.
            refreshLoadLayout.finishLoadMore(true, !courseInfos.isEmpty());
        }
    }

    @Override
    public void getCourseListFailure(int errCode, String errDetail) {
        // A 401 shows the logout dialog, and the message is still toasted below.
        if (errCode == 401) { //登录过期，重新登录
            DialogShowUtils.showLoginOutDialog(getActivity());
        }
        if (page == 1) {
            refreshLoadLayout.finishRefresh(false);
        } else {
            // Undoes the increment made in onLoadMore, so the next load-more asks for the same
            // page again. For example, a failed page 3 goes back to 2.
            page--;
            refreshLoadLayout.finishLoadMore(false);
        }
        ToastUtil.showToast(errDetail);
    }

    @Override
    public void getCourseListError(String errMsg) {
        if (page == 1) {
            refreshLoadLayout.finishRefresh(false);
        } else {
            // As in the failure callback, the page is rolled back so the failed page is retried.
            page--;
            refreshLoadLayout.finishLoadMore(false);
        }
        ToastUtil.showToast(errMsg);
    }
}
