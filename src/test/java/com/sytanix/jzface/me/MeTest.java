package com.sytanix.jzface.me;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.minovio.refresh.RefreshLoadLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.sytanix.jzface.AppTest;
import com.sytanix.jzface.R;
import com.sytanix.jzface.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/** Base of area H's tests: log in to the home screen, open a tab, tap list rows. */
public abstract class MeTest extends AppTest {

    /** Logs in (a user without face login) and returns the home screen LoginActivity opens. */
    protected static MainActivity home(String account, String password) throws Exception {
        return next(logIn(account, password));
    }

    /** As {@link #next}, but returns the controller, to take the started screen through pause and resume. */
    protected static <T extends Activity> ActivityController<T> nextController(Activity from) throws Exception {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** Taps the positive button of the time picker showing, after setting its fields (tag, value pairs). */
    protected static void pick(Object... tagValues) {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int i = 0; i < tagValues.length; i += 2) {
            ((NumberPicker) d.getWindow().getDecorView().findViewWithTag(tagValues[i])).setValue((Integer) tagValues[i + 1]);
        }
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a bottom tab of the home screen and returns the fragment it shows. */
    protected static <T extends Fragment> T tab(MainActivity main, int tabId) throws Exception {
        main.findViewById(tabId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible() && !f.isHidden() && f.getView() != null
                    && f.getView().getParent() == main.findViewById(R.id.fragment_container)) {
                @SuppressWarnings("unchecked")
                T t = (T) f;
                return t;
            }
        }
        throw new AssertionError("no fragment shown");
    }

    /** Lays the list out and taps its row at the position. */
    protected static void tapRow(RecyclerView list, int position) {
        layout(list);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Measures and lays out the view at a phone's size. */
    protected static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    /** As waitFor, but the main looper's clock runs on too (animations, delayed posts). */
    protected static void waitRunning(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idleFor(100);
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 10 s");
            }
            Thread.sleep(20);
        }
    }

    /** Runs the main looper's clock on (for animations and delayed posts). */
    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    /** Swipes the list up past its end, as a user does to load the next page, and lets it settle. */
    protected static void pullUp(RefreshLoadLayout refresh) throws Exception {
        // the footer of the last pull has closed
        waitRunning(() -> refresh.getSmartRefreshLayout().getState() == RefreshState.None);
        layout(refresh.getRootView());
        ViewGroup v = refresh.getSmartRefreshLayout();
        // scrolled to its last row first: the footer of the last page may have scrolled the rows up
        for (int i = 0; i < v.getChildCount(); i++) {
            if (v.getChildAt(i) instanceof RecyclerView) {
                RecyclerView list = (RecyclerView) v.getChildAt(i);
                list.scrollToPosition(list.getAdapter().getItemCount() - 1);
                layout(refresh.getRootView());
            }
        }
        long down = SystemClock.uptimeMillis();
        float y = 1200;
        v.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 500, y, 0));
        long t = down;
        for (int i = 0; i < 30; i++) {
            t += 16;
            y -= 25;
            v.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_MOVE, 500, y, 0));
            idleFor(16);
        }
        // hold still before lifting: no fling
        t += 300;
        v.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_MOVE, 500, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(down, t + 16, MotionEvent.ACTION_UP, 500, y, 0));
        idleFor(1000);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
