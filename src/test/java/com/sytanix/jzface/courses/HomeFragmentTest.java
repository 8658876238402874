/*
 * Checks the home tab after login: the header text, the forced password change, the search and
 * sign-in entries, and the course tabs. The password check runs again when the user comes back to
 * home from another tab. So both password tests first switch to the notice tab and back, then look
 * at the dialog state once the GetPwdOk reply has arrived. The tab test reads custom tab views and
 * waits for channel tabs and channel rows, because both load from the test server.
 */
package com.sytanix.jzface.courses;

import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import com.sytanix.jzface.R;
import com.sytanix.jzface.activity.ChangePasswordActivity;
import com.sytanix.jzface.activity.MainActivity;
import com.sytanix.jzface.activity.SearchActivity;
import com.sytanix.jzface.activity.SignInActivity;
import com.sytanix.jzface.fragment.CourseListFragment;
import com.sytanix.jzface.fragment.ElectiveCourseFragment;
import com.sytanix.jzface.fragment.HomeFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The home tab: header, forced password change, entries, course tabs. */
public class HomeFragmentTest extends CoursesTest {

    /**
     * Tabs here use custom views, so the label is read from the custom view's text field rather
     * than from the tab's own text.
     */
    private static String tabText(TabLayout tabs, int index, int textId) {
        return ((TextView) tabs.getTabAt(index).getCustomView().findViewById(textId)).getText().toString();
    }

    @Test
    public void headerShowsTheUserAndNoPasswordPromptForAGoodPassword() throws Exception {
        MainActivity main = logInToMain("lisi", "Ls123456");
        View home = fragment(main.getSupportFragmentManager(), HomeFragment.class).getView();
        // Waits for the welcome text, which is filled in only once the user data arrives.
        waitFor(() -> text(home, R.id.tv_welcome_user).length() > 0);
        assertEquals("李四，欢迎您！", text(home, R.id.tv_welcome_user));
        assertEquals("本月考核情况：未通过", text(home, R.id.tv_obtained_class));
        assertEquals("本月未完成课程：2门", text(home, R.id.tv_UnFinishCourseCount));
        // back from another tab the password is checked again; a good one prompts nothing
        main.findViewById(R.id.btn_notice).performClick();
        main.findViewById(R.id.btn_home).performClick();
        waitFor(() -> server.requests("/api/mobile/GetPwdOk").size() == 1);
        // A short idle after the request lets its reply be handled before the test asserts that no
        // dialog came up.
        idleFor(100);
        assertNull(dialog());
    }

    @Test
    public void initialPasswordForcesAChange() throws Exception {
        // This account still has its initial password, so the check answers that it is not OK.
        MainActivity main = logInToMain("wangwu", "123456");
        main.findViewById(R.id.btn_notice).performClick();
        main.findViewById(R.id.btn_home).performClick();
        waitFor(() -> dialog() != null);
        Dialog dialog = dialog();
        assertEquals("您的密码为初始密码或过于简单，为了账号安全，请修改密码",
                text(dialog.getWindow().getDecorView(), R.id.dialog_content));
        // Not cancelable, so the back key cannot dismiss it; only the button leaves it.
        assertFalse(shadowOf(dialog).isCancelable());
        // The button both dismisses the dialog and opens ChangePasswordActivity.
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(ChangePasswordActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void searchAndSignInEntriesOpenTheirScreens() throws Exception {
        MainActivity main = logInToMain("lisi", "Ls123456");
        View home = fragment(main.getSupportFragmentManager(), HomeFragment.class).getView();
        home.findViewById(R.id.iv_search).performClick();
        // Taking the start removes it from the queue, so the next assertion sees only the sign-in
        // start.
        assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.iv_signin).performClick();
        assertEquals(SignInActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void courseTabsHoldTheMonthCoursesAndOneTabPerChannel() throws Exception {
        MainActivity main = logInToMain("lisi", "Ls123456");
        HomeFragment home = fragment(main.getSupportFragmentManager(), HomeFragment.class);
        TabLayout tabs = home.getView().findViewById(R.id.tabLayout);
        assertEquals("必修课程", tabText(tabs, 0, R.id.tv_tab_text));
        assertEquals("选修课程", tabText(tabs, 1, R.id.tv_tab_text));
        CourseListFragment month = fragment(home.getChildFragmentManager(), CourseListFragment.class);
        // The month list of the first tab holds 5 courses.
        waitFor(() -> courseList(month).getAdapter().getItemCount() == 5);

        selectTab(home.getView(), R.id.tabLayout, 1);
        ElectiveCourseFragment elective = fragment(home.getChildFragmentManager(), ElectiveCourseFragment.class);
        TabLayout channels = elective.getView().findViewById(R.id.tabLayout);
        // Six channels, each with its own tab; the channel list loads from the server, so the test
        // waits for it.
        waitFor(() -> channels.getTabCount() == 6);
        assertEquals("法律法规", tabText(channels, 0, R.id.tv_elective_text));
        assertEquals("就业创业", tabText(channels, 5, R.id.tv_elective_text));
        // the second channel (警示教育) holds two courses
        selectTab(elective.getView(), R.id.tabLayout, 1);
        // Index 1 is the second channel, assuming child fragments are added in tab order.
        CourseListFragment second = (CourseListFragment) elective.getChildFragmentManager().getFragments().get(1);
        waitFor(() -> courseList(second).getAdapter().getItemCount() == 2);
    }
}
