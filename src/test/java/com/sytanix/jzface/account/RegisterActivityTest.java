/*
 * Drives RegisterActivity against the test server and checks two outcomes: a full sign-up, and the
 * input checks that refuse a sign-up before any request. The sign-up path runs in screen order.
 * The SMS code request starts a countdown on the button, the grade comes from a dialog list, and
 * the department comes back as an activity result from GroupActivity. Then the form is filled in
 * and submitted, and the account row the server stored is checked field by field.
 */
package com.sytanix.jzface.account;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sytanix.jzface.R;
import com.sytanix.jzface.activity.GroupActivity;
import com.sytanix.jzface.activity.RegisterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;

import jzserver.AccountRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** RegisterActivity (started by Intent: nothing in the app starts it): SMS code, grade, department, sign-up. */
public class RegisterActivityTest extends AccountTest {

    /**
     * Sets the text directly instead of typing it key by key; any text watchers on the field still
     * see the change.
     */
    private static void type(RegisterActivity reg, int id, String text) {
        ((EditText) reg.findViewById(id)).setText(text);
    }

    @Test
    public void signUpWithSmsCodeGradeAndDepartment() throws Exception {
        final RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // SMS code, then the 60 s countdown on the button
        type(reg, R.id.reg_phoneEt, "13900000001");
        Button code = reg.findViewById(R.id.reg_verCodeBtn);
        code.performClick();
        waitForToast("短信已发送");
        // Index 0 of the smscodes table is this phone's code only if this request is the table's
        // first row.
        assertEquals("13900000001", server.store().table("smscodes").get(0).get("Mobile"));
        assertFalse(code.isEnabled());
        assertEquals("60秒后重新获取", code.getText().toString());
        // Advances the main looper clock by 61 s so every tick of the 60 s countdown runs, plus
        // one second of margin for the last tick.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(code.isEnabled());
        assertEquals("重新获取验证码", code.getText().toString());

        // grade from the wheel
        waitFor(() -> server.requests("/api/mobile/GetGradeList").size() == 1);
        reg.findViewById(R.id.reg_levelTv).performClick();
        ListView grades = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Position 2 is the third entry; it shows as 严管, and the account later stores Grade "3"
        // for it.
        grades.performItemClick(null, 2, 2);
        assertEquals("严管", ((TextView) reg.findViewById(R.id.reg_levelTv)).getText().toString());

        // department picked in GroupActivity
        reg.findViewById(R.id.reg_departTv).performClick();
        // The request intent is peeked, not taken, so next() can still start GroupActivity; the
        // intent is kept because Robolectric does not route GroupActivity's result back on its
        // own.
        Intent pick = shadowOf(reg).peekNextStartedActivityForResult().intent;
        final GroupActivity group = next(reg);
        final RecyclerView list = group.findViewById(R.id.rv_group);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        // An unlaid-out RecyclerView has no view holders, so it is measured and laid out at a
        // phone-sized 1080x1920 before row 0 is looked up.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(group::isFinishing);
        // Hands GroupActivity's result code and data back to RegisterActivity as if GroupActivity
        // had returned normally.
        shadowOf(reg).receiveResult(pick, shadowOf(group).getResultCode(), shadowOf(group).getResultIntent());
        assertEquals("城东司法所", ((TextView) reg.findViewById(R.id.reg_departTv)).getText().toString());

        type(reg, R.id.reg_accountEt, "newuser1");
        type(reg, R.id.reg_userPwEt, "Abc12345");
        type(reg, R.id.reg_confirmPwEt, "Abc12345");
        type(reg, R.id.reg_nameEt, "新用户");
        // The code is read back from the server's store, so the test does not depend on how codes
        // are made.
        type(reg, R.id.reg_verificationEt, (String) server.store().table("smscodes").get(0).get("Code"));
        reg.findViewById(R.id.reg_Btn).performClick();
        waitForToast("注册成功");
        assertTrue(reg.isFinishing());
        Map<String, Object> user = AccountRoutes.findAccount(server.store(), "newuser1");
        // GroupId 11 is the id the store keeps for the department in row 0, the one shown as
        // 城东司法所.
        assertEquals(11, user.get("GroupId"));
        assertEquals("3", user.get("Grade"));
        assertEquals("13900000001", user.get("Mobile"));
    }

    @Test
    public void signUpRefusesBadInput() throws Exception {
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Five digits fail the phone format check, so the code button refuses and sends nothing
        // (see the SendMsg check below).
        type(reg, R.id.reg_phoneEt, "12345");
        reg.findViewById(R.id.reg_verCodeBtn).performClick();
        waitForToast("手机号格式不正确");
        // The underscore is neither a letter nor a digit, so the submit is refused at the account
        // name.
        type(reg, R.id.reg_accountEt, "new_user");
        reg.findViewById(R.id.reg_Btn).performClick();
        waitForToast("用户名只能是数字或者字母");
        type(reg, R.id.reg_accountEt, "newuser2");
        type(reg, R.id.reg_userPwEt, "Abc12345");
        // The confirmation differs only in its last digit, which is enough to refuse the submit.
        type(reg, R.id.reg_confirmPwEt, "Abc12346");
        reg.findViewById(R.id.reg_Btn).performClick();
        waitForToast("两次输入的密码不一致");
        // The refusals happen before any request: neither route was called and no account row
        // exists.
        assertTrue(server.requests("/api/mobile/SendMsg").isEmpty());
        assertTrue(server.requests("/api/mobile/Register").isEmpty());
        assertNull(AccountRoutes.findAccount(server.store(), "newuser2"));
    }
}
