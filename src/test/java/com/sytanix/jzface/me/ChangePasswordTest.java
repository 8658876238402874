/*
 * Changes lisi's password from the first Me menu row and then checks the result by logging in with
 * the old password and the new one. Weak or mismatched entries are refused locally before any
 * SetUserPassword request. A wrong old password is refused by the server and leaves the stored
 * password as it was.
 */
package com.sytanix.jzface.me;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.sytanix.jzface.R;
import com.sytanix.jzface.activity.ChangePasswordActivity;
import com.sytanix.jzface.activity.LoginActivity;
import com.sytanix.jzface.activity.MainActivity;
import com.sytanix.jzface.fragment.MeFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Changing the password from the Me tab. */
public class ChangePasswordTest extends MeTest {

    private ChangePasswordActivity open() throws Exception {
        MainActivity main = home("lisi", "Ls123456");
        MeFragment me = tab(main, R.id.btn_me);
        // Menu row 0 opens the change-password screen.
        tapRow((RecyclerView) me.getView().findViewById(R.id.menuView), 0);
        return next(main);
    }

    private static void submit(ChangePasswordActivity a, String old, String pw, String again) {
        ((EditText) a.findViewById(R.id.et_old_pwd)).setText(old);
        ((EditText) a.findViewById(R.id.et_new_pwd)).setText(pw);
        ((EditText) a.findViewById(R.id.et_new_pwd_again)).setText(again);
        // All three fields are filled before submit is tapped, so each test case sets every field.
        a.findViewById(R.id.btn_submit).performClick();
    }

    @Test
    public void newPasswordLogsIn() throws Exception {
        final ChangePasswordActivity a = open();
        submit(a, "Ls123456", "Abc12345", "Abc12345");
        // The screen finishing marks the change as accepted.
        waitFor(a::isFinishing);
        assertEquals("修改成功", toast());
        final LoginActivity oldPw = logIn("lisi", "Ls123456");
        waitFor(() -> "用户名或密码错误".equals(toast()));
        // The old password must no longer open any screen.
        assertFalse(shadowOf(oldPw).peekNextStartedActivity() != null);
        final LoginActivity newPw = logIn("lisi", "Abc12345");
        waitFor(() -> shadowOf(newPw).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(newPw).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongWeakOrMismatchedPasswordsAreRefused() throws Exception {
        final ChangePasswordActivity a = open();
        submit(a, "Ls123456", "abcdefgh", "abcdefgh");
        // A password of letters only is refused, since it must mix letters and digits; the toast
        // is read without waiting because this check is local.
        assertEquals("密码过于简单，须同时包含字母和数字", toast());
        submit(a, "Ls123456", "Abc12345", "Abc12346");
        assertEquals("两次密码不一致", toast());
        // Neither local refusal sent a request to the server.
        assertEquals(0, server.requests("/api/mobile/SetUserPassword").size());
        submit(a, "Wrong1234", "Abc12345", "Abc12345");
        // The wrong old password is checked by the server, so this toast is waited for.
        waitFor(() -> "原密码错误".equals(toast()));
        assertFalse(a.isFinishing());
        // The stored password is unchanged after the refusal.
        assertEquals("Ls123456", server.store().find("users", "UserAccount", "lisi").get("Password"));
    }
}
