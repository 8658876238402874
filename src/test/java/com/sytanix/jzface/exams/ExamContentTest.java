/*
 * Drives the per-course exam screen from start to result. A course user logs in, the exam extra is
 * built from the test server's own store, and the activity is set up with it. Answers are given by
 * tapping flow-layout tags on the page whose counter starts with the question number, then
 * pressing that page's next button. After the last question, a dialog's button hands the paper in.
 * Other tests push the countdown to its end by reflection on the activity's minute and second
 * fields, and check that cancelling the leave dialog lets the countdown resume.
 */
package com.sytanix.jzface.exams;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.sytanix.jzface.R;
import com.sytanix.jzface.activity.ExamContentActivity;
import com.sytanix.jzface.activity.ExamResultActivity;
import com.sytanix.jzface.activity.LoginActivity;
import com.sytanix.jzface.bean.ExamListInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Map;

import jzserver.ExamRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The exam of a course (ExamContentActivity): countdown, hand in, the result with the wrong question numbers. */
public class ExamContentTest extends ExamAppTest {

    /** lisi logs in; the course's exam entry starts the exam with the course detail's Exam (as PlayVideoActivity does). */
    private ExamContentActivity fromCourse(int examId) throws Exception {
        final LoginActivity login = logIn("lisi", "Ls123456");
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        // Consumes the screen the login started, so later next or peek calls see only what this
        // test starts.
        shadowOf(login).getNextStartedActivity();
        Map<String, Object> user = server.store().find("users", "UserAccount", "lisi");
        Map<String, Object> exam = server.store().find("exams", "ExamId", examId);
        Gson gson = new Gson();
        // The bean is filled from the same map the server's exam route builds for this user. The
        // map is round-tripped through Gson JSON, so the fields arrive as a network answer would
        // deliver them.
        ExamListInfo info = gson.fromJson(gson.toJson(ExamRoutes.examInfo(server.store(), user, exam)), ExamListInfo.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExamContentActivity.class).putExtra("examinfo", info);
        ExamContentActivity content = Robolectric.buildActivity(ExamContentActivity.class, intent).setup().get();
        final ViewPager vp = content.findViewById(R.id.vote_submit_viewpager);
        // The pager gets its adapter once the questions arrive. Returning earlier would leave no
        // pages to answer.
        waitFor(() -> vp.getAdapter() != null);
        return content;
    }

    /** The page of question number index (0-based). */
    private static View page(ViewPager vp, int index) {
        // Only pages the pager has built are children. A page is matched by its counter text:
        // index 2 matches a counter starting with "3/".
        for (int i = 0; i < vp.getChildCount(); i++) {
            if (text(vp.getChildAt(i), R.id.totalTv).startsWith((index + 1) + "/")) {
                return vp.getChildAt(i);
            }
        }
        throw new AssertionError("no page " + (index + 1));
    }

    /** Taps the options (0 = A) of the question shown, then its 下一题 / 交卷. */
    private static void answer(ViewPager vp, int... options) {
        View page = page(vp, vp.getCurrentItem());
        ViewGroup tags = page.findViewById(R.id.id_flowlayout);
        for (int option : options) {
            // Tags are tapped in the order given, so 0, 1, 2 selects A, B and C before the button
            // press.
            tags.getChildAt(option).performClick();
        }
        page.findViewById(R.id.nextBtn).performClick();
    }

    @Test
    public void countdownHandInAndWrongQuestionNumbers() throws Exception {
        // 刑法基础知识考试: 30 minutes, 7 questions
        final ExamContentActivity content = fromCourse(5);
        // Waiting for "29:" shows the countdown of the 30-minute exam is running before any answer
        // is given.
        waitFor(() -> text(content.getWindow().getDecorView(), R.id.timeLimitTv).startsWith("29:"));
        ViewPager vp = content.findViewById(R.id.vote_submit_viewpager);
        answer(vp, 1);
        answer(vp, 0);          // wrong
        answer(vp, 0, 1, 2);
        answer(vp, 0);
        answer(vp, 0);          // wrong
        answer(vp, 0);
        answer(vp, 0, 1, 2);
        // The seventh press opens the hand-in dialog. Its button id is btn_confim, unlike the
        // btn_confirm that confirm in ExamAppTest taps.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confim).performClick();

        ExamResultActivity result = next(content);
        View screen = result.getWindow().getDecorView();
        assertEquals("您的得分:  75.0分", text(screen, R.id.resultScoreTv));
        assertEquals("恭喜您!", text(screen, R.id.statusTv));
        // The wrong questions, 2 and 5, are listed as 1-based numbers joined by commas.
        assertEquals("2,5", text(screen, R.id.errorNumdetialTv));
        result.findViewById(R.id.returnExamRat).performClick();
        // Retaking from the result screen starts ExamContentActivity again.
        assertEquals(ExamContentActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void timeRunningOutHandsIn() throws Exception {
        final ExamContentActivity content = fromCourse(5);
        answer((ViewPager) content.findViewById(R.id.vote_submit_viewpager), 1);
        // 29 minutes 58 seconds have gone by
        set(content, "minute", 0);
        set(content, "second", 2);
        // waitRunning lets the countdown tick down from 0:02 until the activity hands in by itself
        // and starts the result screen.
        waitRunning(() -> shadowOf(content).peekNextStartedActivity() != null);
        assertEquals("考试时间结束！将自动提交考试成绩", toast());
        ExamResultActivity result = next(content);
        assertEquals("您的得分:  10.0分", text(result.getWindow().getDecorView(), R.id.resultScoreTv));
        // Only question 1 was answered, so every other number is listed as wrong.
        assertEquals("2,3,4,5,6,7", text(result.getWindow().getDecorView(), R.id.errorNumdetialTv));
        // Handing in on timeout also finishes the exam screen.
        assertTrue(content.isFinishing());
    }

    @Test
    public void theCountdownGoesOnWhenTheLeaveQuestionIsCancelled() throws Exception {
        final ExamContentActivity content = fromCourse(5);
        content.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idleFor(100);
        // The time shown while the leave question is open is kept, to compare against once the
        // dialog is cancelled.
        final String stopped = text(content.getWindow().getDecorView(), R.id.timeLimitTv);
        // the leave question "是否放弃考试？" is closed with the back key, not with a button
        ShadowDialog.getLatestDialog().cancel();
        // Passes once the time text changes after the cancel, showing the countdown has resumed.
        waitRunning(() -> !stopped.equals(text(content.getWindow().getDecorView(), R.id.timeLimitTv)));
    }

    private static void set(Object target, String name, int value) throws Exception {
        // getDeclaredField does not search superclasses, so the named field must be declared on
        // the target's own class.
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.setInt(target, value);
    }
}
