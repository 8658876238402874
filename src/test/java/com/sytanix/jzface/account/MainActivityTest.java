/*
 * Tests MainActivity's tabs, its login guard, the automatic login, and the exit and update
 * dialogs. Small helpers inspect fragments through the support FragmentManager: fragment finds an
 * instance by class, shows also requires it to be visible, and rows counts a list's adapter items.
 * Tabs load their data asynchronously, so each check runs inside waitFor.
 */
package com.sytanix.jzface.account;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.TextView;

import com.sytanix.jzface.R;
import com.sytanix.jzface.activity.LoginActivity;
import com.sytanix.jzface.activity.MainActivity;
import com.sytanix.jzface.activity.WelcomeActivity;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.fragment.HomeFragment;
import com.sytanix.jzface.fragment.MeFragment;
import com.sytanix.jzface.fragment.NoticeFragment;
import com.sytanix.jzface.fragment.OnlineHelpFragment;
import com.sytanix.jzface.fragment.PublicWelfareFragment;
import com.sytanix.jzface.widget.LoadingDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import jzserver.AccountRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** activity.MainActivity: its five tabs, the login they need, the automatic login, the exit and update dialogs. */
public class MainActivityTest extends AccountTest {

    /**
     * Linear search: the first added fragment of the class wins, and null means none has been
     * added yet.
     */
    private static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    private static boolean shows(MainActivity main, Class<? extends Fragment> type) {
        Fragment f = fragment(main, type);
        // Fragment.isVisible needs the fragment added, not hidden and its view shown, so a tab
        // that is present but hidden counts as not shown.
        return f != null && f.isVisible();
    }

    private static String text(Fragment f, int id) {
        // Throws if the fragment has no view yet; waitFor does not catch, so that ends the test at
        // once instead of retrying.
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    private static int rows(Fragment f, int listId) {
        RecyclerView list = f.getView().findViewById(listId);
        // A list without an adapter counts as 0 rows, so waitFor keeps polling until data is set.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void theFiveTabsOpenAndShowWhatTheServerSends() throws Exception {
        final MainActivity main = next(logIn("lisi", "Ls123456"));
        // The welcome text begins with the user's display name from the login reply.
        waitFor(() -> text(fragment(main, HomeFragment.class), R.id.tv_welcome_user).startsWith("李四"));
        assertTrue(main.findViewById(R.id.btn_home).isSelected());

        main.findViewById(R.id.btn_notice).performClick();
        waitFor(() -> shows(main, NoticeFragment.class) && rows(fragment(main, NoticeFragment.class), R.id.noticeList) > 0);
        assertFalse(shows(main, HomeFragment.class));

        main.findViewById(R.id.btn_public_welfare).performClick();
        waitFor(() -> shows(main, PublicWelfareFragment.class)
                && rows(fragment(main, PublicWelfareFragment.class), R.id.public_welfare_list) > 0);

        // its two lists (ongoing, finished) ask for the user's messages
        main.findViewById(R.id.btn_online_help).performClick();
        // Exactly two MessageList requests must be seen; if a third arrived before a poll caught
        // the count at 2, the wait would time out.
        waitFor(() -> shows(main, OnlineHelpFragment.class) && server.requests("/api/mobile/MessageList").size() == 2);

        main.findViewById(R.id.btn_me).performClick();
        waitFor(() -> shows(main, MeFragment.class) && "李四".equals(text(fragment(main, MeFragment.class), R.id.tv_welcome_user)));
        assertTrue(main.findViewById(R.id.btn_me).isSelected());
        assertFalse(main.findViewById(R.id.btn_home).isSelected());

        main.findViewById(R.id.btn_home).performClick();
        waitFor(() -> shows(main, HomeFragment.class));
        assertFalse(shows(main, MeFragment.class));
    }

    @Test
    public void aTabThatNeedsALoginSendsALoggedOutUserToLogin() throws Exception {
        // With no login, MainActivity is built directly and the User is the empty one AppTest
        // left.
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_notice).performClick();
        // getNextStartedActivity takes the intent off the list, so the null check below means the
        // public welfare click started nothing.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertFalse(shows(main, NoticeFragment.class));
        // public welfare is open to everyone
        main.findViewById(R.id.btn_public_welfare).performClick();
        waitFor(() -> shows(main, PublicWelfareFragment.class));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aRecreatedScreenHoldsOneHomeTab() throws Exception {
        // recreate() destroys the activity and rebuilds it from saved state; restored fragments
        // must not be joined by a second HomeFragment.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        assertEquals(1, main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof HomeFragment).count());
    }

    @Test
    public void aNoFaceUserIsLoggedInAgainOnStart() throws Exception {
        nextName(logIn("lisi", "Ls123456"));
        String firstToken = User.getInstance().getSign();
        restartProcess();
        // The test sets this flag before WelcomeActivity starts and relies on it to move straight
        // on to MainActivity.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.sytanix.jzface_preference", Context.MODE_PRIVATE)
                .edit().putBoolean("readPermissis", true).commit();
        final MainActivity main = next(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
        // "自动登录中" while the login is sent; the home tab is added once it is answered
        Dialog loading = null;
        // Keeps the last LoadingDialog among the shown dialogs; if there is none, loading stays
        // null and the next line throws.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            loading = d instanceof LoadingDialog ? d : loading;
        }
        assertEquals("自动登录中", ((TextView) loading.findViewById(R.id.loading_tipTv)).getText().toString());
        waitFor(() -> fragment(main, HomeFragment.class) != null);
        assertFalse(loading.isShowing());
        // Two logins reach the server, the manual one and the automatic one, and the automatic one
        // gets a new token.
        assertEquals(2, server.requests("/api/mobile/ValidateUser").size());
        assertNotEquals(firstToken, User.getInstance().getSign());
        assertEquals("lisi", server.store().userForToken(User.getInstance().getSign()).get("UserAccount"));
    }

    @Test
    public void aRefusedAutomaticLoginGoesBackToTheLoginScreen() throws Exception {
        nextName(logIn("lisi", "Ls123456"));
        // Changing the stored password makes the server refuse the automatic login that uses the
        // remembered one.
        AccountRoutes.findAccount(server.store(), "lisi").put("Password", "Changed99");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), nextName(main));
        assertTrue(main.isFinishing());
    }

    @Test
    public void backAsksBeforeClosingTheApp() throws Exception {
        MainActivity main = next(logIn("lisi", "Ls123456"));
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // onKeyDown is called directly instead of dispatching a key event; cancelling dismisses
        // the dialog and keeps the screen, so a second press asks again.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        Dialog dialog = waitForDialog("确定退出应用吗?");
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        waitForDialog("确定退出应用吗?").findViewById(R.id.btn_confim).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void updateDialogDownloadsTheApk() throws Exception {
        LoginActivity login = logIn("lisi", "Ls123456");
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        // The version is set after the login is answered but before MainActivity is built, so
        // MainActivity is the screen that shows the dialog.
        server.store().setAppVersion("1.2");
        SharedPreferences share = RuntimeEnvironment.getApplication().getSharedPreferences("share", Context.MODE_PRIVATE);
        share.edit().putBoolean("VersionUpdate", true).putString("ver", "1.2")
                .putString("apkURL", server.store().apkUrl()).putString("systemVerName", "1.0").commit();
        next(login);
        waitForDialog("有新版本1.2(当前系统版本是1.0)").findViewById(R.id.btn_confim).performClick();
        waitForToast("安装文件校验失败");
        assertEquals(1, server.requests(server.store().apkUrl().replaceFirst("^http://[^/]+", "")).size());
        assertFalse(share.getBoolean("VersionUpdate", true));
    }
}
