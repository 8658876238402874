/*
 * Checks the home screen's public-welfare tab for two roles. An ordinary account sees each
 * activity's participant count, its limit and its own sign-up status. The admin account opens the
 * release screen from the floating button, fills every field, picks four dates, a type and a
 * cover, and submits. The test then finds the new activity both in the fake server's store and in
 * the reloaded list. A third test shows the release screen refusing an incomplete form before any
 * request is sent.
 */
package com.sytanix.jzface.training;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.sytanix.jzface.R;
import com.sytanix.jzface.activity.PublicWelfareReleaseActivity;

import org.junit.Test;

import java.util.Calendar;
import java.util.Map;

import jzserver.TrainingRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The public-welfare tab (list) and an admin's publishing. */
public class PublicWelfareTest extends TrainingTest {

    @Test
    public void listShowsActivitiesWithTheirCountsAndStatus() throws Exception {
        RecyclerView list = welfareTab(home("lisi", "Ls123456"));
        // find returns -1 when no row shows the title, so this check keeps the row lookups below
        // from using a missing position.
        int i = find(list, R.id.tv_welfare_title, "社区环境清洁志愿活动");
        assertTrue(i >= 0);
        // The count text joins the participants and the limit; the seeded activity has 3 and 30.
        assertEquals("3人已参与/限制名额30人", text(row(list, i), R.id.tv_welfare_limit_number));
        assertEquals("已报名", text(row(list, i), R.id.tv_welfare_status));
        assertEquals("未报名", text(row(list, find(list, R.id.tv_welfare_title, "关爱留守儿童")), R.id.tv_welfare_status));
    }

    @Test
    public void adminPublishesAnActivityWithACover() throws Exception {
        FragmentActivity home = home("admin01", "Admin123");
        RecyclerView list = welfareTab(home);
        home.findViewById(R.id.iv_fab).performClick();
        final PublicWelfareReleaseActivity release = next(home);
        // The picked years run from this year to two years on, so the sign-up window opens now and
        // the activity lies after it, whenever the test runs.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        fill(release, R.id.activity_name, "河道清理志愿活动");
        fill(release, R.id.activity_address, "西湖区河道管理站");
        fill(release, R.id.activity_target, "社区矫正对象");
        fill(release, R.id.activity_day, "1");
        fill(release, R.id.activity_hour, "2");
        fill(release, R.id.activity_introduction, "清理河道垃圾");
        fill(release, R.id.activity_limit, "20");
        fill(release, R.id.activity_sign_range, "500");
        fill(release, R.id.activity_phone, "0571-86000009");
        fill(release, R.id.activity_Sponsor, "西湖司法所");
        pickTime(release, R.id.tv_sign_up_start, year);
        pickTime(release, R.id.tv_sign_up_end, year + 1);
        pickTime(release, R.id.tv_activity_start, year + 1);
        pickTime(release, R.id.tv_activity_end, year + 2);
        // The type dialog is built from the type-list reply, so clicking the field before that
        // request is seen could show no choices.
        waitFor(() -> !server.requests("/api/mobile/GetTrainingTypeList").isEmpty());
        release.findViewById(R.id.activity_type).performClick();
        // Item 0 is the first type in the reply, which the assertion below expects to be 志愿服务.
        shadowOf(((AlertDialog) dialog()).getListView()).performItemClick(0);
        assertEquals("志愿服务", ((TextView) release.findViewById(R.id.activity_type)).getText().toString());
        // the cover: the gallery hands back the picked picture
        release.findViewById(R.id.bt_upload).performClick();
        Intent picked = new Intent().setData(Uri.fromFile(picture("cover.png")));
        // answer waits for the release screen's pick request, hands back the file Uri as the
        // gallery would, and returns the request so its action can be checked.
        assertEquals(Intent.ACTION_PICK, answer(release, android.app.Activity.RESULT_OK, picked).getAction());
        final TextView fileName = release.findViewById(R.id.tv_file_name);
        // The upload ends asynchronously, and the file-name text changes to the success message
        // only after it; submitting earlier could send no cover.
        waitFor(() -> "上传成功".contentEquals(fileName.getText()));
        release.findViewById(R.id.bt_submit).performClick();
        // The release screen finishes only once the submission is accepted.
        waitFor(release::isFinishing);
        assertEquals("新增活动提交成功", toast());
        Map<String, Object> stored = server.store().find(TrainingRoutes.TRAININGS, "Name", "河道清理志愿活动");
        // Img holds a path under the server's training image folder, which shows the cover went
        // through the upload and not just the local file name.
        assertTrue(((String) stored.get("Img")).startsWith("Content/Upload/ImageTraining/"));
        assertEquals(20, stored.get("UserLimit"));
        // back on the tab, the list is loaded again and shows it
        main.pause().resume();
        waitRunning(() -> find(list, R.id.tv_welfare_title, "河道清理志愿活动") >= 0);
    }

    @Test
    public void anEmptyRequiredFieldIsRefused() throws Exception {
        FragmentActivity home = home("admin01", "Admin123");
        welfareTab(home);
        home.findViewById(R.id.iv_fab).performClick();
        PublicWelfareReleaseActivity release = next(home);
        fill(release, R.id.activity_name, "没有地点的活动");
        // Only the name is filled; the address and the other required fields stay empty.
        release.findViewById(R.id.bt_submit).performClick();
        assertEquals("请填写完整", toast());
        assertFalse(release.isFinishing());
        // No AddTraining request reaches the server, so the form is refused on the phone.
        assertTrue(server.requests("/api/mobile/AddTraining").isEmpty());
    }
}
