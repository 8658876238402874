/*
 * Robolectric tests of the login screen, run against the server that AppTest starts fresh for each
 * test. Each test builds LoginActivity, fills its fields or preferences and clicks. It then polls
 * the main looper for a toast, a dialog or the next started activity, and checks what the server
 * recorded. restartProcess drops the in-memory User, so later checks see only what the app saved
 * to disk.
 */
package com.sytanix.jzface.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import com.sytanix.jzface.R;
import com.sytanix.jzface.activity.ExamListActivity;
import com.sytanix.jzface.activity.FaceLivenessExpActivity;
import com.sytanix.jzface.activity.LoginActivity;
import com.sytanix.jzface.activity.MainActivity;
import com.sytanix.jzface.activity.RegisterOtherActivity;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.utils.Filehelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import jzserver.AccountRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Password login, remember password, the register link and the update dialog of the login screen. */
public class LoginActivityTest extends AccountTest {

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() throws Exception {
        // logIn fills both fields, ticks checkbox1 and clicks; the expected toast text is the one
        // the server's reply carries.
        LoginActivity login = logIn("lisi", "Wrong123");
        waitForToast("用户名或密码错误");
        assertFalse(login.isFinishing());
        // peekNextStartedActivity leaves the list untouched; null means no screen was asked for.
        assertNull(shadowOf(login).peekNextStartedActivity());
        assertFalse(User.getInstance().isLogin());
    }

    @Test
    public void emptyFieldsAndAnUntickedPolicyAreRefused() throws Exception {
        // The checks run in order, account then password then checkbox, and each click reports
        // only the first one missing.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.loginBtn).performClick();
        waitForToast("请输入用户名");
        ((EditText) login.findViewById(R.id.loginAccountEt)).setText("lisi");
        login.findViewById(R.id.loginBtn).performClick();
        waitForToast("请输入密码");
        ((EditText) login.findViewById(R.id.loginPwEt)).setText("Ls123456");
        login.findViewById(R.id.loginBtn).performClick();
        waitForToast("请先同意用户隐私政策协议");
        // None of the three refused clicks may reach the ValidateUser route.
        assertTrue(server.requests("/api/mobile/ValidateUser").isEmpty());
    }

    @Test
    public void rightPasswordSavesTheUserAndRoutesByType() throws Exception {
        // nextName waits for the started intent and takes it off the list; this account type leads
        // to MainActivity.
        assertEquals(MainActivity.class.getName(), nextName(logIn("lisi", "Ls123456")));
        // From here on the User is the one read back from the saved file, so the checks test what
        // was persisted.
        restartProcess();
        User user = User.getInstance();
        assertTrue(user.isLogin());
        assertEquals("lisi", user.getUserAccount());
        // the token is the ASPXAUTH header of the reply: the server knows it
        assertEquals("lisi", server.store().userForToken(user.getSign()).get("UserAccount"));

        // Each logIn builds a new LoginActivity, so intents started earlier cannot answer this
        // check; the exam account leads to ExamListActivity.
        assertEquals(ExamListActivity.class.getName(), nextName(logIn("kaosheng", "Ks123456")));
        // a face-login user goes on to face binding
        assertEquals(FaceLivenessExpActivity.class.getName(), nextName(logIn("zhangsan", "Zs123456")));
    }

    @Test
    public void rememberedPasswordFillsTheFieldsOnTheNextStart() throws Exception {
        nextName(logIn("lisi", "Ls123456"));
        restartProcess();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("lisi", ((EditText) login.findViewById(R.id.loginAccountEt)).getText().toString());
        assertEquals("Ls123456", ((EditText) login.findViewById(R.id.loginPwEt)).getText().toString());
    }

    @Test
    public void registerLinkSignsUpAnOrganisationWithItsLicencePhoto() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.registerBtn).performClick();
        // next waits for the register link's intent and builds RegisterOtherActivity from it.
        RegisterOtherActivity reg = next(login);
        ((EditText) reg.findViewById(R.id.et_username)).setText("org01");
        ((EditText) reg.findViewById(R.id.et_password)).setText("Org12345");
        ((EditText) reg.findViewById(R.id.et_organization)).setText("城北志愿者协会");
        ((EditText) reg.findViewById(R.id.et_address)).setText("城北路1号");
        ((EditText) reg.findViewById(R.id.et_phone)).setText("13900000009");
        ((EditText) reg.findViewById(R.id.et_code)).setText("91110000MA00000001");
        // without the licence photo the form is incomplete
        reg.findViewById(R.id.bt_submit).performClick();
        // All six text fields are filled, so the missing licence photo alone causes this refusal.
        waitForToast("请填写完整");

        // take the photo: the camera writes it where the app asked
        reg.findViewById(R.id.bt_upload).performClick();
        // The camera entry of the upload dialog starts an activity for result; its intent is kept
        // so the result can be delivered by hand.
        ShadowDialog.getLatestDialog().findViewById(R.id.camera).performClick();
        Intent camera = shadowOf(reg).getNextStartedActivityForResult().intent;
        // The test plays the camera's part and writes the JPEG itself at temp.jpg in external
        // storage.
        File photo = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result has no data intent, so the app has to read the photo from the file rather
        // than from the result.
        shadowOf(reg).receiveResult(camera, Activity.RESULT_OK, null);
        final TextView license = reg.findViewById(R.id.tv_license);
        // The upload reply arrives on another thread, so the label is polled until it changes.
        waitFor(() -> "上传成功".equals(license.getText().toString()));

        reg.findViewById(R.id.bt_submit).performClick();
        waitForToast("注册成功，等待审核");
        assertTrue(reg.isFinishing());
        // In the server store, Username holds the organisation's name, the new account stays
        // Pending, and the licence field holds a key that store.file resolves to the uploaded
        // file.
        Map<String, Object> org = AccountRoutes.findAccount(server.store(), "org01");
        assertEquals("城北志愿者协会", org.get("Username"));
        assertEquals("Pending", org.get("Status"));
        assertNotNull(server.store().file((String) org.get("OtherBusinessLicenseImage")));
    }

    @Test
    public void updateDialogDownloadsTheApkAndTheInstallCheckRefusesIt() throws Exception {
        // The server version and the "share" preferences are set before the screen starts, because
        // the dialog text is built from ver and systemVerName.
        server.store().setAppVersion("1.1");
        SharedPreferences share = RuntimeEnvironment.getApplication().getSharedPreferences("share", Context.MODE_PRIVATE);
        share.edit().putBoolean("VersionUpdate", true).putString("ver", "1.1")
                .putString("apkURL", server.store().apkUrl()).putString("systemVerName", "1.0").commit();
        // The activity itself is not kept; the dialog is reached through ShadowDialog.
        Robolectric.buildActivity(LoginActivity.class).setup();
        Dialog dialog = waitForDialog("有新版本1.1(当前系统版本是1.0)");
        dialog.findViewById(R.id.btn_confim).performClick();
        // the served file is not this app's signed APK: the install check refuses it
        waitForToast("安装文件校验失败");
        // The download completes to jzface.apk under Filehelper.getDataPath() even though
        // installing it is refused.
        File apk = new File(Filehelper.getDataPath() + "jzface.apk");
        assertTrue(apk.length() > 0);
        // After the download attempt, VersionUpdate is stored as false; the default true makes a
        // missing key fail this check.
        assertFalse(share.getBoolean("VersionUpdate", true));
    }
}
