package com.sytanix.jzface.face;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.Button;

import com.baidu.idl.face.platform.FaceSDKManager;
import com.sytanix.jzface.APIService;
import com.sytanix.jzface.AppTest;
import com.sytanix.jzface.Config;
import com.sytanix.jzface.R;
import com.sytanix.jzface.activity.FaceLivenessExpActivity;
import com.sytanix.jzface.activity.LoginActivity;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.exception.FaceError;
import com.sytanix.jzface.face.model.AccessToken;
import com.sytanix.jzface.utils.OnResultListener;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Base of the face tests: face photos (real JPEGs), the camera, the kept and the registered face. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class FaceTest extends AppTest {

    @Before
    public void noTokenAndAFreshUser() throws Exception {
        APIService.getInstance().setAccessToken(null);
        // an empty User in memory: the User file is at one path for every test process on this host
        Constructor<User> create = User.class.getDeclaredConstructor();
        create.setAccessible(true);
        Field instance = User.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, create.newInstance());
    }

    /** A face photo (JPEG): a disc of one colour on another. */
    static File photo(String name, int background, int face) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(background);
        Paint paint = new Paint();
        paint.setColor(face);
        canvas.drawCircle(60, 70, 45, paint);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "test/" + name + ".jpg");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Puts the photo before the camera, runs the capture screen {@code from} started and hands its result back. */
    static void capture(Activity from, File photo) throws Exception {
        FaceSDKManager.setCameraImage(photo.getAbsolutePath());
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent request = shadowOf(from).getNextStartedActivity();
        assertEquals(FaceLivenessExpActivity.class.getName(), request.getComponent().getClassName());
        Activity capture = Robolectric.buildActivity(FaceLivenessExpActivity.class, request).setup().get();
        ShadowActivity shadow = shadowOf(capture);
        assertTrue(capture.isFinishing());
        shadowOf(from).receiveResult(request, shadow.getResultCode(), shadow.getResultIntent());
    }

    /** Waits for a showing dialog with a view of this id and returns that view. */
    static View dialogView(int id) throws Exception {
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(id) != null;
        });
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    /** The server holds {@code face} as the account's registered face; the phone keeps {@code kept}. */
    void registered(String account, File face, File kept) throws Exception {
        Map<String, Object> user = server.store().find("users", "UserAccount", account);
        server.store().putFile("Content/Upload/Image/UserFace/" + account + ".jpg", account + ".jpg",
                Files.readAllBytes(face.toPath()), "image/jpeg");
        user.put("Face", account + ".jpg");
        user.put("IsFaceRegister", true);
        kept(account, kept);
    }

    /** The phone keeps {@code kept} as the face of {@code account}. */
    static void kept(String account, File kept) {
        share().edit().putString("face_image", kept.getAbsolutePath()).putString("UserAccount", account).commit();
    }

    /** A Baidu face token, fetched as the app's dialogs do. */
    static void token() throws Exception {
        APIService.getInstance().initAccessTokenWithAkSk(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {
            }

            @Override
            public void onError(FaceError error) {
            }
        }, RuntimeEnvironment.getApplication(), Config.apiKey, Config.secretKey);
        waitFor(() -> APIService.getInstance().getAccessToken() != null);
    }

    /** The login screen in face mode, its button tapped and {@code photo} captured. */
    static LoginActivity faceLogIn(File photo) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Button button = login.findViewById(R.id.loginBtn);
        assertEquals("刷脸登录", button.getText().toString());
        button.performClick();
        capture(login, photo);
        return login;
    }
}
