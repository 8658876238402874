/*
 * Scans one QR code with a DecoratedBarcodeView. It finishes with RESULT_OK and the decoded text
 * under "result", and ties the camera preview to onResume and onPause.
 */
package com.sytanix.jzface.activity;

import android.content.Intent;
import android.os.Bundle;

import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.minovio.base.BaseActivity;
import com.sytanix.jzface.R;

/**
 * 扫描二维码: 扫到后返回 RESULT_OK, extras 里 "result" 为二维码文本; 返回键为 RESULT_CANCELED
 */
public class ScsnnerQrActivity extends BaseActivity {

    private DecoratedBarcodeView barcodeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanner_qr);
        barcodeView = findViewById(R.id.barcode_scanner);
        // decodeSingle delivers only the first decoded code, so the result is set and the screen
        // finishes once.
        barcodeView.decodeSingle(new BarcodeCallback() {
            @Override
            public void barcodeResult(BarcodeResult result) {
                Bundle bundle = new Bundle();
                bundle.putString("result", result.getText());
                Intent data = new Intent();
                data.putExtras(bundle);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The scanner preview runs only while the activity is in the foreground. onPause pauses it
        // again.
        barcodeView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        barcodeView.pause();
    }
}
