/*
 * Checks the notice tab: notice order, paging until an empty page, and the detail screen a tap
 * opens. The helper switches to the tab and waits for the first page, 10 rows, to be loaded.
 */
package com.sytanix.jzface.courses;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import com.sytanix.jzface.R;
import com.sytanix.jzface.activity.InfoDetailActivity;
import com.sytanix.jzface.activity.MainActivity;
import com.sytanix.jzface.fragment.NoticeFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The notice tab. */
public class NoticeFragmentTest extends CoursesTest {

    /**
     * The fragment can be found before its view exists, so fragment, view and row count are each
     * checked.
     */
    private NoticeFragment noticeTab(MainActivity main) throws Exception {
        main.findViewById(R.id.btn_notice).performClick();
        waitFor(() -> {
            NoticeFragment notice = fragment(main.getSupportFragmentManager(), NoticeFragment.class);
            return notice != null && notice.getView() != null && list(notice).getAdapter().getItemCount() == 10;
        });
        // Looked up again because the fragment found inside the lambda is not visible here.
        return fragment(main.getSupportFragmentManager(), NoticeFragment.class);
    }

    private static RecyclerView list(NoticeFragment notice) {
        return notice.getView().findViewById(R.id.noticeList);
    }

    private static String title(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.noticeTitleTv)).getText().toString();
    }

    @Test
    public void noticesComeNewestFirstInPagesUntilTheEnd() throws Exception {
        NoticeFragment notice = noticeTab(logInToMain("lisi", "Ls123456"));
        RecyclerView list = list(notice);
        assertEquals("关于开展本月集中教育学习的通知", title(list, 0));
        // Page 2 adds 2 rows, for 12 in all, and the newest notice is first.
        assertTrue(loadMore(refreshLayout(notice)));
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        assertEquals("端午节安全提示", title(list, 11));
        assertTrue(loadMore(refreshLayout(notice)));
        // Waits for the third request, for page 3; that page is empty, so a further load is
        // refused and sends nothing.
        waitFor(() -> server.requests("/api/mobile/GetNoticeInfoList").size() == 3);
        assertFalse(loadMore(refreshLayout(notice)));
        assertEquals(3, server.requests("/api/mobile/GetNoticeInfoList").size());
    }

    @Test
    public void tappingANoticeOpensItsDetail() throws Exception {
        MainActivity main = logInToMain("lisi", "Ls123456");
        RecyclerView list = list(noticeTab(main));
        // Row 1 is the second notice in the list.
        row(list, 1).performClick();
        Intent intent = shadowOf(main).peekNextStartedActivity();
        assertEquals(InfoDetailActivity.class.getName(), intent.getComponent().getClassName());
        InfoDetailActivity detail = next(main);
        assertEquals("公告详情", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        // The detail page is loaded as data with a base URL; page is passed as the assertion
        // message so a failure prints it.
        String page = shadowOf((WebView) detail.findViewById(R.id.infoWebView)).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("春节期间报到安排"));
    }
}
