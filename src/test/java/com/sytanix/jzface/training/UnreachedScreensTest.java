/*
 * Starts the release activity directly and hosts two list fragments in a bare FragmentActivity,
 * each after a login so the screens load as that account. The fragment tests check that the first
 * server reply fills their lists. The release test fills every field, picks four dates and a type,
 * submits, and reads the stored record back from the fake server.
 */
package com.sytanix.jzface.training;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.sytanix.jzface.R;
import com.sytanix.jzface.activity.CommunityServiceReleaseActivity;
import com.sytanix.jzface.fragment.CommunityServiceFragment;
import com.sytanix.jzface.fragment.OfflineActivityFragment;

import org.junit.Test;

import java.util.Calendar;
import java.util.Map;

import jzserver.TrainingRoutes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Screens nothing in the running app starts, started or hosted as the system or a host would. */
public class UnreachedScreensTest extends TrainingTest {

    /**
     * The host is started through start so it is destroyed after the test, and commitNow attaches
     * the fragment at once so its views can be found as soon as this returns.
     */
    private FragmentActivity host(Fragment fragment) {
        FragmentActivity host = start(FragmentActivity.class, new Intent());
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    @Test
    public void communityServiceListLoads() throws Exception {
        home("lisi", "Ls123456");
        FragmentActivity host = host(new CommunityServiceFragment());
        final RecyclerView list = host.findViewById(R.id.communityRv);
        // the first page of all activities, newest first, and the footer
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        // Row 0 holds the newest activity.
        assertEquals("图书馆整理志愿服务", text(row(list, 0), R.id.pxNameTv));
    }

    @Test
    public void offlineActivitiesLoadByType() throws Exception {
        home("lisi", "Ls123456");
        FragmentActivity host = host(new OfflineActivityFragment());
        final TabLayout tabs = host.findViewById(R.id.flg_tabs);
        // The tabs come from the type reply, five here.
        waitFor(() -> tabs.getTabCount() == 5);
        final RecyclerView list = host.findViewById(R.id.pxRv);
        // type 志愿服务: four activities and the footer
        waitFor(() -> list != null && list.getAdapter().getItemCount() == 5);
        assertEquals("志愿服务", tabs.getTabAt(0).getText().toString());
    }

    @Test
    public void communityServiceReleaseSubmits() throws Exception {
        home("admin01", "Admin123");
        CommunityServiceReleaseActivity release = start(CommunityServiceReleaseActivity.class, new Intent());
        // As in the public-welfare release test, the years keep sign-up before the activity
        // whenever the test runs.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        fill(release, R.id.activity_name, "社区法律咨询");
        fill(release, R.id.activity_address, "城北社区活动室");
        fill(release, R.id.activity_day, "1");
        fill(release, R.id.activity_hour, "2");
        fill(release, R.id.activity_limit, "10");
        fill(release, R.id.activity_sign_range, "300");
        fill(release, R.id.activity_phone, "0571-86000010");
        fill(release, R.id.activity_Sponsor, "城北司法所");
        pickTime(release, R.id.tv_sign_up_start, year);
        pickTime(release, R.id.tv_sign_up_end, year + 1);
        pickTime(release, R.id.tv_activity_start, year + 1);
        pickTime(release, R.id.tv_activity_end, year + 2);
        // The type choices come from the TrainingTypeComboTree reply, so the test waits for that
        // request first.
        waitFor(() -> !server.requests("/api/mobile/TrainingTypeComboTree").isEmpty());
        // The click is repeated inside the wait until a dialog with a list is showing, since a
        // click before the choices arrive shows none.
        waitFor(() -> {
            release.findViewById(R.id.activity_type).performClick();
            return dialog() instanceof AlertDialog && ((AlertDialog) dialog()).getListView() != null;
        });
        // Item 1 is expected to show 社区服务 and to be stored as TypeId 2.
        shadowOf(((AlertDialog) dialog()).getListView()).performItemClick(1);
        assertEquals("社区服务", ((TextView) release.findViewById(R.id.activity_type)).getText().toString());
        release.findViewById(R.id.bt_submit).performClick();
        waitFor(release::isFinishing);
        assertEquals("新增活动提交成功", toast());
        Map<String, Object> stored = server.store().find(TrainingRoutes.TRAININGS, "Name", "社区法律咨询");
        assertEquals(2, stored.get("TypeId"));
        // The new record is stored with AuditFlag false.
        assertEquals(false, stored.get("AuditFlag"));
    }
}
