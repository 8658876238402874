/*
 * Exercises the admin attendance hub: a dialog that picks a group, and refuses to confirm when
 * none is picked, plus two search screens, one for groups and one for trainees. A picked group or
 * a search result opens the attendance summary titled with the picked name. Every test logs in as
 * admin01 by password before starting the hub, and each new screen is taken with next from the
 * activity that launched it, so clicks and next calls must come in that order.
 */
package com.sytanix.jzface.sign;

import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;

import com.sytanix.jzface.R;
import com.sytanix.jzface.activity.SearchGroupOrUserActivity;
import com.sytanix.jzface.activity.SignInSummaryActivityCopy;
import com.sytanix.jzface.activity.UserGroupViewAvtivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Group attendance from Me's 签到管理 (admin01): the group picker and the group and user searches. */
public class GroupAttendanceTest extends SignTest {

    @Test
    public void pickingAGroupInTheDialogOpensItsAttendance() throws Exception {
        passwordLogIn("admin01", "Admin123");
        UserGroupViewAvtivity hub = start(UserGroupViewAvtivity.class);
        hub.findViewById(R.id.ll_address_select).performClick();
        // The dialog is created on the click, so it is fetched as the latest shown dialog rather
        // than looked up in the hub's views.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ListView groups = dialog.findViewById(R.id.listView);
        // The group list fills once its request returns; three groups are expected, with 城东司法所
        // first.
        waitFor(() -> groups.getAdapter().getCount() == 3);
        assertEquals("城东司法所", ((com.sytanix.jzface.adress.bean.AdressBean) groups.getAdapter().getItem(0)).getGroupName());
        // performItemClick needs a row view, so one is built from the adapter for position 0.
        groups.performItemClick(groups.getAdapter().getView(0, null, groups), 0, 0);
        TabLayout tabs = dialog.findViewById(R.id.tl_address_select);
        assertEquals("城东司法所", tabs.getTabAt(0).getText().toString());
        dialog.findViewById(R.id.tv_yes).performClick();
        assertFalse(dialog.isShowing());
        // Confirming closes the dialog and starts the summary; a group summary shows the group
        // view and the study-manage entry and hides the study view.
        SignInSummaryActivityCopy summary = next(hub);
        assertEquals("城东司法所", text(summary.getWindow().getDecorView(), R.id.tv_sign_title));
        assertEquals(android.view.View.VISIBLE, summary.findViewById(R.id.tv_study_manage).getVisibility());
        assertEquals(android.view.View.VISIBLE, summary.findViewById(R.id.ll_group_view).getVisibility());
        assertEquals(android.view.View.GONE, summary.findViewById(R.id.ll_study_view).getVisibility());
    }

    @Test
    public void confirmingWithoutAGroupIsRefused() throws Exception {
        passwordLogIn("admin01", "Admin123");
        UserGroupViewAvtivity hub = start(UserGroupViewAvtivity.class);
        hub.findViewById(R.id.ll_address_select).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_yes).performClick();
        // With nothing picked, confirm only shows a toast: the dialog stays open and no activity
        // is started.
        assertEquals("至少选择一个单位", toast());
        assertTrue(dialog.isShowing());
        assertEquals(null, shadowOf(hub).getNextStartedActivity());
    }

    @Test
    public void searchingGroupsAndUsersOpensTheirAttendance() throws Exception {
        passwordLogIn("admin01", "Admin123");
        UserGroupViewAvtivity hub = start(UserGroupViewAvtivity.class);

        // The search area opens the group search, titled 单位搜索, where "城西" matches exactly one
        // group.
        hub.findViewById(R.id.ll_search_content).performClick();
        SearchGroupOrUserActivity groups = next(hub);
        assertEquals("单位搜索", text(groups.getWindow().getDecorView(), R.id.tv_title));
        ((EditText) groups.findViewById(R.id.et_search_content)).setText("城西");
        groups.findViewById(R.id.btn_search).performClick();
        RecyclerView found = groups.findViewById(R.id.search_result_list);
        waitFor(() -> found.getAdapter().getItemCount() == 1);
        assertEquals("城西司法所", text(row(found, 0), R.id.tv_title));
        tap(found, 0);
        SignInSummaryActivityCopy group = next(groups);
        assertEquals("城西司法所", text(group.getWindow().getDecorView(), R.id.tv_sign_title));

        // tv_study_manage on the hub opens the same search activity for trainees, titled 学员搜索.
        hub.findViewById(R.id.tv_study_manage).performClick();
        SearchGroupOrUserActivity users = next(hub);
        assertEquals("学员搜索", text(users.getWindow().getDecorView(), R.id.tv_title));
        ((EditText) users.findViewById(R.id.et_search_content)).setText("张");
        users.findViewById(R.id.btn_search).performClick();
        RecyclerView people = users.findViewById(R.id.search_result_list);
        // "张" matches one trainee, listed with his group, and the summary it opens is titled with
        // his name.
        waitFor(() -> people.getAdapter().getItemCount() == 1);
        assertEquals("城东司法所", text(row(people, 0), R.id.tv_user_group));
        tap(people, 0);
        SignInSummaryActivityCopy one = next(users);
        assertEquals("张三", text(one.getWindow().getDecorView(), R.id.tv_sign_title));
    }
}
