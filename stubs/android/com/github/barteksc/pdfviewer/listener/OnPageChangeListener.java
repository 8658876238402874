/* Stand-in for barteksc android-pdf-viewer's OnPageChangeListener
 * (com.github.barteksc.pdfviewer.listener): called when the shown page changes, page from 0. */
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {

    void onPageChanged(int page, int pageCount);
}
