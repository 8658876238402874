package com.sytanix.jzface.me;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.sytanix.jzface.AppTest;
import com.sytanix.jzface.R;
import com.sytanix.jzface.activity.MainActivity;

import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/** Base of the Me tests: log in to the home screen, open a tab, tap list rows. */
public abstract class MeTest extends AppTest {

    /** Logs in (a user without face login) and returns the home screen LoginActivity opens. */
    protected static MainActivity home(String account, String password) throws Exception {
        return next(logIn(account, password));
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

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
