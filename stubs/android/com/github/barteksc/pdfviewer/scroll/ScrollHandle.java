/* Stand-in for barteksc android-pdf-viewer's ScrollHandle (com.github.barteksc.pdfviewer.scroll):
 * a handle beside the document that shows the page number. */
package com.github.barteksc.pdfviewer.scroll;

public interface ScrollHandle {

    /** pageNum counts from 1. */
    void setPageNum(int pageNum);
}
