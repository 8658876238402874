/*
 * Drives the app without asserting anything. A single method starts a local StandInServer and
 * points OkHttpUtil and the JVM HTTP proxy at it. It launches whatever activity the manifest
 * resolves for MAIN/LAUNCHER, then keeps replacing the top activity with each one the app starts
 * until the time runs out. Finally it draws the screen, with any showing dialog centred over it,
 * into a PNG.
 */
package com.sytanix.jzface;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import jzserver.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): starts the stand-in server, starts the manifest's launcher activity as a phone
 * would, runs the main looper for -Dstart.seconds (default 6), starting each activity the app asks for, then
 * prints the activity on top and saves its window as target/start.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start();
        System.setProperty(com.minovio.OkHttpUtil.SERVER_PROPERTY, server.baseUrl());
        // With the JVM proxy properties set, plain HTTP requests to any host reach the local
        // server, not only those built from the base URL.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.sytanix.jzface");
        // setup() takes the activity through create, start and resume, as a real launch would.
        Activity top = Robolectric.buildActivity(Class.forName(
                org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()
                        .resolveActivity(launch, 0).activityInfo.name).asSubclass(Activity.class), launch).setup().get();
        // The value may be fractional: "2.5" gives 2500 ms and the default "6" gives 6000 ms.
        long end = System.currentTimeMillis() + (long) (Double.parseDouble(System.getProperty("start.seconds", "6")) * 1000);
        while (System.currentTimeMillis() < end) {
            // idle() runs only the tasks already due, so replies posted from network threads are
            // picked up on later passes; the 50 ms sleep gives those threads time to post.
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(top).getNextStartedActivity();
            if (next == null) {
                // Starts made through the application context are recorded on the application's
                // shadow, not on the activity's.
                next = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            // Intents without an explicit component are ignored. The previous activity is left as
            // it is, and only the newest one becomes top.
            if (next != null && next.getComponent() != null) {
                top = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
            }
            Thread.sleep(50);
        }
        System.out.println("Activity on top: " + top.getClass().getName());
        View decor = top.getWindow().getDecorView();
        // Math.max(..., 1) keeps createBitmap from rejecting a zero size when the decor view was
        // never laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View dialogView = dialog.getWindow().getDecorView();
            canvas.save();
            // For a 1080x1920 window and a 900x400 dialog, the offset is (90, 760), which centres
            // the dialog.
            canvas.translate((bitmap.getWidth() - dialogView.getWidth()) / 2f, (bitmap.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
            canvas.restore();
        }
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Window saved as " + png.getAbsolutePath());
        server.stop();
    }
}
