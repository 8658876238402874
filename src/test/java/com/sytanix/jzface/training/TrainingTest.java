package com.sytanix.jzface.training;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.idl.face.platform.FaceSDKManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.sytanix.jzface.APIService;
import com.sytanix.jzface.AppTest;
import com.sytanix.jzface.Config;
import com.sytanix.jzface.R;
import com.sytanix.jzface.activity.LoginActivity;
import com.sytanix.jzface.activity.MainActivity;
import com.sytanix.jzface.exception.FaceError;
import com.sytanix.jzface.face.model.AccessToken;
import com.sytanix.jzface.utils.OnResultListener;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the training and public-welfare tests. */
public abstract class TrainingTest extends AppTest {

    /** The home screen opened by {@link #home}, to drive its lifecycle. */
    protected ActivityController<? extends FragmentActivity> main;

    /** Logs in with a password and returns the home screen the login opens. */
    protected FragmentActivity home(String account, String password) throws Exception {
        final LoginActivity login = logIn(account, password);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        screens.add(main);
        return main.get();
    }

    /** Opens tab 3 (public welfare) of the home screen and returns its list once it has rows. */
    protected RecyclerView welfareTab(FragmentActivity home) throws Exception {
        home.findViewById(R.id.btn_public_welfare).performClick();
        waitFor(() -> {
            RecyclerView list = home.findViewById(R.id.public_welfare_list);
            return list != null && list.getAdapter().getItemCount() > 0;
        });
        return home.findViewById(R.id.public_welfare_list);
    }

    /** The row of a list at position, laid out as on screen. */
    protected static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The position of the row whose view id shows text, or -1. */
    protected static int find(RecyclerView list, int id, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView v = row(list, i).findViewById(id);
            if (v != null && text.contentEquals(v.getText())) {
                return i;
            }
        }
        return -1;
    }

    /** A picture file (PNG, one colour) in the app's cache, as a camera or gallery would leave it. */
    protected static File picture(String name, int color) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), name);
        file.getParentFile().mkdirs();
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                image.setRGB(x, y, color & 0xffffff);
            }
        }
        ImageIO.write(image, "png", file);
        return file;
    }

    protected static File picture(String name) throws Exception {
        return picture(name, Color.rgb(40, 120, 200));
    }

    /** Hands the result of the activity that from started for a result back to it, as the system does. */
    protected static Intent answer(Activity from, int resultCode, Intent data) throws Exception {
        waitFor(() -> shadowOf(from).peekNextStartedActivityForResult() != null);
        Intent started = shadowOf(from).getNextStartedActivityForResult().intent;
        shadowOf(from).receiveResult(started, resultCode, data);
        return started;
    }

    /**
     * Starts the activity that from started for a result (a capture or scan screen of the app), lets
     * it run and hands its result back to from, as the system does; returns the finished screen.
     */
    protected static Activity returnFrom(Activity from) throws Exception {
        waitFor(() -> shadowOf(from).peekNextStartedActivityForResult() != null);
        Intent started = shadowOf(from).getNextStartedActivityForResult().intent;
        Activity screen = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
                .asSubclass(Activity.class), started).setup().get();
        waitFor(screen::isFinishing);
        shadowOf(from).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        return screen;
    }

    /** Picks "from the album" in the photo popup and has the gallery hand back picture (a file Uri). */
    protected static void pickFromAlbum(Activity from, File picture) throws Exception {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.pop_albumTv).performClick();
        Intent pick = answer(from, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertEquals(Intent.ACTION_PICK, pick.getAction());
    }

    /**
     * What an earlier face login leaves on the phone: the bound face picture (pref "face_image",
     * as LoginActivity stores it) and a Baidu token (fetched by APIService as the face login does).
     * The camera of the face SDK stand-in then sees the same face.
     */
    protected static File faceOnPhone() throws Exception {
        File face = picture("face.png", Color.rgb(210, 170, 140));
        RuntimeEnvironment.getApplication().getSharedPreferences("share", Context.MODE_PRIVATE).edit()
                .putString("face_image", face.getPath()).commit();
        APIService.getInstance().setAccessToken(null);
        APIService.getInstance().initAccessTokenWithAkSk(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {
            }

            @Override
            public void onError(FaceError error) {
            }
        }, RuntimeEnvironment.getApplication(), Config.apiKey, Config.secretKey);
        waitFor(() -> APIService.getInstance().getAccessToken() != null);
        FaceSDKManager.setCameraImage(face.getPath());
        return face;
    }

    private final List<ActivityController<?>> screens = new ArrayList<>();

    /** Starts a screen as the system would; it is closed after the test (its fragments leave the EventBus). */
    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    @After
    public void closeScreensAndTakeAwayTheScannedCode() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            screens.get(i).pause().stop().destroy();
        }
        DecoratedBarcodeView.setScanText(null);
    }

    protected static void fill(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Taps a time field and confirms its picker with the year changed. */
    protected static void pickTime(Activity a, int id, int year) {
        a.findViewById(id).performClick();
        Dialog d = dialog();
        ((NumberPicker) d.getWindow().getDecorView().findViewWithTag("year")).setValue(year);
        ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The stored rows of a server table whose key equals value. */
    protected java.util.List<Map<String, Object>> rows(String table, String key, Object value) {
        return server.store().findAll(table, key, value);
    }

}
