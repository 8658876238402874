/*
 * Shows the home screen: a header with the user's avatar, a welcome line and four monthly figures,
 * a two-page tab pager of course lists, and buttons that open search, sign-in and, for one user
 * type, a web assessment page. onViewCreated finds the views, wires the clicks and then creates
 * the two presenters and requests user info. The presenters answer through the
 * UserInfoContract.View and PwdIsOKContract.View callbacks at the end. The password check runs
 * again on resume, whenever the fragment is shown again, and when a sticky NoFaceLoginEvent
 * arrives over EventBus. An error code of 0 from that check opens a dialog that cannot be
 * dismissed and leads to the change-password screen, and a later success closes it.
 */
package com.sytanix.jzface.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sytanix.jzface.R;
import com.sytanix.jzface.activity.ChangePasswordActivity;
import com.sytanix.jzface.activity.SearchActivity;
import com.sytanix.jzface.activity.SignInActivity;
import com.sytanix.jzface.activity.WebActivity;
import com.sytanix.jzface.adapter.HomeViewPagerAdapter;
import com.sytanix.jzface.bean.NoFaceLoginEvent;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.bean.UserInfo;
import com.sytanix.jzface.contract.PwdIsOKContract;
import com.sytanix.jzface.contract.UserInfoContract;
import com.sytanix.jzface.presenter.PwdIsOKPresenter;
import com.sytanix.jzface.presenter.UserInfoPresenter;
import com.sytanix.jzface.utils.DialogShowUtils;
import com.sytanix.jzface.utils.ToastUtil;
import com.sytanix.jzface.widget.CircleImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页
 */

public class HomeFragment extends Fragment implements UserInfoContract.View, PwdIsOKContract.View{
    private CircleImageView ivHead;
    private AlertDialog alertDialog;
    private TextView tvWelcomeUser;
    private TextView tvObtainedClass;
    private TextView tvObtainedPublicWelfare;
    private TextView UnFinishCourseCount;
    private TextView CourseCommentCount;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private HomeViewPagerAdapter mViewPagerAdapter;
    private ImageView ivSearch,ivPsychologicalAssess,examIv,ivSignIn,iv_app_logo;
    private UserInfoContract.Presenter userInfoPresenter;
    private PwdIsOKPresenter pwdIsOKPresenter;
    /**
     * Set only by onNoFaceLoginHome from the event. While User reports isNoFaceLogin, onResume
     * skips the password check until this becomes true.
     */
    private boolean isNoFaceLoginOk = false;


    @Override
    public void onStart() {
        super.onStart();
        // Registration happens here but unregistration happens only in onDestroy, so onStart can
        // run again after onStop while still registered. EventBus throws if the same subscriber
        // registers twice, which this check prevents.
        if (!EventBus.getDefault().isRegistered(this)) {//加上判断
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Indexed by tab position in getTabView, so its order and length must match the two fragments
     * built in initViews.
     */
    private String[] tabTitle = {"必修课程", "选修课程"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        initListener();

        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenters already exist here because onViewCreated runs before onResume. For
        // example, a user with isNoFaceLogin true and no event received yet skips the password
        // check, but user info is still fetched.
        if (!User.getInstance().isNoFaceLogin()||isNoFaceLoginOk) {
            pwdIsOKPresenter.isPwdOk();
        }
        userInfoPresenter.getUserInfo();
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Unlike onResume, this path runs the password check without the isNoFaceLogin gate
        // whenever the fragment becomes visible again.
        if(!hidden){
            pwdIsOKPresenter.isPwdOk();
            userInfoPresenter.getUserInfo();
        }
    }

    private void initViews() {
        iv_app_logo = getView().findViewById(R.id.iv_app_logo);
        if (User.getInstance().isGongJin()){
            iv_app_logo.setBackgroundResource(R.mipmap.ico_home_app_gongshi);
        }else {
            iv_app_logo.setBackgroundResource(R.mipmap.ico_home_app_logo);
        }
        ivSearch = getView().findViewById(R.id.iv_search);
        ivSignIn = getView().findViewById(R.id.iv_signin);
        ivHead = getView().findViewById(R.id.iv_head);
        tvWelcomeUser = getView().findViewById(R.id.tv_welcome_user);
        tvObtainedClass = getView().findViewById(R.id.tv_obtained_class);
        tvObtainedPublicWelfare = getView().findViewById(R.id.tv_obtained_public_welfare);
        UnFinishCourseCount = getView().findViewById(R.id.tv_UnFinishCourseCount);
        CourseCommentCount = getView().findViewById(R.id.tv_CourseCommentCount);
        mViewPager = getView().findViewById(R.id.viewPager);
        mTabLayout = getView().findViewById(R.id.tabLayout);
        ivPsychologicalAssess = getView().findViewById(R.id.iv_psychological_assess);
        // Only the user type "User" turns the assessment button on. For any other type the button
        // keeps whatever visibility the layout gives it.
        if ("User".equals(User.getInstance().getUserType())){
            ivPsychologicalAssess.setVisibility(View.VISIBLE);
        }

        Fragment[] fragments = new Fragment[2];
        fragments[0] = CourseListFragment.newInstance("");
        fragments[1] = ElectiveCourseFragment.newInstance();
        // The child fragment manager nests the page fragments inside this fragment's lifecycle
        // rather than the activity's.
        mViewPagerAdapter = new HomeViewPagerAdapter(getChildFragmentManager(), fragments);
        mViewPager.setAdapter(mViewPagerAdapter);
        mViewPager.setCurrentItem(0);
        // setupWithViewPager creates one tab per adapter page, so the custom tab views below can
        // only be attached after this call.
        mTabLayout.setupWithViewPager(mViewPager);
        //将tab切换为自定义的
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tabAt = mTabLayout.getTabAt(i);
            if (tabAt != null) {
                tabAt.setCustomView(getTabView(i));
            }
        }
        // The selected tab gets 20sp text in #333333 and unselected tabs get 17sp in #666666, the
        // same styles getTabView gives tab 0 and the other tabs at start. Styling applies only
        // when the tab's custom view is itself a TextView.
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mViewPager.setCurrentItem(tab.getPosition());
                View customView = tab.getCustomView();
                if (customView != null) {
                    if (customView instanceof TextView) {
                        TextView textView = (TextView)customView;
                        textView.setTextSize(20);
                        textView.setTextColor(Color.parseColor("#333333"));
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                if (customView != null) {
                    if (customView instanceof TextView) {
                        TextView textView = (TextView)customView;
                        textView.setTextSize(17);
                        textView.setTextColor(Color.parseColor("#666666"));
                    }
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    //自定义Tab
    private View getTabView(int position) {
        // Inflated without a parent. The TabLayout takes the view over through setCustomView.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_text_tab, null);
        TextView textView = view.findViewById(R.id.tv_tab_text);
        textView.setText(tabTitle[position]);
        if (position == 0) {
            textView.setTextSize(20);
            textView.setTextColor(Color.parseColor("#333333"));
        } else {
            textView.setTextSize(17);
            textView.setTextColor(Color.parseColor("#666666"));
        }
        return view;
    }

    /**
     * With sticky set, an event posted before registration is still delivered when onStart
     * registers. onStart follows onViewCreated, so pwdIsOKPresenter already exists. Priority 3
     * puts this subscriber ahead of lower-priority subscribers of the same event on the main
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 3, sticky = true)
    public void  onNoFaceLoginHome(NoFaceLoginEvent event) {
        isNoFaceLoginOk = event.isLogin;
        pwdIsOKPresenter.isPwdOk();
    }

    private void initListener() {
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
            }
        });
        ivSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SignInActivity.class);
                startActivity(intent);
            }
        });
        ivPsychologicalAssess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WebActivity.class);
                // The query string is joined from the User singleton's id, name and group id plus
                // fixed parameters. It is passed as the "URL" extra, with a title, to WebActivity.
                String userId = "user_id="+User.getInstance().getUserId();
                String userName = "user_name="+User.getInstance().getUsername();
                String userType ="user_type=2";
                String departId ="dep_id="+User.getInstance().getGroupId();
                String companyId ="com_id=YOUR_COM_ID";
                String viewType ="view_type=app";
                intent.putExtra("URL", "http://www.psyyt.com/PsyApi/userLogin.html?"+userId+"&"+userName+"&"+userType+"&"+departId+"&"+companyId+"&"+viewType);
                intent.putExtra("Title", "心理测评");
                startActivity(intent);
            }
        });
    }

    private void loadData() {
        // Both presenters are created only here. onResume, onHiddenChanged and the EventBus
        // handler all call them, and each of those runs after this point.
        userInfoPresenter = new UserInfoPresenter(this);
        pwdIsOKPresenter = new PwdIsOKPresenter(this);

        userInfoPresenter.getUserInfo();
    }

    /**
     * Any dialog already showing is dismissed first, so repeated failures leave only one dialog
     * open. The new dialog ignores outside touches and the back key, so the confirm button or a
     * later onPwdOkSuccess are the only ways to close it.
     */
    public void showPwdDialog(String dialogMsg){
        if (alertDialog != null && alertDialog.isShowing()) alertDialog.dismiss();
        alertDialog = new AlertDialog.Builder(getContext()).create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        // show() comes before setContentView because an AlertDialog installs its own content when
        // first shown and would replace a layout set earlier.
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_need_modify_pw);
        TextView dialog_content = window.findViewById(R.id.dialog_content);
        dialog_content.setText(dialogMsg);
        Button btn_confirm = window.findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses the dialog before opening the change-password screen. The next
                // onResume then re-checks the password and reopens the dialog if it is still
                // required.
                alertDialog.dismiss();
                Intent intent = new Intent(getContext(), ChangePasswordActivity.class);
                startActivity(intent);
            }
        });
    }


    @Override
    public void getUserInfoSuccess(UserInfo userInfo) {
        RequestOptions requestOption = new RequestOptions();
        requestOption.placeholder(R.mipmap.ico_user_head_place_holder);
        requestOption.error(R.mipmap.ico_user_head_place_holder);
        // The photo path from the server is appended to a fixed base URL. The placeholder image is
        // shown while loading and also if loading fails.
        Glide.with(getActivity()).load("http://www.api-server.example/" + userInfo.getUserPhoto()).apply(requestOption).into(ivHead);
        tvWelcomeUser.setText(formatName(userInfo.getUsername()));
        // The empty-string concatenation turns each numeric field into text. This first line
        // passes an empty unit, so only the value follows the label.
        tvObtainedClass.setText(formatClassHours("本月考核情况：",userInfo.getMonthPassFlag()+"",""));
        tvObtainedPublicWelfare.setText(formatClassHours("本月参加公益服务：",userInfo.getTrainCount()+"","次"));
        UnFinishCourseCount.setText(formatClassHours("本月未完成课程：",userInfo.getUnFinishCourseCount()+"","门"));
        CourseCommentCount.setText(formatClassHours("本月完成学习心得：",userInfo.getCourseCommentCount()+"","次"));
    }

    /**
     * The first nameStr.length() characters are enlarged to 18 (the true flag means dip). For
     * example, "abc" becomes "abc，欢迎您！" with indices 0 to 3 enlarged and the greeting left at the
     * default size.
     */
    public SpannableString formatName(String nameStr) {
        SpannableString msp = new SpannableString(nameStr + "，欢迎您！");

        msp.setSpan(new AbsoluteSizeSpan(18, true), 0, nameStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        return msp;
    }

    /**
     * Only the value between label and unit is colored. For example, ("本月参加公益服务：", "3", "次") gives
     * a 9-character label, so the span covers index 9 up to 10, the "3", and leaves "次" uncolored.
     */
    public SpannableString formatClassHours(String totalStr, String GetStr,String unit) {
        SpannableString msp = new SpannableString(totalStr + GetStr + unit);

        msp.setSpan(new ForegroundColorSpan(Color.parseColor("#fca51b")), totalStr.length(), totalStr.length() + GetStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        return msp;
    }

    @Override
    public void getUserInfoFailure(int errorCode, String message) {
        // A 401 shows the logout dialog, and the toast still appears afterwards.
        if (errorCode == 401) {
            DialogShowUtils.showLoginOutDialog(getActivity());
        }
        ToastUtil.showToast(message);
    }

    @Override
    public void getUserInfoError(String error) {
        ToastUtil.showToast(error);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded register in onStart. Registration stays active through onStop, so
        // sticky events can still reach a fragment that is stopped but not destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPwdOkSuccess() {
        // Closes the must-change-password dialog left by an earlier failed check once the server
        // accepts the password.
        if (alertDialog != null && alertDialog.isShowing()){
            alertDialog.dismiss();
        }
    }

    @Override
    public void onPwdOkFailure(int errorCode, String msg) {
        // Any code other than 401 or 0 is ignored. Code 0 puts the server's message into the
        // password dialog.
        if (errorCode == 401) {
            DialogShowUtils.showLoginOutDialog(getActivity());
        }else if (errorCode == 0){
            showPwdDialog(msg);
        }
    }

    /**
     * Network-level errors of the password check are ignored, so no dialog or toast appears.
     */
    @Override
    public void onPwdOkError(String error) {

    }
}
