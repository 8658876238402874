package com.sytanix.jzface.account;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.sytanix.jzface.AppTest;
import com.sytanix.jzface.R;
import com.sytanix.jzface.bean.User;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the account tests. */
public abstract class AccountTest extends AppTest {

    /** A new process: User is read again from the file the app saved. */
    protected static void restartProcess() throws Exception {
        Field instance = User.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        User.getInstance();
    }

    /** Waits until a toast with this text was shown. */
    protected static void waitForToast(final String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits for a showing dialog whose dialog_content reads text, and returns it. */
    protected static Dialog waitForDialog(final String text) throws Exception {
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            if (d == null || !d.isShowing()) {
                return false;
            }
            TextView content = d.findViewById(R.id.dialog_content);
            return content != null && text.equals(content.getText().toString());
        });
        return ShadowDialog.getLatestDialog();
    }

    /** The class name of the activity that {@code from} asked for, once it asked (taken off the list). */
    protected static String nextName(Activity from) throws Exception {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }
}
