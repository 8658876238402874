/*
 * Shows a marked exam one question per page in a ViewPager, above a horizontal RecyclerView of
 * question markers. Each marker's state is whether that question scored above zero. The questions
 * arrive as a serializable intent extra, and booleanList is built from them in the same order, so
 * a position means the same question in both adapters. Tapping a marker jumps the pager, a page
 * change scrolls to and selects the matching marker, and the previous and next buttons step one
 * page at a time within bounds.
 */
package com.sytanix.jzface.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minovio.base.BaseActivity;
import com.sytanix.jzface.R;
import com.sytanix.jzface.adapter.ExamAnswerAdapter;
import com.sytanix.jzface.adapter.ExamResultRVAdapter;
import com.sytanix.jzface.bean.examresult.TypeQuestions;
import com.sytanix.jzface.utils.ToastUtil;
import com.sytanix.jzface.widget.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class ExamAnswerActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_answer);
        initViews();
        initListener();
    }

    private Button btn_exam_previous, btn_exam_next;
    private TextView tv_exam_total;
    private RelativeLayout examAnswerBackRl;
    /**
     * One entry per question in typeQuestionsList order: true when the user's score is above zero.
     * Its size also serves as the question count for the next button.
     */
    private List<Boolean> booleanList = new ArrayList<>();
    private List<TypeQuestions> typeQuestionsList = new ArrayList<>();
    private ExamAnswerAdapter pagerAdapter;
    private RecyclerView itemChangeRv;
    private NoScrollViewPager examAnswerContainVp;
    private ExamResultRVAdapter examResultRVAdapter;

    public void initViews() {
        btn_exam_previous = (Button) findViewById(R.id.btn_exam_previous);//上一题
        btn_exam_next = (Button) findViewById(R.id.btn_exam_next);//下一题

        tv_exam_total = (TextView) findViewById(R.id.tv_exam_totalcount);//试卷总分

        examAnswerBackRl = (RelativeLayout) findViewById(R.id.examAnswerBackRl);//返回键

        //得到传递过来的数据源
        if (getIntent() != null) {
            // The extra under TYPE_QUESTION_LIST is cast to a list of TypeQuestions, and it
            // replaces the empty default list.
            typeQuestionsList = (List<TypeQuestions>) getIntent().getSerializableExtra("TYPE_QUESTION_LIST");
        }

        //根据题目的得分  去初始化item数据源
        for (TypeQuestions typeQuestions:typeQuestionsList){
            // The score is stored as text; parseInt throws on a non-numeric value. For example,
            // "3" gives true, while "0" or "-1" gives false.
            int score= Integer.parseInt(typeQuestions.getUserScore());
            if (score>0){
                booleanList.add(new Boolean(true));
            }else{
                booleanList.add(new Boolean(false));
            }
        }

        itemChangeRv = (RecyclerView) findViewById(R.id.itemChangeRv);
        // 设置RecyclerView 布局管理器为 水平显示
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        itemChangeRv.setLayoutManager(linearLayoutManager);

        examAnswerContainVp = (NoScrollViewPager) findViewById(R.id.examAnswerContainVp);
        //设置 ViewPager允许滚动
        examAnswerContainVp.setPagerEnabled(true);
        //初始化  适配器的数据源
        examResultRVAdapter = new ExamResultRVAdapter(this, booleanList);
        //实现Item监听，实现点击对应页面
        examResultRVAdapter.setItemClickListener(new ExamResultRVAdapter.ItemClickListener() {
            @Override
            public void setItemClick(final int position) {
                // Passing false makes the jump instant rather than animated, so no page change is
                // shown between distant questions.
                examAnswerContainVp.setCurrentItem(position,false);
            }
        });

        //主界面中滚动的Item适配器绑定
        itemChangeRv.setAdapter(examResultRVAdapter);
        //初始化  适配器的 数据源
        pagerAdapter = new ExamAnswerAdapter(this, typeQuestionsList);
        examAnswerContainVp.setAdapter(pagerAdapter);

        //设置 viewpager的 预加载页数为全部题目
        examAnswerContainVp.setOffscreenPageLimit(typeQuestionsList.size());
        //允许父布局拦截触摸事件
        examAnswerContainVp.getParent().requestDisallowInterceptTouchEvent(false);


        // 设置 ViewPager滑动的监听
        examAnswerContainVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                //同步题号列表的位置和选中项
                itemChangeRv.smoothScrollToPosition(position);
                examResultRVAdapter.setCurrentItem(position);
            }

        });

        //上一题监听
        btn_exam_previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 0 is the first question, so there is no earlier page to go to.
                if (examAnswerContainVp.getCurrentItem()==0){
                    ToastUtil.showToast("已经是第一题");
                }else {
                    examAnswerContainVp.setCurrentItem(examAnswerContainVp.getCurrentItem() -1);
                }
            }
        });
        //下一题监听
        btn_exam_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current index is zero-based, so adding one compares it with the count. With
                // 5 questions and index 4, 4 + 1 equals 5, which means this is the last page.
                if (examAnswerContainVp.getCurrentItem()+1==booleanList.size()){
                    ToastUtil.showToast("已经是最后一题");
                }else {
                    examAnswerContainVp.setCurrentItem(examAnswerContainVp.getCurrentItem() + 1);
                }
            }
        });

    }

    /**
     * 设置 点击监听
     */
    public void initListener(){
        //返回键 监听
        examAnswerBackRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
