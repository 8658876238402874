/*
 * Covers binding a face after a password login and logging in by face, on top of the FaceTest
 * helpers for photos, capture, and the kept and registered face. Each test checks the phone's
 * face_image preference, the server's user and log rows, and which screen the login starts. A
 * first match without a token only fetches one, so several tests tap the dialog and then try
 * again.
 */
package com.sytanix.jzface.face;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sytanix.jzface.APIService;
import com.sytanix.jzface.R;
import com.sytanix.jzface.activity.LoginActivity;
import com.sytanix.jzface.activity.MainActivity;
import com.sytanix.jzface.bean.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Face binding after a password login, and face login. */
public class FaceLoginTest extends FaceTest {

    /**
     * Waits until the login starts a screen, checks that it is MainActivity, and consumes that
     * intent.
     */
    private static void opensMain(LoginActivity login) throws Exception {
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void passwordLoginBindsTheFace() throws Exception {
        File me = photo("me", Color.WHITE, Color.DKGRAY);
        LoginActivity login = logIn("zhangsan", "Zs123456");
        capture(login, me);
        dialogView(R.id.btn_confim).performClick();
        opensMain(login);
        // The face_image preference must point to a real file once the face is bound.
        assertTrue(new File(share().getString("face_image", null)).isFile());
        Map<String, Object> user = server.store().find("users", "UserAccount", "zhangsan");
        assertEquals(true, user.get("IsFaceRegister"));
        // The server records the face as the account name plus ".jpg".
        assertEquals("zhangsan.jpg", user.get("Face"));
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A fresh login screen now offers face login.
        assertEquals("刷脸登录", ((Button) again.findViewById(R.id.loginBtn)).getText().toString());
    }

    @Test
    public void aBoundFaceIsBoundAgainOnlyByTheSameFace() throws Exception {
        File me = photo("me", Color.WHITE, Color.DKGRAY);
        File other = photo("other", Color.BLACK, Color.YELLOW);
        registered("zhangsan", me, me);
        // Dropping the kept face while the server still holds one makes the password login ask to
        // bind again.
        share().edit().remove("face_image").commit();
        // the first match goes out without a token: the app fetches one, then the user tries again
        LoginActivity login = logIn("zhangsan", "Zs123456");
        capture(login, me);
        dialogView(R.id.btn_confim).performClick();
        // This first capture only fetches the token; the user then logs in again.
        assertEquals("获取验证令牌成功！", ((TextView) dialogView(R.id.dialog_content)).getText().toString());
        login = logIn("zhangsan", "Zs123456");
        capture(login, other);
        dialogView(R.id.btn_confim).performClick();
        assertEquals("验证失败,与首次绑定的人脸不一致！", ((TextView) dialogView(R.id.dialog_content)).getText().toString());
        // The refused face is not kept on the phone.
        assertNull(share().getString("face_image", null));

        login = logIn("zhangsan", "Zs123456");
        capture(login, me);
        dialogView(R.id.btn_confim).performClick();
        opensMain(login);
        assertTrue(new File(share().getString("face_image", null)).isFile());
    }

    @Test
    public void theSameFaceLogsIn() throws Exception {
        File me = photo("me", Color.WHITE, Color.DKGRAY);
        registered("zhangsan", me, me);
        // the first match goes out without a token: the app's own dialog fetches one
        LoginActivity login = faceLogIn(me);
        dialogView(R.id.btn_confim).performClick();
        waitFor(() -> APIService.getInstance().getAccessToken() != null);
        // the thread that fetched the token ends
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> "APIService-token".equals(t.getName())));
        login.findViewById(R.id.loginBtn).performClick();
        capture(login, me);
        opensMain(login);
        assertTrue(User.getInstance().isLogin());
        // Exactly one FaceLogin entry is logged.
        assertEquals(1, server.store().findAll("loginlogs", "Source", "FaceLogin").size());
    }

    @Test
    public void anotherFaceIsRefused() throws Exception {
        File me = photo("me", Color.WHITE, Color.DKGRAY);
        File other = photo("other", Color.BLACK, Color.YELLOW);
        // the server holds another face than the one this phone keeps
        registered("zhangsan", other, me);
        token();
        LoginActivity login = faceLogIn(me);
        waitFor(() -> "人脸验证失败，与注册的人脸不一致".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(User.getInstance().isLogin());
        // The refused login starts no screen.
        assertNull(shadowOf(login).getNextStartedActivity());

        // another face before the camera is refused by the match, before the server is asked
        faceLogIn(other);
        // The local match against the kept face fails, so the request count stays at the one from
        // the first attempt.
        assertEquals("人脸验证失败，请重试！", ((TextView) dialogView(R.id.dialog_content)).getText().toString());
        assertEquals(1, server.requests("/api/mobile/LOGIN_BY_FACE").size());
    }

    @Test
    public void anUnregisteredFaceFallsBackToPasswordMode() throws Exception {
        File me = photo("me", Color.WHITE, Color.DKGRAY);
        // Only the phone keeps a face; the server has none registered for the account.
        kept("zhangsan", me);
        token();
        LoginActivity login = faceLogIn(me);
        // Dismissing the notice switches the screen to password mode.
        dialogView(R.id.btn_confirm).performClick();
        Button button = login.findViewById(R.id.loginBtn);
        assertEquals("登录", button.getText().toString());
        assertEquals(View.VISIBLE, login.findViewById(R.id.linearpassword).getVisibility());
        assertNull(share().getString("face_image", null));
    }
}
