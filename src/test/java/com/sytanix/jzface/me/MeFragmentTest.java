/*
 * Drives the Me tab after a real login through the home screen. openMe logs in, switches to the Me
 * tab and waits for the welcome name. tapMenu then taps every menu row except the last and
 * records, for each row, its name and the screen or intent it started. The learner and manager
 * tests compare those records to fixed lists, so the row order and the number of rows for each
 * role are pinned by them. A third test opens the profile screen from the header, checks its
 * fields and the back control.
 */
package com.sytanix.jzface.me;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.sytanix.jzface.R;
import com.sytanix.jzface.activity.ChangePasswordActivity;
import com.sytanix.jzface.activity.DataManageActivity;
import com.sytanix.jzface.activity.LocationListActivity;
import com.sytanix.jzface.activity.MainActivity;
import com.sytanix.jzface.activity.OnlineLearnRecordActivity;
import com.sytanix.jzface.activity.PersonInformationActivity;
import com.sytanix.jzface.activity.PsychicAssessResultActivity;
import com.sytanix.jzface.activity.StudyReportActivity;
import com.sytanix.jzface.activity.ThoughtReportActivity;
import com.sytanix.jzface.activity.UserGroupViewAvtivity;
import com.sytanix.jzface.fragment.MeFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Me tab (profile header, menu) and the profile screen. */
public class MeFragmentTest extends MeTest {

    /**
     * Set by openMe and read by tapMenu and the tests, so openMe must run before either.
     */
    private MeFragment me;

    /**
     * Logs in through the normal flow, opens the Me tab and keeps the fragment in the field for
     * tapMenu to use.
     */
    private MeFragment openMe(String account, String password) throws Exception {
        MainActivity main = home(account, password);
        me = tab(main, R.id.btn_me);
        // The header fills after the screen is shown, so an empty welcome text means the profile
        // has not arrived yet and header checks would read stale text.
        waitFor(() -> text(me.getView(), R.id.tv_welcome_user).length() > 0);
        return me;
    }

    /** Taps each menu entry but the last (log out) and returns the names and what each started. */
    private List<String> tapMenu() throws Exception {
        RecyclerView menu = me.getView().findViewById(R.id.menuView);
        Activity host = me.getActivity();
        List<String> started = new ArrayList<>();
        // Stops one short of the item count so the final row, which logs out, is never tapped;
        // with 7 learner rows this taps positions 0 to 5.
        for (int i = 0; i < menu.getAdapter().getItemCount() - 1; i++) {
            // tapRow lays the list out first, which is why the view holder looked up on the next
            // line exists for this position.
            tapRow(menu, i);
            String name = ((TextView) menu.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_menu_name)).getText().toString();
            // Only the contact row shows a dialog first; no activity is started for it until the
            // dialog's reminder button is pressed.
            if ("联系我们".equals(name)) {
                Dialog d = ShadowDialog.getLatestDialog();
                d.findViewById(R.id.dialog_reminderBt).performClick();
            }
            // Peeking leaves the intent queued, and the get on the next line takes it off, so the
            // next row's start is the next one seen.
            waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
            Intent intent = shadowOf(host).getNextStartedActivity();
            // Explicit intents are recorded by short class name, which starts with a dot as in
            // .activity.ChangePasswordActivity; the implicit dial intent has no component and is
            // recorded as its action and data.
            started.add(name + ":" + (intent.getComponent() != null ? intent.getComponent().getShortClassName()
                    : intent.getAction() + " " + intent.getData()));
        }
        return started;
    }

    @Test
    public void learnerMenuOpensEachScreen() throws Exception {
        openMe("lisi", "Ls123456");
        assertEquals("李四", text(me.getView(), R.id.tv_welcome_user));
        assertEquals("本月参加公益服务：1次", text(me.getView(), R.id.tv_obtained_public_welfare));
        // Two rows open the same record activity, so only the row name tells them apart in this
        // list.
        assertEquals(Arrays.asList(
                "修改密码:" + ".activity." + ChangePasswordActivity.class.getSimpleName(),
                "网络学习记录:.activity." + OnlineLearnRecordActivity.class.getSimpleName(),
                "公益服务记录:.activity." + OnlineLearnRecordActivity.class.getSimpleName(),
                "联系我们:android.intent.action.DIAL tel:0000-00000000",
                "思想汇报:.activity." + ThoughtReportActivity.class.getSimpleName(),
                "心理测评:.activity." + PsychicAssessResultActivity.class.getSimpleName()), tapMenu());
        RecyclerView menu = me.getView().findViewById(R.id.menuView);
        // Position 6 is the row tapMenu skipped; its view holder exists because tapMenu already
        // laid the list out.
        assertEquals("退出登录", ((TextView) menu.findViewHolderForAdapterPosition(6).itemView.findViewById(R.id.tv_menu_name)).getText().toString());
    }

    @Test
    public void managerMenuOpensEachScreen() throws Exception {
        // The manager keeps the first four learner rows, then gets four management rows in place
        // of the learner's two.
        openMe("admin01", "Admin123");
        assertEquals(Arrays.asList(
                "修改密码:.activity." + ChangePasswordActivity.class.getSimpleName(),
                "网络学习记录:.activity." + OnlineLearnRecordActivity.class.getSimpleName(),
                "公益服务记录:.activity." + OnlineLearnRecordActivity.class.getSimpleName(),
                "联系我们:android.intent.action.DIAL tel:0000-00000000",
                "签到管理:.activity." + UserGroupViewAvtivity.class.getSimpleName(),
                "定位管理:.activity." + LocationListActivity.class.getSimpleName(),
                "学习报表:.activity." + StudyReportActivity.class.getSimpleName(),
                "后台管理:.activity." + DataManageActivity.class.getSimpleName()), tapMenu());
    }

    @Test
    public void profileScreenShowsTheUser() throws Exception {
        openMe("lisi", "Ls123456");
        // The edit link in the header starts the profile screen from the Me tab's host activity.
        me.getView().findViewById(R.id.tv_edit_info).performClick();
        final PersonInformationActivity info = next(me.getActivity());
        // Waits on the name because the profile fields fill after the screen starts; the other
        // fields are read once it is there.
        waitFor(() -> "李四".equals(text(info, R.id.nameTV)));
        assertEquals("女", text(info, R.id.sexTv));
        assertEquals("110101199002020022", text(info, R.id.idTv));
        assertEquals("13800000002", text(info, R.id.phoneTv));
        assertEquals("2年", text(info, R.id.serverdurationTv));
        assertEquals("危险驾驶罪", text(info, R.id.CriumNameTv));
        // The back control finishes the screen rather than starting another one.
        info.findViewById(R.id.backRat).performClick();
        assertTrue(info.isFinishing());
    }
}
