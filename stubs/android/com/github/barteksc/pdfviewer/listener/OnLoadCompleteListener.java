/* Stand-in for barteksc android-pdf-viewer's OnLoadCompleteListener
 * (com.github.barteksc.pdfviewer.listener): called on the main thread once the PDF is loaded. */
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {

    void loadComplete(int nbPages);
}
