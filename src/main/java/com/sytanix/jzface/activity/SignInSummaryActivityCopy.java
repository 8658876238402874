/*
 * Hosts a tabbed day, week and month sign-in report for either one user or one group, chosen by
 * the "IsGroup" extra. onCreate reads the identifying extras before initViews, because the title,
 * the management button's visibility and the arguments of all three report fragments depend on
 * them. The fragments are built once and paged by a ViewPager, and its TabLayout takes its labels
 * from tabTitles.
 */
package com.sytanix.jzface.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minovio.base.BaseActivity;
import com.sytanix.jzface.R;
import com.sytanix.jzface.fragment.SignDayTableFragment;
import com.sytanix.jzface.fragment.SignMonthTableFragment;
import com.sytanix.jzface.fragment.SignWeekTableFragment;
import com.sytanix.jzface.utils.TabUtils;

public class SignInSummaryActivityCopy extends BaseActivity {

    /**
     * Labels are matched to fragments by position, so this array must stay in step with the
     * fragments array built in initViews.
     */
    private String[] tabTitles = {" 日报 ", " 周报 ", " 月报 "};
    private TabLayout tlSignSummary;
    private ViewPager vpSignSummary;
    private RelativeLayout ralBack;
    // 设置用户信息
    private TextView tvSignTitle;
    private TextView tvStudyManage;

    private String userId;
    private String userName;
    private boolean isGroup;   // true 是小组 false 是用户
    private String groupId;
    private String groupName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signin_summary_copy);

        userId = getIntent().getStringExtra("UserId");
        userName = getIntent().getStringExtra("UserName");
        // A missing extra gives false, so the screen defaults to user mode.
        isGroup = getIntent().getBooleanExtra("IsGroup", false);
        groupId = getIntent().getStringExtra("GroupId");
        groupName = getIntent().getStringExtra("GroupName");
        initViews();
        listener();
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        ralBack = (RelativeLayout) this.findViewById(R.id.ralBack);
        tlSignSummary = (TabLayout) this.findViewById(R.id.tl_sign_summary);
        vpSignSummary = (ViewPager) this.findViewById(R.id.vp_sign_summary);
        tvSignTitle = (TextView) this.findViewById(R.id.tv_sign_title);
        tvStudyManage = (TextView) this.findViewById(R.id.tv_study_manage);

        // Group mode titles the screen with the group name and shows the management entry; user
        // mode hides it and keeps the layout's title when the user name is null or empty.
        if (isGroup) {
            tvSignTitle.setText(groupName);
            tvStudyManage.setVisibility(View.VISIBLE);

        } else {
            tvStudyManage.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(userName)) {
                tvSignTitle.setText(userName);
            }
        }

        tvStudyManage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the search screen with Type "USER"; the button can be reached only in
                // group mode, since user mode hides it.
                Intent intent = new Intent(SignInSummaryActivityCopy.this, SearchGroupOrUserActivity.class);
                intent.putExtra("Type", "USER");
                startActivity(intent);
            }
        });

        // Each fragment receives the same four values; the array is final so the anonymous adapter
        // can read it.
        final Fragment[] fragments = new Fragment[]{
                SignDayTableFragment.newInstance(isGroup, userId, groupId, groupName),
                SignWeekTableFragment.newInstance(isGroup, userId, groupId, groupName),
                SignMonthTableFragment.newInstance(isGroup, userId, groupId, groupName)};

        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles[position];
            }
        };
        vpSignSummary.setAdapter(adapter);
        // setupWithViewPager builds one tab per page from getPageTitle, and the indicator width is
        // adjusted after that, once the tabs exist.
        tlSignSummary.setupWithViewPager(vpSignSummary);
        TabUtils.changeTabIndicatorWidth(tlSignSummary);
    }

    /**
     * 设置监听
     */
    private void listener() {
        ralBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
