/*
 * Lists the downloadable parts of one course, passed in as the "CourseListInfo" intent extra. It
 * offers a single toggle that starts or pauses all of them. The part records come from
 * DownCourseIndoDao. Their live state is looked up in the shared MyApplication.downMap, keyed by
 * course name plus download name. getDownLoadStatus sums up those states to decide whether the
 * toggle is shown and which label it carries. The adapter is registered with the DownManager
 * singleton while the screen lives and cleared in onDestroy. updateAllStart and hideAllStartLayout
 * let other code refresh the toggle later.
 */
package com.sytanix.jzface.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.minovio.base.BaseActivity;
import com.sytanix.jzface.MyApplication;
import com.sytanix.jzface.R;
import com.sytanix.jzface.adapter.DownNodeAdapter;
import com.sytanix.jzface.bean.CourseInfo;
import com.sytanix.jzface.db.DownCourseIndoDao;
import com.sytanix.jzface.db.DownFileDao;
import com.sytanix.jzface.db.DownFinishCourseDao;
import com.sytanix.jzface.downmanager.DownFileInfo;
import com.sytanix.jzface.downmanager.DownManager;
import com.sytanix.jzface.utils.LogUtils;
import com.sytanix.jzface.widget.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载列表
 */
public class DownNodeActivity extends BaseActivity
{
    private DownNodeAdapter downnodeAdapter;
    private RecyclerView downNoderecycleView;
    /**
     * initdata replaces this list with the course's records from the database. The adapter and
     * getDownLoadStatus both read that list.
     */
    private List<DownFileInfo> downList = new ArrayList<>();
    private ImageView back;
    private DownCourseIndoDao downCourseIndoDao;
    private DownFinishCourseDao downFinishCourseDao;
    private DownFileDao downFileDao;
    private CourseInfo downCourseInfo;
    private TextView downnode_allstart;
    private boolean allDown = true;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downnode);
        {
            initView();
            MyApplication.activityList.add(this);
            initdata();
        }
    }

    private void initView()
    {

        back=(ImageView)findViewById(R.id.downnoad_back);
        downNoderecycleView = (RecyclerView) findViewById(R.id.downNode_recycleview);
        downnode_allstart=(TextView) findViewById(R.id.downnode_all);
        back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        downnode_allstart.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The toggle's label doubles as its state. "全部开始" switches it to "全部暂停" and
                // downloads every part. "全部暂停" does the reverse and pauses every part. Each part
                // uses its downMap entry when one exists and falls back to the database record
                // otherwise.
                if ("全部开始".equals(downnode_allstart.getText().toString())) {//全部暂停的
                   downnode_allstart.setText("全部暂停");
                   for (int i=0;i<downList.size();i++){
                     DownFileInfo itemFileInfo=downList.get(i);
                         DownFileInfo downFileInfo = MyApplication.downMap.get(itemFileInfo.getCourseName() + itemFileInfo.getDownName());
                         if (downFileInfo != null) {
                             itemFileInfo=downFileInfo;
                         }
                         DownManager.getInstance().download(itemFileInfo);
                   }
                } else if("全部暂停".equals(downnode_allstart.getText().toString())){
                    downnode_allstart.setText("全部开始");
                    for (int i=0;i<downList.size();i++){
                        DownFileInfo itemFileInfo=downList.get(i);
                        DownFileInfo downFileInfo = MyApplication.downMap.get(itemFileInfo.getCourseName() + itemFileInfo.getDownName());
                        if (downFileInfo != null) {
                            itemFileInfo=downFileInfo;
                        }
                        DownManager.getInstance().pause(itemFileInfo);
                    }
                }
            }
        });
    }

    private void initdata()
    {
        downCourseIndoDao = new DownCourseIndoDao();
        downFinishCourseDao = new DownFinishCourseDao();
        downFileDao = new DownFileDao();

        //初始化列表
        Intent intent = getIntent();
        downCourseInfo = (CourseInfo) intent.getSerializableExtra("CourseListInfo");
        // The list must be loaded before getDownLoadStatus runs, because for "JYAicc" courses the
        // status is computed from these records.
        downList = downCourseIndoDao.findCourseInfoList(downCourseInfo.getCourseId());//某一个课程信息

        int status = getDownLoadStatus(downCourseInfo);
        LogUtils.e("downnode", status + "");
        // Status 4 means every part has finished, so the toggle is hidden. Status 1 means some
        // part is downloading or waiting, so it offers pause. Any other value offers start.
        if (status==4){//下载完成
            downnode_allstart.setVisibility(View.GONE);
        }else {
            downnode_allstart.setVisibility(View.VISIBLE);
        }
        if (status == 1) {//全部下载
            downnode_allstart.setText("全部暂停");
            allDown = true;
        }else {
            downnode_allstart.setText("全部开始");
            allDown = false;
        }

            downnodeAdapter = new DownNodeAdapter(this,downCourseInfo, downList,downFileDao,downCourseIndoDao);
            downNoderecycleView.setLayoutManager(new LinearLayoutManager(this));
            downNoderecycleView.addItemDecoration(new DividerItemDecoration(this, 1));
            downNoderecycleView.setAdapter(downnodeAdapter);

        // DownManager keeps a reference to this adapter. onDestroy sets it back to null so the
        // singleton no longer points at this screen's list.
        DownManager.getInstance().setAdapter(downnodeAdapter);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        MyApplication.activityList.remove(this);
        DownManager.getInstance().setAdapter((DownNodeAdapter) null);
    }
    /**
     * A "全部暂停" argument sets that label at once. Any other value recomputes the label from
     * getDownLoadStatus: 1 gives "全部暂停", anything else gives "全部开始".
     */
    public void updateAllStart(String status){
        if("全部暂停".equals(status)){
            downnode_allstart.setText("全部暂停");
            return;
        }
        int status1 = getDownLoadStatus(downCourseInfo);
        LogUtils.e("updateAllStart", status1 + "");
        if (status1==1) {//全部下载
            downnode_allstart.setText("全部暂停");
        }else{
            downnode_allstart.setText("全部开始");
        }
    }
    /**
     * Hides the toggle when DownFinishCourseDao reports the course as finished, and shows it
     * otherwise.
     */
    public void hideAllStartLayout() {
        boolean finishCourse = downFinishCourseDao.findFinishCourse(downCourseInfo.getCourseId());
        if (finishCourse) {
            downnode_allstart.setVisibility(View.GONE);
        } else {
            downnode_allstart.setVisibility(View.VISIBLE);
        }
    }
    /**
     * For "Mp4" courses, the state of the single downMap entry keyed by the course name twice is
     * returned as-is. For "JYAicc" courses, the first part that has no downMap entry returns 0
     * right away, and the first part that is downloading or waiting yields 1. Any other course
     * type returns 0.
     */
    private int getDownLoadStatus(CourseInfo courseInfo)
    {
        int status = 0;
        if ("Mp4".equals(courseInfo.getCourseType())) {
            status = MyApplication.downMap.get(courseInfo.getCourseName() + courseInfo.getCourseName()).getState();
        } else if ("JYAicc".equals(courseInfo.getCourseType())) {
            int sumDownCourse = 0;
            for (int i=0;i<downList.size();i++) {
                DownFileInfo downFileInfo=downList.get(i);
                 DownFileInfo downInfo = MyApplication.downMap.get(downFileInfo.getCourseName() + downFileInfo.getDownName());
                if (downInfo==null) {
                    return status;
                }
                int state = downInfo.getState();
                if (state==DownManager.STATE_DOWNLOADING||state==DownManager.STATE_WAIT) {
                    status = 1;
                    break;
                } else if (state==DownManager.STATE_FINISH) {//下载完成
                    // Each finished part adds 4. With three parts all finished, the sum is 12 = 3
                    // × 4, so status becomes 4. If any part is unfinished, the sum falls short and
                    // status stays 0.
                    sumDownCourse=sumDownCourse+4;
                }
            }
            // The sumDownCourse != 0 check keeps an empty list from counting as finished, since 0
            // would equal 0 × 4.
            if (sumDownCourse!=0&&sumDownCourse==downList.size()*4){
                status = 4;
            }
        }
        return status;
    }
}
