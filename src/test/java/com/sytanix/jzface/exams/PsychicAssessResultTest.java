/*
 * After lisi logs in, builds the psychological results screen directly and checks its lists stage
 * by stage: two results by default, one SCL-90 result on the regular-education tab, none on the
 * uncorrected tab. Tapping a result row's link must start PdfOnlineActivity with a Url ending in
 * that result's PDF path.
 */
package com.sytanix.jzface.exams;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.sytanix.jzface.R;
import com.sytanix.jzface.activity.LoginActivity;
import com.sytanix.jzface.activity.PdfOnlineActivity;
import com.sytanix.jzface.activity.PsychicAssessResultActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The psychological assessment results (from Me): one list per stage, a row opens its PDF report. */
public class PsychicAssessResultTest extends ExamAppTest {

    @Test
    public void resultsPerTabAndTheReport() throws Exception {
        final LoginActivity login = logIn("lisi", "Ls123456");
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        // Me's menu item 心理测评
        PsychicAssessResultActivity results = Robolectric.buildActivity(PsychicAssessResultActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PsychicAssessResultActivity.class)).setup().get();
        final RecyclerView list = results.findViewById(R.id.psychic_result_list);
        // The default stage lists two results.
        waitFor(() -> laidOut(list).getAdapter().getItemCount() == 2);
        assertEquals("焦虑自评量表", text(row(list, 1), R.id.tv_form_name));

        results.findViewById(R.id.ll_regular_education_period).performClick();
        waitFor(() -> laidOut(list).getAdapter().getItemCount() == 1);
        assertEquals("SCL-90症状自评量表", text(row(list, 0), R.id.tv_form_name));
        row(list, 0).findViewById(R.id.tv_form_result).performClick();
        // getNextStartedActivity consumes the recorded intent, so it is read only once.
        Intent report = shadowOf(results).getNextStartedActivity();
        assertEquals(PdfOnlineActivity.class.getName(), report.getComponent().getClassName());
        assertTrue(report.getStringExtra("Url").endsWith("/Content/Upload/Psychological/519.pdf"));

        results.findViewById(R.id.ll_uncorrected_period).performClick();
        // Switching tabs must empty the list rather than keep the previous tab's row.
        waitFor(() -> laidOut(list).getAdapter().getItemCount() == 0);
    }
}
