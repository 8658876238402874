package com.sytanix.jzface.courses;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.minovio.refresh.RefreshLoadLayout;
import com.sytanix.jzface.AppTest;
import com.sytanix.jzface.R;
import com.sytanix.jzface.activity.MainActivity;
import com.sytanix.jzface.fragment.HomeFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;

import static org.robolectric.Shadows.shadowOf;

/** Helpers to reach the home tab and its lists the way a user does. */
public abstract class CoursesTest extends AppTest {

    @Before
    public void noStickyLoginEvent() {
        // a sticky NoFaceLoginEvent of an earlier test would reload the fragments of this one
        EventBus.getDefault().removeAllStickyEvents();
    }

    /** Logs in (a user without face login) and returns the main screen with its home tab. */
    protected MainActivity logInToMain(String account, String password) throws Exception {
        MainActivity main = next(logIn(account, password));
        waitFor(() -> fragment(main.getSupportFragmentManager(), HomeFragment.class) != null);
        return main;
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T fragment(FragmentManager manager, Class<T> cls) {
        for (Fragment f : manager.getFragments()) {
            if (cls.isInstance(f)) {
                return (T) f;
            }
        }
        return null;
    }

    /** The row at position of a list, after laying the list out as the screen would. */
    protected static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Selects a tab as a tap on it would. */
    protected static void selectTab(View root, int tabLayoutId, int index) {
        ((TabLayout) root.findViewById(tabLayoutId)).getTabAt(index).select();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pulls the list down to refresh it. */
    protected static void pullDown(RefreshLoadLayout layout) throws Exception {
        settle(layout.getSmartRefreshLayout());
        layout.getSmartRefreshLayout().autoRefresh();
        idleFor(1000);
    }

    protected static RecyclerView courseList(Fragment f) {
        return f.getView().findViewById(R.id.require_course_list);
    }

    protected static RefreshLoadLayout refreshLayout(Fragment f) {
        return f.getView().findViewById(R.id.refreshLoadLayout);
    }
}
