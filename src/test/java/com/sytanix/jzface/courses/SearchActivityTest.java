/*
 * Tests the course search screen opened from the home tab. It checks that a keyword lists the
 * matching courses newest first and that a blank keyword sends no search. It also checks that a
 * keyword with no match ends in the empty view. The screen is reached through login and the home
 * tab's search icon, like a user would.
 */
package com.sytanix.jzface.courses;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.minovio.refresh.RefreshLoadLayout;
import com.sytanix.jzface.R;
import com.sytanix.jzface.activity.MainActivity;
import com.sytanix.jzface.activity.SearchActivity;
import com.sytanix.jzface.fragment.HomeFragment;

import org.junit.Test;

import jzserver.Req;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The course search opened from the home tab. */
public class SearchActivityTest extends CoursesTest {

    /**
     * Taps the home tab's search icon, then takes the started SearchActivity with next().
     */
    private SearchActivity openSearch() throws Exception {
        MainActivity main = logInToMain("lisi", "Ls123456");
        fragment(main.getSupportFragmentManager(), HomeFragment.class).getView().findViewById(R.id.iv_search).performClick();
        return next(main);
    }

    /**
     * Fills in the keyword and taps the search button.
     */
    private static void search(SearchActivity search, String keyword) {
        ((EditText) search.findViewById(R.id.et_search_content)).setText(keyword);
        search.findViewById(R.id.btn_search).performClick();
    }

    private static String title(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.my_contentTv)).getText().toString();
    }

    @Test
    public void keywordShowsTheMatchingCoursesNewestFirst() throws Exception {
        SearchActivity search = openSearch();
        search(search, "法律");
        RecyclerView list = search.findViewById(R.id.search_result_list);
        // Three courses match; the order shown is the newest first.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("法律援助条例", title(list, 0));
        assertEquals("禁毒法知识", title(list, 1));
        assertEquals("道路交通安全法", title(list, 2));
    }

    @Test
    public void noKeywordSendsNothingAndNoMatchShowsTheEmptyView() throws Exception {
        SearchActivity search = openSearch();
        search(search, "  ");
        // Waits half a second so a search request, if one were sent, would already be recorded.
        idleFor(500);
        // the home tab's channel lists may still be asking for their courses; they send a ChannelId
        for (Req r : server.requests("/api/mobile/GetCourseInfoList")) {
            // A request without ChannelId would be a search, so every request here must have one.
            assertNotNull(r.param("ChannelId"));
        }

        // No course matches this keyword.
        search(search, "心理");
        RefreshLoadLayout layout = search.findViewById(R.id.refreshLoadLayout);
        // the empty view (no list, no loading circle) is what is shown in the list's place once the reply is in
        waitFor(() -> shown(layout) != null && !(shown(layout) instanceof ProgressBar)
                && shown(layout) != layout.getSmartRefreshLayout());
    }

    /**
     * Returns the last visible child of the loading layout, or null if none is visible. The
     * waiting condition uses it to tell the empty view apart from the list and the loading circle.
     */
    private static View shown(RefreshLoadLayout layout) {
        View shown = null;
        for (int i = 0; i < layout.getLoadingLayout().getChildCount(); i++) {
            View child = layout.getLoadingLayout().getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) {
                shown = child;
            }
        }
        return shown;
    }
}
