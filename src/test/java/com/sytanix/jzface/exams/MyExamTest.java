/*
 * Walks user 1003's "my exams" screen from the exam home and checks it against the server's own
 * rows. It recounts this year's userexams attempts straight from the server store and compares
 * that count with the figure on screen. It then opens one exam's attempts and certificate, and
 * filters the list to failed exams. The second test reads a month's wrong-answer count from its
 * row text and checks it against the review pager. It then stops the server to confirm that a
 * failed detail fetch leaves the month list untouched.
 */
package com.sytanix.jzface.exams;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytanix.jzface.R;
import com.sytanix.jzface.activity.ExamAnswerActivity;
import com.sytanix.jzface.activity.ExamListActivity;
import com.sytanix.jzface.activity.MyExamActivity;
import com.sytanix.jzface.activity.MyExamCertificateActivity;
import com.sytanix.jzface.activity.MyExamDetailActivity;
import com.sytanix.jzface.activity.MyWrongActivity;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** My exams (yearly summary, list by filter, certificate, attempts) and my wrong-answer book. */
public class MyExamTest extends ExamAppTest {

    @Test
    public void myExamsSummaryFilterCertificateAndAttempts() throws Exception {
        ExamListActivity home = examHome();
        home.findViewById(R.id.rlMyexam).performClick();
        final MyExamActivity mine = next(home);
        final RecyclerView list = mine.findViewById(R.id.rvExam);
        // The count text is asserted further down, so the wait also requires it to be non-empty,
        // not just the five list rows.
        waitFor(() -> laidOut(list).getAdapter().getItemCount() == 5 && !text(mine.getWindow().getDecorView(), R.id.tvLookCount).isEmpty());
        // this year's attempts, as the server has them
        String year = new SimpleDateFormat("yyyy").format(new Date());
        // CreateDate is matched by text prefix, so a date counts when its string starts with the
        // same four digits that format produced for the current year.
        int attempts = 0;
        for (Map<String, Object> a : server.store().table("userexams")) {
            // String.valueOf lets a numeric or a string UserId both equal "1003"; a missing field
            // becomes "null" and is not counted.
            if (String.valueOf(a.get("UserId")).equals("1003") && String.valueOf(a.get("CreateDate")).startsWith(year)) {
                attempts++;
            }
        }
        assertEquals(String.valueOf(attempts), text(mine.getWindow().getDecorView(), R.id.tvLookCount));

        // attempts of one exam
        rowNamed(list, "刑法基础知识考试").findViewById(R.id.publish).performClick();
        MyExamDetailActivity detail = next(mine);
        final RecyclerView tries = detail.findViewById(R.id.rvExam);
        waitFor(() -> laidOut(tries).getAdapter().getItemCount() == 1);
        // That exam has one attempt, and its row text carries the score 80.
        assertTrue(text(row(tries, 0), R.id.subjectTv).contains("得分80"));

        // its certificate
        View certificate = rowNamed(list, "刑法基础知识考试").findViewById(R.id.certificate);
        // The certificate button sits on the same row of the original list, which is still alive
        // behind the detail screen, and it must be visible before it is tapped.
        assertEquals(View.VISIBLE, certificate.getVisibility());
        certificate.performClick();
        MyExamCertificateActivity paper = next(mine);
        final ImageView image = paper.findViewById(R.id.homeTitleIv);
        // The certificate image arrives asynchronously, so the test waits until the ImageView has
        // a drawable.
        waitFor(() -> image.getDrawable() != null);

        // only the exams not passed
        RecyclerView chips = mine.findViewById(R.id.rvChannel);
        // The third chip, at index 2, must be the 不合格 (not passed) filter before it is tapped.
        assertEquals("不合格", text(row(chips, 2), R.id.articleCategoryCodeTv));
        settled(mine.getWindow().getDecorView());
        row(chips, 2).performClick();
        // After filtering, exactly one exam remains, and the next line checks its name.
        waitRunning(() -> laidOut(list).getAdapter().getItemCount() == 1);
        assertEquals("本月法律法规自测", text(row(list, 0), R.id.pxNameTv));
    }

    @Test
    public void wrongAnswerBookOpensTheWrongQuestions() throws Exception {
        ExamListActivity home = examHome();
        home.findViewById(R.id.rlMyWrong).performClick();
        MyWrongActivity book = next(home);
        assertEquals("我的错题本", text(book.getWindow().getDecorView(), R.id.tvName));
        final RecyclerView months = book.findViewById(R.id.rvExam);
        waitFor(() -> laidOut(months).getAdapter().getItemCount() > 0);
        String counts = text(row(months, 0), R.id.subjectTv);
        // The number follows the four-character label 错题数量, hence the +4; text such as "…错题数量3"
        // yields 3, and any trailing characters would make parseInt throw.
        int wrong = Integer.parseInt(counts.substring(counts.lastIndexOf("错题数量") + 4));

        row(months, 0).findViewById(R.id.publish).performClick();
        ExamAnswerActivity review = next(book);
        // The review pager must hold one page per wrong question.
        assertEquals(wrong, ((ViewPager) review.findViewById(R.id.examAnswerContainVp)).getAdapter().getCount());
        RecyclerView strip = review.findViewById(R.id.itemChangeRv);
        int red = review.getResources().getColor(R.color.hn_red);
        // The loop starts at 1, so the first strip entry's colour is not checked; entries 1
        // through wrong-1 must be hn_red.
        for (int i = 1; i < wrong; i++) {
            assertEquals(red, ((TextView) row(strip, i).findViewById(R.id.examNumTv)).getCurrentTextColor());
        }
        // a detail that cannot be fetched leaves the list as it was
        int listed = months.getAdapter().getItemCount();
        server.stop();
        row(months, 0).findViewById(R.id.publish).performClick();
        // Nothing signals the failure, so the test waits a fixed second of wall-clock time before
        // comparing.
        long failed = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > failed);
        assertEquals(listed, months.getAdapter().getItemCount());
    }
}
