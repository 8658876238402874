/* Stand-in for zxing-android-embedded's BarcodeCallback: called with a scanned code. */
package com.journeyapps.barcodescanner;

public interface BarcodeCallback {
    void barcodeResult(BarcodeResult result);
}
