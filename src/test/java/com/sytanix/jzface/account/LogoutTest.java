/*
 * Logs in through the AppTest helpers, opens each screen that offers a log-out and confirms its
 * question. confirmLogOut checks three things: login is the next screen, the in-memory User is
 * logged out, and the server no longer knows the token. The last test ends the session on the
 * server first and expects a dialog with a single button that leads back to login.
 */
package com.sytanix.jzface.account;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sytanix.jzface.R;
import com.sytanix.jzface.activity.ExamListActivity;
import com.sytanix.jzface.activity.LoginActivity;
import com.sytanix.jzface.activity.MainActivity;
import com.sytanix.jzface.activity.MyExamActivity;
import com.sytanix.jzface.activity.SettwoActivity;
import com.sytanix.jzface.bean.User;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Log out (Me tab, settings, my exams) and the log-out dialog on a 401 reply. */
public class LogoutTest extends AccountTest {

    /** Confirms the log-out question on {@code screen}; checks the user is reset, the session closed and login shown. */
    private void confirmLogOut(Activity screen, String token) throws Exception {
        // waitForDialog matches dialog_content exactly, so a changed question text makes the wait
        // time out after 30 s.
        waitForDialog("确定要退出登录吗?").findViewById(R.id.btn_confim).performClick();
        assertEquals(LoginActivity.class.getName(), nextName(screen));
        assertFalse(User.getInstance().isLogin());
        // The server-side log-out arrives asynchronously, hence a wait rather than a single check.
        waitFor(() -> server.store().session(token) == null);
    }

    @Test
    public void logOutFromTheMeTab() throws Exception {
        final MainActivity main = next(logIn("lisi", "Ls123456"));
        String token = User.getInstance().getSign();
        main.findViewById(R.id.btn_me).performClick();
        // The Me tab's menu may appear only after later looper passes, so the test waits until it
        // is shown.
        waitFor(() -> main.findViewById(R.id.menuView) != null && main.findViewById(R.id.menuView).isShown());
        RecyclerView menu = main.findViewById(R.id.menuView);
        // An explicit measure and layout at 1080x2000 makes the RecyclerView bind its rows; if the
        // menu grew taller than 2000 px, the last row could stay unbound and its holder lookup
        // would return null.
        menu.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        menu.layout(0, 0, 1080, 2000);
        // the last entry is "退出登录"
        menu.findViewHolderForAdapterPosition(menu.getAdapter().getItemCount() - 1).itemView.performClick();
        confirmLogOut(main, token);
        assertTrue(main.isFinishing());
    }

    @Test
    public void logOutFromSettings() throws Exception {
        nextName(logIn("lisi", "Ls123456"));
        String token = User.getInstance().getSign();
        // Settings is built directly once the login has been answered, since only the saved token
        // matters here.
        SettwoActivity settings = Robolectric.buildActivity(SettwoActivity.class).setup().get();
        settings.findViewById(R.id.outLoginBtn).performClick();
        confirmLogOut(settings, token);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void logOutFromMyExams() throws Exception {
        ExamListActivity exams = next(logIn("kaosheng", "Ks123456"));
        String token = User.getInstance().getSign();
        exams.findViewById(R.id.rlMyexam).performClick();
        MyExamActivity myExams = next(exams);
        myExams.findViewById(R.id.outTv).performClick();
        // Reached through the exam account's route: ExamListActivity, then MyExamActivity.
        confirmLogOut(myExams, token);
        // the next start reads the saved User: logged out, so it shows the login
        waitFor(() -> {
            // The User is reread on each pass until the saved file shows the logged-out state, in
            // case saving lags.
            restartProcess();
            return !User.getInstance().isLogin();
        });
    }

    @Test
    public void a401ReplyShowsTheLogOutDialogWhichLeadsToLogin() throws Exception {
        final MainActivity main = next(logIn("lisi", "Ls123456"));
        // the session ends on the server (e.g. it expired)
        server.store().logout(User.getInstance().getSign());
        main.findViewById(R.id.btn_me).performClick();
        Dialog dialog = waitForDialog("登录已失效，请重新登录");
        // The dialog hides its cancel button, so confirming is the only way out.
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_cancel).getVisibility());
        dialog.findViewById(R.id.btn_confim).performClick();
        assertEquals(LoginActivity.class.getName(), nextName(main));
        assertFalse(User.getInstance().isLogin());
        assertTrue(main.isFinishing());
    }
}
