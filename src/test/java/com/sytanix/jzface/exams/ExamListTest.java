/*
 * Walks the exam home's tabs. The second tab's list is filtered by its third chip, then the first
 * tab is paged to its end. Each step waits on the list's exact row count and lets the refresh
 * layout come to rest before the next chip tap or pull.
 */
package com.sytanix.jzface.exams;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.sytanix.jzface.R;
import com.sytanix.jzface.activity.ExamListActivity;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The exam user's home: exam types as tabs, each list with its filter chips and paging. */
public class ExamListTest extends ExamAppTest {

    @Test
    public void typesAsTabsListsFilteredAndPaged() throws Exception {
        ExamListActivity home = examHome();
        CommonNavigator tabs = (CommonNavigator) ((MagicIndicator) home.findViewById(R.id.indicator)).getNavigator();
        assertEquals("法律知识考试", ((TextView) tabs.getPagerTitleView(1)).getText().toString());

        // second tab: its exams, then only the running ones
        ((TextView) tabs.getPagerTitleView(1)).performClick();
        // Tapping a title moves the pager to that tab.
        assertEquals(1, ((ViewPager) home.findViewById(R.id.vp)).getCurrentItem());
        View page = examPage(home, 1);
        final RecyclerView law = page.findViewById(R.id.rvExam);
        waitFor(() -> laidOut(law).getAdapter().getItemCount() == 4);
        settled(page);
        RecyclerView rvChannel = page.findViewById(R.id.rvChannel);
        // Chip 2 is 进行中. Tapping it reloads the list with just the running exams, two of the four.
        assertEquals("进行中", text(row(rvChannel, 2), R.id.articleCategoryCodeTv));
        row(rvChannel, 2).performClick();
        waitRunning(() -> laidOut(law).getAdapter().getItemCount() == 2);
        assertEquals("刑法基础知识考试", text(row(law, 0), R.id.pxNameTv));
        assertEquals("社区矫正法考试", text(row(law, 1), R.id.pxNameTv));

        // first tab: 11 exams, 10 a page
        page = examPage(home, 0);
        final RecyclerView monthly = page.findViewById(R.id.rvExam);
        waitFor(() -> laidOut(monthly).getAdapter().getItemCount() == 10);
        settled(page);
        ((SmartRefreshLayout) page.findViewById(R.id.srl)).autoLoadMore();
        waitRunning(() -> laidOut(monthly).getAdapter().getItemCount() == 11);
        // the end: one more pull finds nothing, and then paging stops
        settled(page);
        SmartRefreshLayout srl = page.findViewById(R.id.srl);
        // This call returns true because a load starts. Its empty answer ends paging, so the next
        // call returns false and the count stays eleven.
        assertTrue(srl.autoLoadMore());
        settled(page);
        assertFalse(srl.autoLoadMore());
        assertEquals(11, monthly.getAdapter().getItemCount());
    }
}
