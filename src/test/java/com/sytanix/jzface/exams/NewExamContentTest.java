/*
 * Opens an exam the way a scanned QR code would, by starting NewExamContentActivity directly with
 * an ExamId extra after lisi logs in. The scanned helper stores the controller in a field so a
 * test can later pause and resume the same activity. The handIn helper confirms the submit dialog
 * and returns the score dialog that follows it. The tests cover one paper with a wrong answer, a
 * paper with typed answers, and a check that an untimed exam sends no hand-in after the screen
 * returns.
 */
package com.sytanix.jzface.exams;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.sytanix.jzface.R;
import com.sytanix.jzface.activity.LoginActivity;
import com.sytanix.jzface.activity.NewExamContentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The exam of a scanned QR code (NewExamContentActivity, started with the exam id). */
public class NewExamContentTest extends ExamAppTest {
    /**
     * This is set by each call to scanned; the untimed-exam test uses it to drive the activity's
     * lifecycle.
     */
    private ActivityController<NewExamContentActivity> controller;

    /** lisi scans the code that names the exam: its pager once loaded. */
    private NewExamContentActivity scanned(String examId) throws Exception {
        final LoginActivity login = logIn("lisi", "Ls123456");
        // The login is waited on until it starts its next screen, so the session exists before the
        // exam screen asks the server for questions.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent scanned = new Intent(RuntimeEnvironment.getApplication(), NewExamContentActivity.class).putExtra("ExamId", examId);
        controller = Robolectric.buildActivity(NewExamContentActivity.class, scanned).setup();
        NewExamContentActivity exam = controller.get();
        final ViewPager vp = exam.findViewById(R.id.vp_eaxm_content);
        // The pager gets its adapter once the questions are loaded, so this marks the exam as
        // ready.
        waitFor(() -> vp.getAdapter() != null);
        return exam;
    }

    /** Hands the paper in and returns the score dialog. */
    private static Dialog handIn() throws Exception {
        // The latest dialog is the submit confirmation, opened by the final next tap.
        Dialog submit = ShadowDialog.getLatestDialog();
        assertEquals("是否确认提交考试", text(submit.getWindow().getDecorView(), R.id.dialog_content));
        submit.findViewById(R.id.btn_confim).performClick();
        // Both conditions are needed: the dialog must differ from the submit one, and it must
        // carry btn_confirm, which the confirmation (btn_confim) lacks.
        waitFor(() -> ShadowDialog.getLatestDialog() != submit
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void qrExamLoadsAndHandsInShowingTheScore() throws Exception {
        // the scanned code names exam 10 (公民道德规范测试, 6 questions)
        NewExamContentActivity exam = scanned("10");
        ViewPager vp = exam.findViewById(R.id.vp_eaxm_content);
        assertEquals("公民道德规范测试", text(exam.getWindow().getDecorView(), R.id.tv_exam_Title));
        assertEquals("1 / 6", text(exam.getWindow().getDecorView(), R.id.tv_exam_total));

        // C, A, ABC, B (wrong), A, ABCD
        for (int[] answer : new int[][]{{2}, {0}, {0, 1, 2}, {1}, {0}, {0, 1, 2, 3}}) {
            // Each array lists zero-based option indices, so {2} is C and {0,1,2} is ABC. The
            // sixth next tap, on the last question, opens the submit dialog.
            choose(vp, answer);
            exam.findViewById(R.id.btn_exam_next).performClick();
        }
        Dialog score = handIn();
        assertEquals("得分：85.0", text(score.getWindow().getDecorView(), R.id.dialog_content));
        // The screen stays open until the score dialog is confirmed.
        assertFalse(exam.isFinishing());
        score.findViewById(R.id.btn_confirm).performClick();
        assertTrue(exam.isFinishing());
        List<Map<String, Object>> attempts = server.store().table("userexams");
        // The newest userexams row is this attempt; the value is read through Number so it matches
        // whatever numeric type the store holds.
        assertEquals(85, ((Number) attempts.get(attempts.size() - 1).get("Score")).intValue());
    }

    @Test
    public void typedAnswersAreHandedIn() throws Exception {
        NewExamContentActivity exam = scanned("12"); // 安全生产常识测试
        answerTheSafetyPaperRight(exam.findViewById(R.id.vp_eaxm_content), exam.findViewById(R.id.btn_exam_next));
        assertEquals("得分：100.0", text(handIn().getWindow().getDecorView(), R.id.dialog_content));
    }

    @Test
    public void anUntimedExamIsNotHandedInWhenTheScreenComesBack() throws Exception {
        scanned("6"); // 社区矫正法考试, no time limit
        // Pausing and resuming stands for the user leaving the screen and coming back.
        controller.pause().resume();
        // Fifteen rounds of a 200 ms real sleep plus 200 ms of idling give any timer armed on
        // resume about three seconds to fire.
        for (int i = 0; i < 15; i++) {
            Thread.sleep(200);
            idleFor(200);
        }
        // No UpdateUserExam request may have reached the server.
        assertTrue(server.requests("/api/mobile/UpdateUserExam").isEmpty());
    }
}
