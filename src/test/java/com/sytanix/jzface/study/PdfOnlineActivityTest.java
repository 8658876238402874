/*
 * Opens PdfOnlineActivity with a Url extra, as the assessment list does. A reachable URL yields a
 * pager of three pages that replaces the progress bar in the root view. A missing file hides the
 * progress bar and shows the load-error toast.
 */
package com.sytanix.jzface.study;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.sytanix.jzface.R;
import com.sytanix.jzface.activity.PdfOnlineActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import es.voghdev.pdfviewpager.library.RemotePDFViewPager;

import static org.junit.Assert.assertEquals;

/** A PDF shown from its URL (as the psychological assessment list opens it). */
public class PdfOnlineActivityTest extends StudyTest {

    @Test
    public void showsThePdfOfAUrl() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PdfOnlineActivity.class)
                .putExtra("Url", "http://www.elearning.example/Content/Course/Office/4/4.pdf");
        PdfOnlineActivity pdf = Robolectric.buildActivity(PdfOnlineActivity.class, intent).setup().get();
        final ViewGroup root = pdf.findViewById(R.id.remote_pdf_root);
        // The pager becomes the root's first child only after the remote file has downloaded.
        waitFor(() -> root.getChildAt(0) instanceof RemotePDFViewPager);
        assertEquals(1, root.getChildCount()); // the progress bar made way for the pages
        // The pager's adapter has one entry per page of the served PDF.
        assertEquals(3, ((RemotePDFViewPager) root.getChildAt(0)).getAdapter().getCount());
    }

    @Test
    public void aMissingPdfIsReported() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PdfOnlineActivity.class)
                .putExtra("Url", "http://www.elearning.example/Content/Course/Office/404.pdf");
        final PdfOnlineActivity pdf = Robolectric.buildActivity(PdfOnlineActivity.class, intent).setup().get();
        // The progress bar is hidden once the failed load is handled, so the toast can be checked
        // right after.
        waitFor(() -> pdf.findViewById(R.id.pb_bar).getVisibility() == View.GONE);
        assertEquals("数据加载错误", ShadowToast.getTextOfLatestToast());
    }
}
