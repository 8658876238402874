/*
 * Drives the downloads list and a course's download page. storeDownload puts a course's chapters
 * into the local download table as paused files, so the list starts with nothing done. The first
 * test starts all chapters while the download executor is held busy, pauses one while it waits,
 * and releases the executor. It checks the states in MyApplication.downMap and the files under the
 * download root. It then opens a chapter and deletes the finished course. The second test checks
 * that cancelling one row's delete dialog does not remove that course when another row is deleted.
 */
package com.sytanix.jzface.study;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sytanix.jzface.AppConstants;
import com.sytanix.jzface.MyApplication;
import com.sytanix.jzface.R;
import com.sytanix.jzface.activity.DownNodeActivity;
import com.sytanix.jzface.activity.DownloadActivity;
import com.sytanix.jzface.bean.CourseInfo;
import com.sytanix.jzface.bean.NodeBean;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.db.DownCourseIndoDao;
import com.sytanix.jzface.downmanager.DownFileInfo;
import com.sytanix.jzface.downmanager.DownManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The downloads list and a course's downloads, started directly. */
public class DownloadActivityTest extends StudyTest {

    /**
     * The list is laid out first because findViewHolderForAdapterPosition returns null for rows
     * that have not been laid out.
     */
    private static View row(RecyclerView list, int position) {
        layOut(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Entries are keyed by course name plus node id, e.g. "道路交通安全法702". A chapter with no entry
     * reads as state 0.
     */
    private static int state(CourseInfo course, String nodeId) {
        DownFileInfo info = MyApplication.downMap.get(course.getCourseName() + nodeId);
        return info == null ? 0 : info.getState();
    }

    /** The course's chapters as a download stores them (one file per chapter, named by its id). */
    private static void storeDownload(CourseInfo course) {
        // Makes one record per chapter, named by node id, which later gives file names such as
        // 701.mp4. Each starts paused, which is why the list first shows "已下载: 0/3".
        List<DownFileInfo> files = new ArrayList<>();
        for (NodeBean node : course.getNodeList()) {
            DownFileInfo file = new DownFileInfo();
            file.setCourseName(course.getCourseName());
            file.setDownName(node.getNodeId());
            file.setNodeName(node.getNodeName());
            file.setDownloadUrl("http://www.courses.example/" + node.getMp4());
            file.setSdPath(AppConstants.downrootPath + course.getCourseName());
            file.setState(DownManager.STATE_PAUSE);
            files.add(file);
        }
        // The rows are filed under the logged-in user's name, so this must run after log-in.
        new DownCourseIndoDao().insertDownCoureseInfo(User.getInstance().getUsername(), course.getCourseId(), course, files);
    }

    @Test
    public void downloadsStartPauseFinishAreListedAndDeleted() throws Exception {
        logInLisi();
        final CourseInfo course = listedCourse("7");
        storeDownload(course);
        // The controller is kept so the list can later be paused and resumed to reload it.
        ActivityController<DownloadActivity> controller = Robolectric.buildActivity(DownloadActivity.class).setup();
        DownloadActivity downloads = controller.get();
        RecyclerView list = downloads.findViewById(R.id.download_rlv);
        View row = row(list, 0);
        assertEquals("道路交通安全法", text(row, R.id.down_title));
        assertEquals("已下载: 0/3", text(row, R.id.down_fileNum));

        // the course's downloads
        row.findViewById(R.id.download_content).performClick();
        DownNodeActivity nodes = next(downloads);
        RecyclerView nodeList = nodes.findViewById(R.id.downNode_recycleview);
        assertEquals("第1章 道路通行规定", text(row(nodeList, 0), R.id.downnode_title));
        TextView all = nodes.findViewById(R.id.downnode_all);
        assertEquals("全部开始", all.getText().toString());
        // start them all while the downloader is still busy with another file, then pause the second
        CountDownLatch busy = new CountDownLatch(1);
        // Reaches DownManager's private executor by reflection and submits a task that blocks on
        // the latch. While it blocks, the chapters started next stay waiting.
        Field executor = DownManager.class.getDeclaredField("executor");
        executor.setAccessible(true);
        ((ExecutorService) executor.get(DownManager.getInstance())).execute(() -> {
            try {
                busy.await();
            } catch (InterruptedException ignored) {
            }
        });
        all.performClick();
        assertEquals("全部暂停", all.getText().toString());
        // The second chapter is queued but not running, because the executor is still occupied.
        assertEquals(DownManager.STATE_WAIT, state(course, "702"));
        row(nodeList, 1).findViewById(R.id.downnode_bt).performClick();
        // Pausing a waiting chapter takes it out of the queue. After the latch opens, only
        // chapters 701 and 703 finish.
        assertEquals(DownManager.STATE_PAUSE, state(course, "702"));
        busy.countDown();
        waitFor(() -> state(course, "701") == DownManager.STATE_FINISH && state(course, "703") == DownManager.STATE_FINISH);
        File folder = new File(AppConstants.downrootPath, course.getCourseName());
        assertTrue(new File(folder, "701.mp4").length() > 0);
        // The paused chapter never ran, so no file was written for it.
        assertFalse(new File(folder, "702.mp4").exists());
        assertEquals("100%", text(row(nodeList, 0), R.id.downnode_progress));
        // the paused one is started again
        row(nodeList, 1).findViewById(R.id.downnode_bt).performClick();
        // Clicking the same button on a paused chapter starts it again.
        waitFor(() -> state(course, "702") == DownManager.STATE_FINISH);
        assertTrue(new File(folder, "702.mp4").length() > 0);
        // a chapter opens the player, which loads the course the list hands it (no separate id)
        row(nodeList, 0).performClick();
        passCheckAndShow(next(nodes));
        nodes.finish();

        // back in the list: the course is downloaded; then it is deleted
        controller.pause().resume();
        row = row(list, 0);
        assertEquals("下载完成", text(row, R.id.down_fileNum));
        row.findViewById(R.id.download_del).performClick();
        // Confirming the dialog removes the row, the course's folder and its record in the local
        // table.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confim).performClick();
        assertEquals(0, list.getAdapter().getItemCount());
        assertFalse(folder.exists());
        assertTrue(new DownCourseIndoDao().findCourseList(User.getInstance().getUsername()).isEmpty());
    }

    @Test
    public void aCancelledSwipeDeleteDoesNotDeleteItsCourseLater() throws Exception {
        logInLisi();
        storeDownload(listedCourse("7"));
        CourseInfo other = listedCourse("7");
        other.setCourseId("70");
        other.setCourseName("道路交通安全法（二）");
        storeDownload(other);
        DownloadActivity downloads = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        RecyclerView list = downloads.findViewById(R.id.download_rlv);
        row(list, 0).findViewById(R.id.download_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        row(list, 1).findViewById(R.id.download_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confim).performClick();
        // Only the confirmed delete took effect: one row and one stored course remain.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, new DownCourseIndoDao().findCourseList(User.getInstance().getUsername()).size());
    }
}
