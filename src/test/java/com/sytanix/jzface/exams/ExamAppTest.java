package com.sytanix.jzface.exams;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.sytanix.jzface.AppTest;
import com.sytanix.jzface.R;
import com.sytanix.jzface.activity.ExamListActivity;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Helpers of the exam tests. */
public abstract class ExamAppTest extends AppTest {

    /** The exam user logs in and lands on the exam list with its type tabs loaded. */
    protected ExamListActivity examHome() throws Exception {
        ExamListActivity home = next(logIn("kaosheng", "Ks123456"));
        final ViewPager vp = home.findViewById(R.id.vp);
        waitFor(() -> vp.getAdapter() != null && vp.getAdapter().getCount() > 0);
        return home;
    }

    /** The page of the tab at index, as the pager shows it. */
    protected static View examPage(final FragmentActivity home, int tab) throws Exception {
        final String tag = "android:switcher:" + R.id.vp + ":" + tab;
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag(tag) != null
                && home.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        return home.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /** Lays the list out as the screen would, so its rows exist. */
    protected static RecyclerView laidOut(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        return rv;
    }

    protected static View row(RecyclerView rv, int position) {
        return laidOut(rv).findViewHolderForAdapterPosition(position).itemView;
    }

    /** The row of the list whose name (pxNameTv) is the one given. */
    protected static View rowNamed(RecyclerView rv, String name) {
        laidOut(rv);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View row = rv.findViewHolderForAdapterPosition(i).itemView;
            if (name.equals(text(row, R.id.pxNameTv))) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Waits until the page's pull-to-refresh layout rests (no refresh or load under way). */
    protected static void settled(View page) throws Exception {
        settle(page.findViewById(R.id.srl));
    }

    /** The page of the answer pager that shows question number (0-based) index. */
    protected static View questionPage(ViewPager vp, int index) {
        for (int i = 0; i < vp.getChildCount(); i++) {
            View child = vp.getChildAt(i);
            if (String.valueOf(index + 1).equals(text(child, R.id.nowNumberTv))) {
                return child;
            }
        }
        throw new AssertionError("no page for question " + (index + 1));
    }

    /** Taps the options (0 = A) of the question shown now. */
    protected static void choose(ViewPager vp, int... options) {
        LinearLayout box = questionPage(vp, vp.getCurrentItem()).findViewById(R.id.ll_exam_radioLayout);
        for (int option : options) {
            box.getChildAt(option).performClick();
        }
    }

    /** The dialog on top: taps its confirm button. */
    protected static void confirm(String expectedText) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(expectedText, text(dialog.getWindow().getDecorView(), R.id.dialog_content));
        dialog.findViewById(R.id.btn_confirm).performClick();
    }

    /** Answers 安全生产常识测试 (single, single, judge, multiple, two fill-ins, judge) all right, going on after each. */
    protected static void answerTheSafetyPaperRight(ViewPager vp, View next) {
        for (int[] answer : new int[][]{{1}, {1}, {1}, {0, 2, 3}}) {
            choose(vp, answer);
            next.performClick();
        }
        type(vp, "120");
        next.performClick();
        assertEquals(5, vp.getCurrentItem());
        type(vp, "预防为主");
        next.performClick();
        choose(vp, 0);
        next.performClick();
    }

    /** Types into the answer boxes of the question shown now, in order. */
    protected static void type(ViewPager vp, String... texts) {
        List<EditText> boxes = new ArrayList<>();
        boxes(questionPage(vp, vp.getCurrentItem()).findViewById(R.id.ll_exam_radioLayout), boxes);
        assertEquals(texts.length, boxes.size());
        for (int i = 0; i < texts.length; i++) {
            boxes.get(i).setText(texts[i]);
        }
    }

    private static void boxes(View view, List<EditText> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof EditText) {
            out.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                boxes(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
