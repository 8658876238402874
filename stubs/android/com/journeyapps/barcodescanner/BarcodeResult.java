/* Stand-in for zxing-android-embedded's BarcodeResult: the scanned text. */
package com.journeyapps.barcodescanner;

public class BarcodeResult {

    private final String text;

    public BarcodeResult(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }
}
