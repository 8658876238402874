/*
 * Lists the logged-in user's downloaded courses and lets them be deleted, either one row by swipe
 * or several rows in an edit mode. onResume reloads courseList from DownCourseIndoDao and builds a
 * new adapter. That adapter reports checkbox changes and swipe deletions through callbacks that
 * write into hashMap, keyed by list position. Both delete paths end in dialog(), whose confirm
 * handler reads hashMap, stops each chosen course's downloads, removes its database records and
 * files, then trims courseList and resets the edit state. The adapter is registered with
 * DownManager while the screen lives and is unregistered in onDestroy.
 */
package com.sytanix.jzface.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minovio.base.BaseActivity;
import com.sytanix.jzface.AppConstants;
import com.sytanix.jzface.MyApplication;
import com.sytanix.jzface.R;
import com.sytanix.jzface.adapter.Down_SwipeAdapter;
import com.sytanix.jzface.bean.CourseInfo;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.db.DownCourseIndoDao;
import com.sytanix.jzface.db.DownFileDao;
import com.sytanix.jzface.db.DownFinishCourseDao;
import com.sytanix.jzface.downmanager.DownFileInfo;
import com.sytanix.jzface.downmanager.DownManager;
import com.sytanix.jzface.utils.Filehelper;
import com.sytanix.jzface.utils.LogUtils;
import com.sytanix.jzface.widget.DividerItemDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DownloadActivity extends BaseActivity implements View.OnClickListener {


    private ImageView back;

    private TextView down_edit;

    private RecyclerView download_rlv;

    /**
     * Replaced on every resume by initdata; the positions stored in hashMap index into this list,
     * so they only stay meaningful until it is reloaded or trimmed.
     */
    private List<CourseInfo> courseList=new ArrayList<>();

    private ImageView download_nodata;

    private TextView down_space;

    /**
     * True while edit mode is on, meaning checkboxes are shown, swipe is off and the delete bar is
     * visible. It is toggled by down_edit and reset after a confirmed delete and on resume.
     */
    private boolean flag=false;

    private LinearLayout download_delLayout;

    private TextView download_allselect;

    private TextView download_del;

    private DownCourseIndoDao downCourseIndoDao;

    private DownFinishCourseDao downFinishCourseDao;

    private DownFileDao downFileDao;

    private Down_SwipeAdapter downloadAdapter;

    /**
     * Maps a row position in courseList to whether that row is checked. Only true entries are
     * deleted, so a false or missing entry both mean unchecked. It is cleared on resume, on
     * entering edit mode and after a confirmed delete.
     */
    HashMap<Integer,Boolean>  hashMap=new HashMap<>();

    /**
     * Lets the single select-all button alternate between checking every row and unchecking every
     * row.
     */
    private boolean allSelect=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);

        downCourseIndoDao=new DownCourseIndoDao();
        downFinishCourseDao=new DownFinishCourseDao();
        downFileDao=new DownFileDao();

        initview();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here picks up download changes made while the screen was away. The selection
        // map and edit flag are reset afterwards because the old positions may not match the
        // reloaded list.
        initdata();
        flag=false;
        hashMap.clear();


    }

    private void initview() {

        back= (ImageView) findViewById(R.id.download_back);
        download_nodata= (ImageView) findViewById(R.id.download_nodata);


        back.setOnClickListener(this);
        down_edit= (TextView) findViewById(R.id.down_edit);
        download_rlv= (RecyclerView) findViewById(R.id.download_rlv);
        download_rlv.setLayoutManager(new LinearLayoutManager(this));
        download_rlv.addItemDecoration(new DividerItemDecoration(this, 1));
        down_space= (TextView) findViewById(R.id.down_space);
        download_allselect= (TextView) findViewById(R.id.download_allselect);
        download_delLayout= (LinearLayout) findViewById(R.id.download_delLayout);

        download_del= (TextView) findViewById(R.id.download_delete);
        down_edit.setOnClickListener(this);
        download_allselect.setOnClickListener(this);
        download_del.setOnClickListener(this);


    }

    private void initdata() {

        // With an empty result no adapter is built and the edit button is hidden; the empty-list
        // check in onClick also keeps edit mode from starting.
        courseList=downCourseIndoDao.findCourseList(User.getInstance().getUsername());
        if (courseList.size()==0){
            download_nodata.setVisibility(View.VISIBLE);
            down_edit.setVisibility(View.GONE);
        }else {
            LogUtils.e("courseList",""+courseList.size());
            download_nodata.setVisibility(View.GONE);
            down_edit.setVisibility(View.VISIBLE);
            downloadAdapter=new Down_SwipeAdapter(this,courseList);


            download_rlv.setAdapter(downloadAdapter);
            downloadAdapter.setCheckInterface(new Down_SwipeAdapter.CheckInterface() {
                @Override
                public void checkGroup(int groupPosition, boolean isChecked) {
                        hashMap.put(groupPosition,isChecked);
                }
            });
            downloadAdapter.setOnDelListener(new Down_SwipeAdapter.onSwipeListener() {
                @Override
                public void onDel(int pos) {
                    // A swipe delete marks only its own row in hashMap and uses the same confirm
                    // path as a multi-delete.
                    hashMap.clear();
                    hashMap.put(pos,true);
                    dialog();

                }
            });

        }
        // Free internal storage in bytes; Formatter turns it into a readable size with a unit
        // before it is shown.
        long l=Filehelper.getInstance().getAvailableInternalMemorySize(this);
        down_space.setText("手机可用空间 "+Formatter.formatFileSize(this,l));
        LogUtils.e("data_spac2",Formatter.formatFileSize(this,l));

        // Gives DownManager this screen's adapter; onDestroy sets it back to null so the manager
        // does not keep a finished screen's adapter.
        DownManager.getInstance().setDownCourseAdapter(downloadAdapter);

    }

    /**
     * Asks for confirmation before deleting whatever hashMap marks true. Cancel, or a touch
     * outside the dialog, dismisses it and leaves hashMap unchanged, so the selection survives.
     */
    protected void dialog() {
        AlertDialog alertDialog1 = new AlertDialog.Builder(this).create();
        alertDialog1.setCanceledOnTouchOutside(true);
        alertDialog1.show();
        Window window = alertDialog1.getWindow();
        // The custom layout is put on the dialog's window after show(), and both buttons are then
        // looked up from that window.
        window.setContentView(R.layout.dialog_deletefile);
        Button btn_cancel = (Button) window.findViewById(R.id.btn_cancel);
        Button btn_certain = (Button) window.findViewById(R.id.btn_confim);
            //确定按钮的监听事件
        btn_certain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**
                 * 删除按钮点击事件
                 *
                 * 遍历 取出选中的item  获取删除的item在courseList集合中的position  取出courseInfo  删除courseInfo 以及该
                 * 课程下载的文件
                 */

                alertDialog1.dismiss();

                List<Integer> removepos=new ArrayList<>();
                Iterator<Map.Entry<Integer,Boolean>> iterator=hashMap.entrySet().iterator();
                while (true){
                    if (!iterator.hasNext()) break;
                    Map.Entry<Integer,Boolean> stringObjectEntry=iterator.next();
                    // The key is a position in courseList as it was when the row was checked or
                    // swiped.
                    int pos=stringObjectEntry.getKey();
                    boolean b=stringObjectEntry.getValue();

                    if (b) {

                        //保存被移除item的位置 便于删除完成以后的列表刷新
                        //列表item对应的课程courseinfo
                        CourseInfo courseInfo=courseList.get(pos);

                        //取出该课程下的下载文件
                        List<DownFileInfo> downfileinfoList=downCourseIndoDao
                                .findCourseInfoList(courseInfo.getCourseId());
                        //循环遍历 将下载任务终止 移除下载管理器中的下载记录
                        for (int i = 0; i <downfileinfoList.size() ; i++) {
                            // Each downloaded file of the course has its task paused and its
                            // MyApplication.downMap entry removed; the key is the course name
                            // followed by the file name.
                            DownManager.getInstance().pause(downfileinfoList.get(i));
                          MyApplication.downMap.remove(downfileinfoList.get(i).getCourseName()+downfileinfoList.get(i).getDownName());

                        }
                        removepos.add(pos);
                        //删除数据库中该课程对应的下载记录
                        downCourseIndoDao.deleteDownInfoByName(courseInfo.getCourseId());
                        //删除数据库中该课程下载完成文件记录
                        downFileDao.deleteDownFileInfo(courseInfo.getCourseName());
                        downFinishCourseDao.deleteFinishCourse(courseInfo.getCourseId());

                        //删除该课程以及下载的文件
                        File file=new File(AppConstants.downrootPath,courseInfo.getCourseName());
                        Filehelper.getInstance().deleteAllFiles(file);

                    }

                }
                // HashMap iteration gives no order, so the positions are sorted ascending for the
                // loop below to walk from the highest down.
                Collections.sort(removepos, new Comparator<Integer>() {
                    @Override
                    public int compare(Integer o1, Integer o2) {
                        return o1.compareTo(o2);
                    }
                });
                // Removing from the end keeps lower positions valid. For positions 1 and 3 in a
                // five-item list, index 3 goes first, then index 1; removing 1 first would shift
                // the old 3 to index 2. Because pos is an int, remove(int) removes by index, not
                // by value.
                for (int i = removepos.size()-1; i >=0 ; i--) {
                    int pos=removepos.get(i);
                    courseList.remove(pos);
                }

                // Returns the screen to normal mode the same way leaving edit mode does, so a
                // later delete starts with no selection.
                hashMap.clear();
                allSelect=false;
                download_allselect.setText("全选");

                down_edit.setText("编辑");
                download_delLayout.setVisibility(View.GONE);
                downloadAdapter.setSwipeEnable(true);
                flag=false;
                downloadAdapter.isShow(false);
                downloadAdapter.notifyDataSetChanged();
            }
        });
        //取消按钮的监听事件
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog1.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DownManager.getInstance().setDownCourseAdapter(null);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.down_edit:

                if (courseList.size()==0){
                    //没有数据 不执行编辑
                    return;
                }

                // Leaving edit mode: every row is written as unchecked, both in hashMap and on its
                // CourseInfo, so nothing stays selected for the next edit session.
                if (flag){
                    download_delLayout.setVisibility(View.GONE);
                    downloadAdapter.setSwipeEnable(true);
                    down_edit.setText("编辑");
                    download_allselect.setText("全选");
                    allSelect=false;
                    flag=false;
                    downloadAdapter.isShow(false);
                    for (int i = 0; i <courseList.size() ; i++) {

                        hashMap.put(i,false);
                        courseList.get(i).setChoosed(false);
                    }

                    downloadAdapter.notifyDataSetChanged();
                }else {
                    // Entering edit mode starts with an empty selection and turns swipe off, so
                    // checkboxes are the only way to choose rows.
                    download_delLayout.setVisibility(View.VISIBLE);
                    hashMap.clear();
                    downloadAdapter.setSwipeEnable(false);
                    down_edit.setText("取消");
                    downloadAdapter.isShow(true);

                    flag=true;
                }


                break;

            case R.id.download_back:

                finish();

                break;
            case R.id.download_allselect:

                // Both branches update hashMap and each CourseInfo together, keeping the map the
                // delete handler reads in step with the shown checkboxes.
                if (allSelect){
                    for (int i = 0; i <courseList.size() ; i++) {
                        hashMap.put(i,false);
                        courseList.get(i).setChoosed(false);
                    }
                    allSelect=false;
                    download_allselect.setText("全选");
                }else {
                    for (int i = 0; i <courseList.size() ; i++) {
                        hashMap.put(i,true);
                        courseList.get(i).setChoosed(true);

                    }
                    allSelect=true;
                    download_allselect.setText("取消全选");
                }

                downloadAdapter.notifyDataSetChanged();

                break;
            case R.id.download_delete:

                // The dialog opens only if at least one row is marked true; the break stops at the
                // first match so it opens once.
                Iterator<Boolean> iterator=hashMap.values().iterator();
                while (true){

                    if (!iterator.hasNext()) break;

                    if (iterator.next()) {
                        dialog();

                        break;
                    }
                }

                break;
        }

    }
}
