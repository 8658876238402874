/*
 * Tests a learner's thought reports, listed on a screen opened from the Me menu, and the add and
 * detail screen it opens. reloaded wraps any action that should refresh the list: it counts list
 * requests before the action, then waits for a new request and for the refresh layout to be back
 * at rest, so the rows read afterwards come from the new answer. The main test sorts ascending,
 * filters to the last 30 days, adds a report and opens it read-only; the second test checks title
 * and content validation.
 */
package com.sytanix.jzface.me;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.minovio.refresh.RefreshLoadLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.sytanix.jzface.R;
import com.sytanix.jzface.activity.AddThoughtActivity;
import com.sytanix.jzface.activity.MainActivity;
import com.sytanix.jzface.activity.ThoughtReportActivity;
import com.sytanix.jzface.fragment.MeFragment;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The learner's thought reports: sort, date filter, add one, view one. */
public class ThoughtReportTest extends MeTest {

    /**
     * Set by open; every helper reads it.
     */
    private ThoughtReportActivity thoughts;

    /**
     * Lays out on each call so view holders and view widths exist when read.
     */
    private RecyclerView list() {
        RecyclerView list = thoughts.findViewById(R.id.thoughtList);
        layout(list);
        return list;
    }

    private String title(int position) {
        return text(list().findViewHolderForAdapterPosition(position).itemView, R.id.titleTV);
    }

    private void reloaded(final Runnable tap) throws Exception {
        // Counted before the tap so a reload that answers at once is still seen as a new request.
        final int before = server.requests("/api/mobile/UserMonthTipsPageList").size();
        tap.run();
        final SmartRefreshLayout srl = ((RefreshLoadLayout) thoughts.findViewById(R.id.refreshLoadLayout)).getSmartRefreshLayout();
        // Both are needed: a new request alone may still be loading, and an idle state alone may
        // be the one from before the reload.
        waitRunning(() -> server.requests("/api/mobile/UserMonthTipsPageList").size() > before
                && srl.getState() == RefreshState.None);
    }

    private ActivityController<ThoughtReportActivity> open() throws Exception {
        MainActivity main = home("lisi", "Ls123456");
        MeFragment me = tab(main, R.id.btn_me);
        // Row 4 of the learner's menu opens the thought reports.
        tapRow((RecyclerView) me.getView().findViewById(R.id.menuView), 4);
        // The controller is returned so the test can pause and resume this screen to reload it.
        ActivityController<ThoughtReportActivity> c = nextController(main);
        thoughts = c.get();
        // The first page holds 10 reports.
        waitFor(() -> list().getAdapter().getItemCount() == 10);
        return c;
    }

    @Test
    public void sortFilterAddAndView() throws Exception {
        ActivityController<ThoughtReportActivity> c = open();
        assertEquals("近期工作与生活情况", title(0));
        // the title stands beside the date column, with room to show
        assertTrue(list().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.titleTV).getWidth() > 0);
        // Sorting ascending puts a different report first.
        reloaded(() -> thoughts.findViewById(R.id.ascTV).performClick());
        assertEquals("认罪悔罪的再认识", title(0));

        // reports of the last 30 days: written 25, 18, 9 and 3 days ago
        Calendar from = Calendar.getInstance();
        // The start date goes 30 days back; the end picker below is confirmed with no fields set,
        // so it keeps its preset value.
        from.add(Calendar.DAY_OF_MONTH, -30);
        thoughts.findViewById(R.id.screenTV).performClick();
        assertEquals(View.VISIBLE, thoughts.findViewById(R.id.screenView).getVisibility());
        thoughts.findViewById(R.id.startTimeLL).performClick();
        pick("year", from.get(Calendar.YEAR), "month", from.get(Calendar.MONTH) + 1, "day", from.get(Calendar.DAY_OF_MONTH));
        thoughts.findViewById(R.id.endTimeLL).performClick();
        pick();
        reloaded(() -> thoughts.findViewById(R.id.submitTV).performClick());
        // Submitting the filter also hides the filter panel.
        assertEquals(View.GONE, thoughts.findViewById(R.id.screenView).getVisibility());
        // Four reports fall in the range, the four listed in the comment above.
        assertEquals(4, list().getAdapter().getItemCount());
        assertEquals("学习心得与反思", title(2));

        thoughts.findViewById(R.id.addThoughtTV).performClick();
        AddThoughtActivity add = next(thoughts);
        assertEquals("新增思想汇报", text(add, R.id.thoughtTitleTV));
        ((EditText) add.findViewById(R.id.titleTV)).setText("十二月思想汇报");
        ((EditText) add.findViewById(R.id.contentTV)).setText("本月按时报到，认真学习。");
        add.findViewById(R.id.publish).performClick();
        waitFor(add::isFinishing);
        assertEquals("提交成功", toast());
        // Resuming the list screen reloads it, bringing in the new report as the fifth of five.
        reloaded(() -> c.pause().resume());
        assertEquals(5, list().getAdapter().getItemCount());
        // In ascending order the new report comes last.
        assertEquals("十二月思想汇报", title(4));

        tapRow(list(), 4);
        // Tapping a row opens the same add activity, here in detail mode.
        AddThoughtActivity view = next(thoughts);
        assertEquals("详情", text(view, R.id.thoughtTitleTV));
        assertEquals("本月按时报到，认真学习。", text(view, R.id.contentTV));
        // Detail mode shows the saved content with the title field disabled and the publish button
        // hidden.
        assertFalse(view.findViewById(R.id.titleTV).isEnabled());
        assertEquals(View.GONE, view.findViewById(R.id.publish).getVisibility());
    }

    @Test
    public void reportNeedsTitleAndContent() throws Exception {
        home("lisi", "Ls123456");
        AddThoughtActivity add = org.robolectric.Robolectric.buildActivity(AddThoughtActivity.class).setup().get();
        add.findViewById(R.id.publish).performClick();
        // The title is checked before the content, so the content toast needs a title set.
        assertEquals("请输入汇报标题", toast());
        ((EditText) add.findViewById(R.id.titleTV)).setText("标题");
        add.findViewById(R.id.publish).performClick();
        assertEquals("请输入汇报内容", toast());
        // Neither refused publish reaches the add endpoint.
        assertTrue(server.requests("/api/mobile/AddUserMonthTips").isEmpty());
    }
}
