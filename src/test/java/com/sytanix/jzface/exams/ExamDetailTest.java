/*
 * Exercises the list exam flow for the exam user. A row of an exam tab is opened, through the
 * remaining-tries dialog when the exam limits tries. The detail screen's question pager is then
 * answered with ExamAppTest's choose and type helpers, and handing in goes through a confirm
 * dialog. The result screen is read for score, pass text and remaining tries, and the server store
 * for the saved attempt. Further tests cover review colours, retry, the used-up last try, an
 * expired session at hand-in and giving up.
 */
package com.sytanix.jzface.exams;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.app.Dialog;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sytanix.jzface.R;
import com.sytanix.jzface.activity.ExamAnswerActivity;
import com.sytanix.jzface.activity.ExamDetailActivity;
import com.sytanix.jzface.activity.ExamListActivity;
import com.sytanix.jzface.activity.LoginActivity;
import com.sytanix.jzface.activity.NewExamResultActivity;
import com.sytanix.jzface.bean.User;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Answering an exam of the list, handing it in, the result, retry and review. */
public class ExamDetailTest extends ExamAppTest {

    /** From the exam home: the monthly tab's row (0-based), through the tries dialog when there is one. */
    private ExamDetailActivity open(ExamListActivity home, int row, String triesDialog) throws Exception {
        return open(home, 0, row, triesDialog);
    }

    private ExamDetailActivity open(ExamListActivity home, int tab, int row, String triesDialog) throws Exception {
        // Only tabs other than tab 0 need a tap on their indicator title.
        if (tab > 0) {
            ((TextView) ((CommonNavigator) ((MagicIndicator) home.findViewById(R.id.indicator)).getNavigator())
                    .getPagerTitleView(tab)).performClick();
        }
        View page = examPage(home, tab);
        final RecyclerView rv = page.findViewById(R.id.rvExam);
        // Waits for at least four rows, so every row index the tests open (0 to 2) has a view
        // holder after layout.
        waitFor(() -> laidOut(rv).getAdapter().getItemCount() >= 4);
        row(rv, row).findViewById(R.id.publish).performClick();
        // Exams with a tries limit first ask through a dialog whose text the caller passes; null
        // means no dialog is expected.
        if (triesDialog != null) {
            confirm(triesDialog);
        }
        ExamDetailActivity exam = next(home);
        final ViewPager vp = exam.findViewById(R.id.vp_eaxm_contain);
        // The question pager gets its adapter once the paper has loaded.
        waitFor(() -> vp.getAdapter() != null);
        return exam;
    }

    @Test
    public void answerEveryQuestionAndHandIn() throws Exception {
        // 社区矫正常识自测: 3 tries, one used
        ExamDetailActivity exam = open(examHome(), 2, "当前考试剩余2次考试机会，是否再次考试？");
        ViewPager vp = exam.findViewById(R.id.vp_eaxm_contain);
        assertEquals("试题 (1/6)", text(exam.getWindow().getDecorView(), R.id.tv_exam_totalcount));
        View next = exam.findViewById(R.id.btn_exam_next);

        // Pressing next with nothing chosen is refused with a toast and leaves the pager on
        // question 0.
        next.performClick();
        assertEquals("请选择答案", toast());
        assertEquals(0, vp.getCurrentItem());
        choose(vp, 1);          // single: B
        next.performClick();
        choose(vp, 1);          // single: B
        next.performClick();
        choose(vp, 0, 1, 3);    // multiple: ABD
        next.performClick();
        choose(vp, 0);          // judge: A
        // the picker jumps to question 6
        exam.findViewById(R.id.ll_exam_pullmore).performClick();
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView numbers = picker.getContentView().findViewById(R.id.gv_eaxm_select);
        // The picker's grid is measured and laid out by hand so its number cells exist as
        // children. Cell 5 is question 6.
        numbers.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        numbers.layout(0, 0, 1080, 2000);
        numbers.performItemClick(numbers.getChildAt(5), 5, 5);
        assertEquals(5, vp.getCurrentItem());
        // On the last question the next button reads 交卷.
        assertEquals("交卷", text(exam.getWindow().getDecorView(), R.id.btn_exam_next));
        choose(vp, 2);          // single: C (wrong)
        // Previous goes back to question 5 for its judge answer. Next is then pressed twice: once
        // to reach question 6, once to hand in.
        exam.findViewById(R.id.btn_exam_previous).performClick();
        choose(vp, 0);          // judge: A (wrong)
        next.performClick();
        next.performClick();
        confirm("是否确认提交考试");

        NewExamResultActivity result = next(exam);
        View screen = result.getWindow().getDecorView();
        assertEquals("70分", text(screen, R.id.resultScoreTv));
        assertEquals("恭喜你，通过考试！", text(screen, R.id.resultTipTv));
        // One try was used before and this attempt uses another, leaving one of three.
        assertEquals("1次", text(screen, R.id.residualNumTv));
        // The last row of userexams is the attempt just handed in, stored with its exam id and
        // score.
        Map<String, Object> attempt = last(server.store().table("userexams"));
        assertEquals(4, ((Number) attempt.get("ExamId")).intValue());
        assertEquals(70, ((Number) attempt.get("Score")).intValue());
    }

    /** Answers each question with the options given (0 = A), pressing 下一题 / 交卷, and confirms. */
    private static NewExamResultActivity handIn(ExamDetailActivity exam, int[]... answers) throws Exception {
        ViewPager vp = exam.findViewById(R.id.vp_eaxm_contain);
        for (int[] answer : answers) {
            choose(vp, answer);
            // The last press hands in, so answers must cover every question for the complete-paper
            // dialog text below.
            exam.findViewById(R.id.btn_exam_next).performClick();
        }
        confirm("是否确认提交考试");
        return next(exam);
    }

    @Test
    public void reviewMarksRightAndWrongAndRetryUsesATry() throws Exception {
        ExamDetailActivity exam = open(examHome(), 2, "当前考试剩余2次考试机会，是否再次考试？");
        // Same answers as in answerEveryQuestionAndHandIn, so questions 5 and 6 are wrong.
        NewExamResultActivity result = handIn(exam, new int[]{1}, new int[]{1}, new int[]{0, 1, 3},
                new int[]{0}, new int[]{0}, new int[]{2});

        result.findViewById(R.id.btn_examShowAnswer).performClick();
        ExamAnswerActivity review = next(result);
        // single 1, 2, 6, multiple 3, judge 4, 5: questions 5 and 6 were wrong
        RecyclerView strip = review.findViewById(R.id.itemChangeRv);
        int right = review.getResources().getColor(R.color.exam_correct);
        int wrong = review.getResources().getColor(R.color.hn_red);
        int[] expected = {right, wrong, right, right, wrong};
        // Strip rows 1 to 5 are compared in turn against expected; row 0 is not checked.
        for (int i = 1; i <= 5; i++) {
            assertEquals("question " + i, expected[i - 1], ((TextView) row(strip, i).findViewById(R.id.examNumTv)).getCurrentTextColor());
        }
        // Tapping strip row 2 moves the answer pager to page 2.
        row(strip, 2).performClick();
        ViewPager pages = review.findViewById(R.id.examAnswerContainVp);
        assertEquals(2, pages.getCurrentItem());

        // The result screen is still open behind the review, so its retry button can be pressed.
        // The dialog now shows one try left.
        result.findViewById(R.id.btn_examTryAgain).performClick();
        confirm("当前考试剩余1次考试机会，是否再次考试？");
        ExamDetailActivity again = next(result);
        assertEquals("社区矫正常识自测", text(again.getWindow().getDecorView(), R.id.examDetailTitleTv));
    }

    @Test
    public void typedAnswersCountAndLetTheUserGoOn() throws Exception {
        // Tab 2, row 1 is the safety paper, with three tries and none used.
        ExamDetailActivity exam = open(examHome(), 2, 1, "当前考试剩余3次考试机会，是否再次考试？"); // 安全生产常识测试
        answerTheSafetyPaperRight(exam.findViewById(R.id.vp_eaxm_contain), exam.findViewById(R.id.btn_exam_next));
        confirm("是否确认提交考试");

        NewExamResultActivity result = next(exam);
        assertEquals("100分", text(result.getWindow().getDecorView(), R.id.resultScoreTv));
    }

    @Test
    public void unfinishedPaperAsksFirstAndFails() throws Exception {
        // 本月法律法规自测: no tries limit, 60 to pass
        ExamDetailActivity exam = open(examHome(), 1, null);
        ViewPager vp = exam.findViewById(R.id.vp_eaxm_contain);
        // Only question 1 is answered. Jumping to the last page lets next hand in, and the dialog
        // warns that the paper is unfinished.
        choose(vp, 1);
        vp.setCurrentItem(5);
        exam.findViewById(R.id.btn_exam_next).performClick();
        confirm("试卷未做完，是否确认提交考试");

        NewExamResultActivity result = next(exam);
        View screen = result.getWindow().getDecorView();
        assertEquals("20分", text(screen, R.id.resultScoreTv));
        assertEquals("未通过，再接再厉！", text(screen, R.id.resultTipTv));
        // An exam without a tries limit shows 无限制 as its remaining tries.
        assertEquals("无限制", text(screen, R.id.residualNumTv));
    }

    @Test
    public void lastTryUsedStopsARetry() throws Exception {
        // 心理健康知识测试: one try; its last question asks for an opinion
        ExamDetailActivity exam = open(examHome(), 2, 0, "当前考试剩余1次考试机会，是否再次考试？");
        ViewPager vp = exam.findViewById(R.id.vp_eaxm_contain);
        // Four choice questions come first; the opinion question is then typed into its one
        // visible box.
        for (int[] answer : new int[][]{{1}, {0}, {0, 1, 3}, {1}}) {
            choose(vp, answer);
            exam.findViewById(R.id.btn_exam_next).performClick();
        }
        type(vp, "多和家人交流，坚持运动。");
        exam.findViewById(R.id.btn_exam_next).performClick();
        confirm("是否确认提交考试");
        NewExamResultActivity result = next(exam);
        assertEquals("100分", text(result.getWindow().getDecorView(), R.id.resultScoreTv));
        assertEquals("0次", text(result.getWindow().getDecorView(), R.id.residualNumTv));
        // With no tries left, retry is refused with a toast instead of a dialog.
        result.findViewById(R.id.btn_examTryAgain).performClick();
        assertEquals("考试次数已用完", toast());
    }

    @Test
    public void expiredSessionAtHandInLeadsToLogin() throws Exception {
        ExamDetailActivity exam = open(examHome(), 1, null);
        // Ending the session on the server makes the hand-in request come back as expired.
        server.store().logout(User.getInstance().getSign());
        ViewPager vp = exam.findViewById(R.id.vp_eaxm_contain);
        vp.setCurrentItem(5);
        exam.findViewById(R.id.btn_exam_next).performClick();
        confirm("试卷未做完，是否确认提交考试");
        // The expired dialog appears only after the request answers, so the wait polls for a
        // dialog that has btn_confim.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_confim) != null);
        Dialog expired = ShadowDialog.getLatestDialog();
        assertEquals("登录已失效，请重新登录", text(expired.getWindow().getDecorView(), R.id.dialog_content));
        expired.findViewById(R.id.btn_confim).performClick();
        // Confirming it sends the user to the login screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(exam).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void givingUpLeavesWithoutAnAttempt() throws Exception {
        ExamDetailActivity exam = open(examHome(), 1, null);
        // Counts attempts before giving up, so the later equality shows that no row was added.
        int attempts = server.store().table("userexams").size();
        exam.findViewById(R.id.examDetailBackRl).performClick();
        confirm("是否放弃考试？");
        assertTrue(exam.isFinishing());
        assertEquals(attempts, server.store().table("userexams").size());
    }

    private static Map<String, Object> last(List<Map<String, Object>> rows) {
        // Throws IndexOutOfBoundsException on an empty table.
        return rows.get(rows.size() - 1);
    }
}
