package com.sytanix.jzface.sign;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.baidu.idl.face.platform.FaceSDKManager;
import com.haibin.calendarview.CalendarView;
import com.sytanix.jzface.AppTest;
import com.sytanix.jzface.R;
import com.sytanix.jzface.activity.LoginActivity;
import com.sytanix.jzface.activity.MainActivity;
import com.sytanix.jzface.activity.SignInSummaryActivityCopy;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeSet;

import jzserver.Store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Base of the sign-in area's tests: face log-in, capture results, a known month of punches, calendar marks. */
public abstract class SignTest extends AppTest {

    /** Puts a picture (a test resource) in front of the camera stand-in; returns its file. */
    protected static File camera(String resource) throws Exception {
        File file = File.createTempFile("face", ".png");
        file.deleteOnExit();
        try (InputStream in = SignTest.class.getResourceAsStream(resource)) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        FaceSDKManager.setCameraImage(file.getAbsolutePath());
        return file;
    }

    /** Runs the capture screen {@code from} started for a result and hands its result back to {@code from}. */
    protected static void returnResult(Activity from) throws Exception {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent started = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> cls = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
        Activity capture = Robolectric.buildActivity(cls, started).setup().get();
        shadowOf(from).receiveResult(started, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
    }

    /** Answers the face captures {@code from} asks for (a second one after a new face token) until done. */
    protected static void faceCheck(Activity from, java.util.concurrent.Callable<Boolean> done) throws Exception {
        returnResult(from);
        waitFor(() -> done.call() || shadowOf(from).peekNextStartedActivity() != null);
        if (!done.call()) {
            returnResult(from);
            waitFor(done);
        }
    }

    /** zhangsan logs in with password and binds the face in front of the camera, until the home screen is asked for. */
    protected static void faceLogIn() throws Exception {
        camera("face.png");
        LoginActivity login = logIn("zhangsan", "Zs123456");
        returnResult(login);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confim).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    /** Starts a screen with a plain intent, as the entries of Home and Me do. */
    protected static <T extends Activity> T start(Class<T> cls) {
        return Robolectric.buildActivity(cls, new Intent(RuntimeEnvironment.getApplication(), cls)).setup().get();
    }

    private static final String[] PAGES = {"SignDayTableFragment", "SignWeekTableFragment", "SignMonthTableFragment"};

    /** Selects tab (0 day, 1 week, 2 month) of the attendance summary and returns its table page, loaded. */
    protected static View page(SignInSummaryActivityCopy summary, int tab) throws Exception {
        ((TabLayout) summary.findViewById(R.id.tl_sign_summary)).getTabAt(tab).select();
        waitFor(() -> fragment(summary, tab) != null && fragment(summary, tab).getView() != null);
        loaded();
        return fragment(summary, tab).getView();
    }

    private static Fragment fragment(SignInSummaryActivityCopy summary, int tab) {
        for (Fragment f : summary.getSupportFragmentManager().getFragments()) {
            if (f.getClass().getSimpleName().equals(PAGES[tab])) {
                return f;
            }
        }
        return null;
    }

    /** Waits until every loading dialog shown has closed: the replies of the screen's requests are in. */
    protected static void loaded() throws Exception {
        waitFor(() -> ShadowDialog.getShownDialogs().stream()
                .noneMatch(d -> d instanceof android.app.ProgressDialog && d.isShowing()));
    }

    /** Lays the list out and taps row i. */
    protected static void tap(RecyclerView list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        list.findViewHolderForAdapterPosition(i).itemView.performClick();
    }

    /** Row i of a list, bound. */
    protected static View row(RecyclerView list, int i) {
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(i));
        list.getAdapter().bindViewHolder(holder, i);
        return holder.itemView;
    }

    /** The mipmap an ImageView shows as its background. */
    protected static int backgroundOf(View image) {
        return shadowOf(((ImageView) image).getBackground()).getCreatedFromResId();
    }

    /**
     * zhangsan's attendance last month, his group's rule holding from its first day: every day both
     * windows punched at the rule's place, except day 5 (no punch), day 9 (morning 1.4 km away, no
     * afternoon) and day 12 (no afternoon). No other punches are stored. Returns the month's first day.
     */
    protected LocalDate lastMonth() {
        Store store = server.store();
        LocalDate first = LocalDate.now().withDayOfMonth(1).minusMonths(1);
        store.table("signpunches").clear();
        store.find("signrules", "Id", 1).put("StartDate", first.toString());
        for (LocalDate d = first; d.getMonth() == first.getMonth(); d = d.plusDays(1)) {
            int day = d.getDayOfMonth();
            if (day != 5) {
                punch(d, 0, day == 9 ? 116.420 : 116.404);
            }
            if (day != 5 && day != 9 && day != 12) {
                punch(d, 1, 116.404);
            }
        }
        return first;
    }

    /** The other trainees of zhangsan's group (城东司法所): they take part in its attendance too. */
    protected java.util.List<Map<String, Object>> others() {
        java.util.List<Map<String, Object>> out = new java.util.ArrayList<>();
        for (Map<String, Object> u : server.store().findAll("users", "GroupId", 11)) {
            if ("User".equals(u.get("UserType")) && !Store.same(u.get("UserId"), 1001)) {
                out.add(u);
            }
        }
        return out;
    }

    private void punch(LocalDate day, int window, double longitude) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("Id", server.store().newId());
        p.put("UserId", 1001);
        p.put("DaysAgo", ChronoUnit.DAYS.between(day, LocalDate.now()));
        p.put("Window", window);
        p.put("Time", window == 0 ? "08:30:00" : "17:30:00");
        p.put("Longitude", longitude);
        p.put("Latitude", 39.915);
        p.put("Position", longitude == 116.404 ? "城东司法所" : "建国门内大街18号");
        server.store().insert("signpunches", p);
    }

    /** The days of the shown month that the calendar's month view marks with a dot. */
    protected static TreeSet<Integer> marks(CalendarView calendar) {
        View month = calendar.getChildAt(1);
        month.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        month.layout(0, 0, 700, 600);
        Canvas canvas = new Canvas(Bitmap.createBitmap(700, 600, Bitmap.Config.ARGB_8888));
        month.draw(canvas);
        ShadowLegacyCanvas shadow = Shadow.extract(canvas);
        LocalDate first = LocalDate.of(calendar.getSelectedCalendar().getYear(), calendar.getSelectedCalendar().getMonth(), 1);
        int lead = first.getDayOfWeek().getValue() % 7;
        float smallest = Float.MAX_VALUE;
        for (int i = 0; i < shadow.getCirclePaintHistoryCount(); i++) {
            smallest = Math.min(smallest, shadow.getDrawnCircle(i).radius);
        }
        TreeSet<Integer> days = new TreeSet<>();
        for (int i = 0; i < shadow.getCirclePaintHistoryCount(); i++) {
            ShadowCanvas.CirclePaintHistoryEvent c = shadow.getDrawnCircle(i);
            if (c.radius == smallest) {
                int cell = (int) (c.centerY / 100) * 7 + (int) (c.centerX / 100);
                days.add(first.plusDays(cell - lead).getDayOfMonth());
            }
        }
        return days;
    }

    /** Taps a day of the month the calendar shows. */
    protected static void tapDay(CalendarView calendar, int day) {
        View month = calendar.getChildAt(1);
        month.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        month.layout(0, 0, 700, 600);
        LocalDate first = LocalDate.of(calendar.getSelectedCalendar().getYear(), calendar.getSelectedCalendar().getMonth(), 1);
        int cell = first.getDayOfWeek().getValue() % 7 + day - 1;
        month.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, cell % 7 * 100 + 50, cell / 7 * 100 + 50, 0));
    }
}
