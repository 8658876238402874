/*
 * Stand-in for zxing-android-embedded's DecoratedBarcodeView (camera preview + QR decoder).
 * No camera runs here. The "camera" reads the text of the code that a run or a test puts in
 * front of it:
 *   1. the text given to DecoratedBarcodeView.setScanText(text), if set; otherwise
 *   2. the content of the file <app files dir>/camera/qr.txt (context.getFilesDir() + "/" + SCAN_FILE).
 * After decodeSingle(callback), resume() (the camera starting) delivers that text once to the
 * callback on the main thread; with no code in front of the camera nothing is delivered.
 */
package com.journeyapps.barcodescanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.File;
import java.io.IOException;

import okio.BufferedSource;
import okio.Okio;

public class DecoratedBarcodeView extends FrameLayout {

    /** Where the scanned text is looked for under the app's files dir. */
    public static final String SCAN_FILE = "camera/qr.txt";

    private static String scanText;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private BarcodeCallback callback;
    private boolean previewing;

    public DecoratedBarcodeView(Context context) {
        super(context);
    }

    public DecoratedBarcodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DecoratedBarcodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Puts a code with this text in front of the camera (null takes it away). */
    public static void setScanText(String text) {
        scanText = text;
    }

    /** Decodes one code, then stops decoding. */
    public void decodeSingle(BarcodeCallback callback) {
        this.callback = callback;
        if (previewing) {
            scan();
        }
    }

    /** Starts the camera. */
    public void resume() {
        previewing = true;
        scan();
    }

    /** Stops the camera. */
    public void pause() {
        previewing = false;
    }

    private void scan() {
        final String text = readCode();
        if (text == null || callback == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                BarcodeCallback current = callback;
                if (!previewing || current == null) {
                    return;
                }
                callback = null;
                current.barcodeResult(new BarcodeResult(text));
            }
        });
    }

    private String readCode() {
        if (scanText != null) {
            return scanText;
        }
        File file = new File(getContext().getFilesDir(), SCAN_FILE);
        if (!file.isFile()) {
            return null;
        }
        try {
            BufferedSource source = Okio.buffer(Okio.source(file));
            try {
                return source.readUtf8().trim();
            } finally {
                source.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
