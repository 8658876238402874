/*
 * Tests online help from the learner's tab and the message board screen, checking both the lists
 * shown and what the test server stored or received. The help tab holds two list pages as child
 * fragments, pending first and finished second. A new request added through the apply screen must
 * show on the pending list after the home activity resumes, while the finished list stays at
 * three. The validation test checks that empty fields stop a submit before any request is sent.
 */
package com.sytanix.jzface.me;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;

import com.minovio.refresh.RefreshLoadLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.sytanix.jzface.R;
import com.sytanix.jzface.activity.ApplyHelpActivity;
import com.sytanix.jzface.activity.FeedbackActivity;
import com.sytanix.jzface.activity.MainActivity;
import com.sytanix.jzface.fragment.OnlineHelpFragment;
import com.sytanix.jzface.fragment.OnlineHelpListFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Online help (both lists, a new request under review) and the message board. */
public class OnlineHelpTest extends MeTest {

    /**
     * Lays the list out on every call so view holders exist for whatever position is asked for
     * next.
     */
    private static RecyclerView list(OnlineHelpListFragment f) {
        RecyclerView list = f.getView().findViewById(R.id.onlineHelpList);
        layout(list);
        return list;
    }

    private static String title(OnlineHelpListFragment f, int position) {
        return text(list(f).findViewHolderForAdapterPosition(position).itemView, R.id.tv_online_help_title);
    }

    @Test
    public void bothListsAndANewRequestUnderReview() throws Exception {
        // The controller is kept so the home activity can be paused and resumed later to make the
        // lists load again.
        ActivityController<MainActivity> c = nextController(logIn("lisi", "Ls123456"));
        OnlineHelpFragment help = tab(c.get(), R.id.btn_online_help);
        // Pages are taken by index: 0 is the pending list and 1 the finished one, as the expected
        // counts 1 and 3 show.
        List<Fragment> pages = help.getChildFragmentManager().getFragments();
        final OnlineHelpListFragment review = (OnlineHelpListFragment) pages.get(0);
        final OnlineHelpListFragment done = (OnlineHelpListFragment) pages.get(1);
        // The two lists load separately, so one wait covers both counts.
        waitFor(() -> list(review).getAdapter().getItemCount() == 1 && list(done).getAdapter().getItemCount() == 3);
        assertEquals("心理疏导预约", title(review, 0));
        assertEquals("家庭困难申请帮扶", title(done, 0));
        assertEquals("法律援助咨询", title(done, 2));

        help.getView().findViewById(R.id.iv_apply_help).performClick();
        ApplyHelpActivity apply = next(c.get());
        ((EditText) apply.findViewById(R.id.et_theme)).setText("就业推荐");
        ((EditText) apply.findViewById(R.id.et_describe)).setText("希望推荐一份工作。");
        apply.findViewById(R.id.btn_apply).performClick();
        // The apply screen finishes itself after a successful submit; the toast is read only after
        // that.
        waitFor(apply::isFinishing);
        assertEquals("申请成功，等待审核", toast());
        // Pausing and resuming the home activity is what reloads the pending list.
        c.pause().resume();
        // A count of 2 alone is not enough: the refresh layout must also be back at rest before
        // the rows are read.
        waitRunning(() -> list(review).getAdapter().getItemCount() == 2
                && ((RefreshLoadLayout) review.getView().findViewById(R.id.refreshLoadLayout)).getSmartRefreshLayout().getState() == RefreshState.None);
        // The new request is listed first.
        assertEquals("就业推荐", title(review, 0));
        // A new request leaves the finished list unchanged.
        assertEquals(3, list(done).getAdapter().getItemCount());
    }

    @Test
    public void applyNeedsThemeAndDescription() throws Exception {
        home("lisi", "Ls123456");
        ApplyHelpActivity apply = Robolectric.buildActivity(ApplyHelpActivity.class).setup().get();
        apply.findViewById(R.id.btn_apply).performClick();
        // The theme is checked before the description, so the description toast needs a theme set.
        assertEquals("主题不能为空", toast());
        ((EditText) apply.findViewById(R.id.et_theme)).setText("就业推荐");
        apply.findViewById(R.id.btn_apply).performClick();
        assertEquals("描述不能为空", toast());
        // Neither refused submit reaches the add endpoint.
        assertTrue(server.requests("/api/mobile/GetMessageAdd").isEmpty());
    }

    @Test
    public void messageBoardTypesLoadAndAMessageIsPublished() throws Exception {
        home("lisi", "Ls123456");
        final FeedbackActivity board = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        final GridView types = board.findViewById(R.id.gv);
        // The type buttons come from a request, so the adapter can be null until it answers; four
        // types are expected.
        waitFor(() -> types.getAdapter() != null && types.getAdapter().getCount() == 4);
        assertEquals("留言板", text(board, R.id.titie));
        // The grid has no children until it is laid out, so getChildAt below depends on this.
        layout(types);
        assertEquals("意见建议", ((android.widget.Button) types.getChildAt(1).findViewById(R.id.feedBtn)).getText().toString());
        // Chooses the type at position 1; the stored ClassCode below is 2 for this choice.
        types.performItemClick(types.getChildAt(1), 1, 0);
        ((EditText) board.findViewById(R.id.title)).setText("学习时间建议");
        ((EditText) board.findViewById(R.id.content)).setText("希望晚上也能看直播课。");
        board.findViewById(R.id.publish).performClick();
        waitFor(board::isFinishing);
        assertEquals("提交成功", toast());
        Map<String, Object> stored = server.store().find("messages", "Title", "学习时间建议");
        assertEquals("希望晚上也能看直播课。", stored.get("Content"));
        // The message is stored under the logged-in learner's id, 1002.
        assertEquals(1002, stored.get("UserId"));
        assertEquals("2", stored.get("ClassCode"));
    }
}
