/*
 * Tests the punch screen: the day's windows from the user's group rule, the place check that marks
 * a punch normal or out of range, the face check before a punch is stored, and the once-per-window
 * limit. Most tests replace the rule's windows with a single window and clear stored punches
 * before logging in, so the screen loads only that window and the store holds only punches made in
 * the test. Each punch is then read back from the store by today's date and compared with the row
 * the screen redraws.
 */
package com.sytanix.jzface.sign;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.sytanix.jzface.R;
import com.sytanix.jzface.activity.LoginActivity;
import com.sytanix.jzface.activity.SignInActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The punch of SignInActivity (Home's sign-in entry): rules of the day, place, face check. */
public class SignInActivityTest extends SignTest {

    /** The rule of zhangsan's group gets one window a day: from..to (HH:mm:ss); the punches of the old windows go. */
    private void window(String from, String to) {
        // Clearing punches first keeps punches() from seeing rows already in the store.
        server.store().table("signpunches").clear();
        Map<String, Object> w = new LinkedHashMap<>();
        w.put("Name", "打卡");
        w.put("SignStart", from);
        w.put("SignEnd", to);
        // Times becomes a one-element list, so the rule shows exactly one row; window must be
        // called before the activity starts.
        server.store().find("signrules", "Id", 1).put("Times", Collections.singletonList(w));
    }

    private List<Map<String, Object>> punches() {
        // Returns every stored punch dated today, matched by the ISO date string that SignDate
        // holds.
        return server.store().findAll("signpunches", "SignDate", java.time.LocalDate.now().toString());
    }

    /** Taps the punch button once it is open, as it is while a window of the day is. */
    private static void punch(SignInActivity sign) throws Exception {
        RecyclerView rules = sign.findViewById(R.id.rv_sign);
        // The button is enabled only once the rules have loaded and a window is open, so a click
        // made earlier could do nothing.
        waitFor(() -> rules.getAdapter().getItemCount() == 1 && sign.findViewById(R.id.ll_sign).isEnabled());
        sign.findViewById(R.id.ll_sign).performClick();
    }

    @Test
    public void punchAtTheRulePlacePassesTheFaceCheckAndIsNormal() throws Exception {
        // A window covering the whole day keeps the test independent of the clock.
        window("00:00:00", "23:59:59");
        faceLogIn();
        SignInActivity sign = start(SignInActivity.class);
        assertEquals("张三", ((TextView) sign.findViewById(R.id.tv_user_name)).getText().toString());
        punch(sign);
        faceCheck(sign, () -> "打卡成功".equals(toast()));
        Map<String, Object> stored = punches().get(0);
        assertEquals("正常", stored.get("UserSignStatus"));
        // With no setPlace call, the punch carries longitude 116.404 and is stored as 正常.
        assertEquals(116.404, (Double) stored.get("Longitude"), 1e-9);
        RecyclerView rules = sign.findViewById(R.id.rv_sign);
        // SignTime has the form "yyyy-MM-dd HH:mm:ss", so substring(11) keeps the time part that
        // the refreshed row must show.
        String time = stored.get("SignTime").toString().substring(11);
        waitFor(() -> ((TextView) row(rules, 0).findViewById(R.id.tv_sign_time)).getText().toString().equals("打卡时间：" + time));
        assertEquals(R.mipmap.ico_sign_normal, backgroundOf(row(rules, 0).findViewById(R.id.iv_sign_statue)));
    }

    @Test
    public void punchFarFromTheRulePlaceIsOutOfRange() throws Exception {
        window("00:00:00", "23:59:59");
        // 116.420 lies 0.016 degrees east of the longitude stored above, far enough for 越界, yet
        // the toast still starts with 打卡成功.
        setPlace(39.915, 116.420);
        faceLogIn();
        SignInActivity sign = start(SignInActivity.class);
        punch(sign);
        faceCheck(sign, () -> toast() != null && toast().startsWith("打卡成功"));
        assertEquals("越界", punches().get(0).get("UserSignStatus"));
        RecyclerView rules = sign.findViewById(R.id.rv_sign);
        waitFor(() -> backgroundOf(row(rules, 0).findViewById(R.id.iv_sign_statue)) == R.mipmap.ico_sign_border);
    }

    @Test
    public void anotherFaceIsRefusedAndNothingStored() throws Exception {
        window("00:00:00", "23:59:59");
        faceLogIn();
        SignInActivity sign = start(SignInActivity.class);
        // Giving the camera a different face makes the face check fail, so no punch is stored.
        camera("other.png");
        punch(sign);
        faceCheck(sign, () -> "人脸验证失败".equals(toast()));
        assertTrue(punches().isEmpty());
    }

    @Test
    public void withoutTheFacePhotoOnThePhoneItAsksToLogInAgain() throws Exception {
        window("00:00:00", "23:59:59");
        faceLogIn();
        android.content.SharedPreferences share = RuntimeEnvironment.getApplication().getSharedPreferences("share", 0);
        // Deleting the saved face photo makes the punch show a dialog; confirming it clears
        // face_image and opens LoginActivity instead of storing a punch.
        assertTrue(new File(share.getString("face_image", "")).delete());
        SignInActivity sign = start(SignInActivity.class);
        punch(sign);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_confim).performClick();
        assertNull(share.getString("face_image", null));
        assertEquals(LoginActivity.class.getName(), shadowOf(sign).getNextStartedActivity().getComponent().getClassName());
        assertTrue(punches().isEmpty());
    }

    @Test
    public void outsideTheDaysWindowThePunchIsClosed() throws Exception {
        // a one-second window two hours from now
        String at = LocalTime.now().plusHours(2).format(DateTimeFormatter.ofPattern("HH:mm:ss"));
        window(at, at);
        faceLogIn();
        SignInActivity sign = start(SignInActivity.class);
        RecyclerView rules = sign.findViewById(R.id.rv_sign);
        TextView title = sign.findViewById(R.id.tv_sign_time_title);
        waitFor(() -> rules.getAdapter().getItemCount() == 1 && "不可签到".equals(title.getText().toString()));
        assertFalse(sign.findViewById(R.id.ll_sign).isEnabled());
    }

    @Test
    public void withoutFaceLoginAPunchGoesStraightAndOnlyOnceAWindow() throws Exception {
        // lisi: the rule of 城西司法所 (39.915, 116.3)
        setPlace(39.915, 116.3);
        passwordLogIn("lisi", "Ls123456");
        SignInActivity sign = start(SignInActivity.class);
        RecyclerView rules = sign.findViewById(R.id.rv_sign);
        waitFor(() -> rules.getAdapter().getItemCount() == 2 && sign.findViewById(R.id.ll_sign).isEnabled());
        sign.findViewById(R.id.ll_sign).performClick();
        waitFor(() -> "打卡成功".equals(toast()));
        // A second tap in the same window is refused with a toast, and only one punch for UserId
        // 1002 is dated today.
        sign.findViewById(R.id.ll_sign).performClick();
        waitFor(() -> "本时段已打卡，请勿重复打卡".equals(toast()));
        assertEquals(1, server.store().findAll("signpunches", "UserId", 1002).stream()
                .filter(p -> java.time.LocalDate.now().toString().equals(p.get("SignDate"))).count());
    }
}
