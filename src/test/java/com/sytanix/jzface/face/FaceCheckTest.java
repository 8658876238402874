/*
 * Exercises two flows from the face-mode login screen using the FaceTest photo and capture
 * helpers. The first is the PC course face check: token fetch, the location-permission gate, and
 * refusal of a different face before any server call. The second is staff face login followed by a
 * QR scan, where the scan text is injected through DecoratedBarcodeView.setScanText and the
 * scanner's result is fed back into the login screen. A last test drives FaceMatchPresenter
 * directly and collects its outcome strings in order.
 */
package com.sytanix.jzface.face;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.util.Base64;
import android.widget.TextView;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.sytanix.jzface.APIService;
import com.sytanix.jzface.R;
import com.sytanix.jzface.activity.LoginActivity;
import com.sytanix.jzface.activity.NewExamContentActivity;
import com.sytanix.jzface.activity.ScsnnerQrActivity;
import com.sytanix.jzface.facematch.FaceMatchPresenter;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The PC course face check and the staff's exam by QR code, both from the login screen in face mode. */
public class FaceCheckTest extends FaceTest {

    @After
    public void noCode() {
        // The injected scan text is static, so it is cleared after each test to keep it from
        // leaking into the next.
        DecoratedBarcodeView.setScanText(null);
    }

    @Test
    public void pcFaceCheckPasses() throws Exception {
        File me = photo("me", Color.WHITE, Color.DKGRAY);
        // The server and the phone hold the same photo, so a capture of it should match.
        registered("zhangsan", me, me);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // the first match goes out without a token: the app's own dialog fetches one
        login.findViewById(R.id.face_for_PC).performClick();
        capture(login, me);
        // Confirming this dialog is what fetches the token; the wait below ends once it is set.
        dialogView(R.id.btn_confim).performClick();
        waitFor(() -> APIService.getInstance().getAccessToken() != null);
        // without the location permission the check stops and its progress dialog goes away
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        login.findViewById(R.id.face_for_PC).performClick();
        capture(login, me);
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("您已拒绝定位"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        login.findViewById(R.id.face_for_PC).performClick();
        capture(login, me);
        waitFor(() -> "验证通过".equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one pcfacechecks row exists, so the denied attempt recorded none.
        assertEquals(1, server.store().findAll("pcfacechecks", "UserAccount", "zhangsan").size());
    }

    @Test
    public void pcFaceCheckRefusesAnotherFace() throws Exception {
        File me = photo("me", Color.WHITE, Color.DKGRAY);
        registered("zhangsan", me, me);
        // The token is fetched up front, so the first capture goes straight to matching.
        token();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.face_for_PC).performClick();
        capture(login, photo("other", Color.BLACK, Color.YELLOW));
        assertEquals("人脸验证失败，请重试！", ((TextView) dialogView(R.id.dialog_content)).getText().toString());
        // The refusal happens before the server is asked; no PcCourseFaceCheck request is made.
        assertTrue(server.requests("/api/mobile/PcCourseFaceCheck").isEmpty());
    }

    @Test
    public void staffOpensTheExamOfAScannedCode() throws Exception {
        File me = photo("me", Color.WHITE, Color.DKGRAY);
        registered("zhouqi", me, me);
        token();
        LoginActivity login = faceLogIn(me);
        TextView question = (TextView) dialogView(R.id.dialog_content);
        // After zhouqi's face login, the app offers to open code scanning for an exam.
        assertEquals("是否开启扫码获取考试？", question.getText().toString());
        question.getRootView().findViewById(R.id.btn_confim).performClick();

        // The scan text is the Base64 of "id,name" without line wraps, and it is set before the
        // scanner is built so the scanner reads it.
        DecoratedBarcodeView.setScanText(Base64.encodeToString("5,刑法基础知识考试".getBytes("UTF-8"), Base64.NO_WRAP));
        Intent scan = shadowOf(login).getNextStartedActivity();
        assertEquals(ScsnnerQrActivity.class.getName(), scan.getComponent().getClassName());
        ScsnnerQrActivity scanner = Robolectric.buildActivity(ScsnnerQrActivity.class, scan).setup().get();
        waitFor(scanner::isFinishing);
        ShadowActivity shadow = shadowOf(scanner);
        // The scanner's result is handed back to the login screen, as the system would on return.
        shadowOf(login).receiveResult(scan, shadow.getResultCode(), shadow.getResultIntent());

        Intent exam = shadowOf(login).getNextStartedActivity();
        assertEquals(NewExamContentActivity.class.getName(), exam.getComponent().getClassName());
        // The exam id is the part before the comma in the scanned text.
        assertEquals("5", exam.getStringExtra("ExamId"));
        Robolectric.buildActivity(NewExamContentActivity.class, exam).setup();
        waitFor(() -> !server.requests("/api/mobile/GetQRCodeExam").isEmpty());
        assertEquals("5", server.requests("/api/mobile/GetQRCodeExam").get(0).param("Id"));
    }

    @Test
    public void trainingFaceMatchGradesTheScore() throws Exception {
        File me = photo("me", Color.WHITE, Color.DKGRAY);
        File other = photo("other", Color.BLACK, Color.YELLOW);
        List<String> results = new ArrayList<>();
        // results::add records each outcome string in the order it arrives.
        FaceMatchPresenter presenter = new FaceMatchPresenter(results::add);
        presenter.face_match(me.getPath(), me.getPath());
        // With no token yet, the first match reports tokenExpired.
        waitFor(() -> results.size() == 1);
        token();
        presenter.face_match(me.getPath(), me.getPath());
        presenter.face_match(me.getPath(), other.getPath());
        waitFor(() -> results.size() == 3);
        // After the token is fetched, the same face gives success and a different face gives fail;
        // the list also expects them in call order.
        assertEquals(Arrays.asList("tokenExpired", "success", "fail"), results);
    }
}
