/* Stand-in for barteksc android-pdf-viewer's PDFView (com.github.barteksc.pdfviewer): a plain
 * renderer, no PDF drawing. load() reads the file and counts its pages (the "/Type /Page" objects,
 * not "/Pages", also inside compressed object streams); the load-complete and first page-change callbacks come on the main looper after
 * load() returns, as they would after the real background load. It keeps the current page; a
 * swipe (while swiping is enabled) or jumpTo moves it, and the page-change listener is called
 * whenever it changes. The view draws only the page number. */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.ScrollHandle;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import okio.BufferedSource;
import okio.Okio;

public class PDFView extends View {
    private static final String TAG = "PDFView";
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    private static final Pattern OBJ_STREAM = Pattern.compile("obj\\s*<<(.*?)>>\\s*stream\\r?\\n", Pattern.DOTALL);

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int pageCount;
    private int currentPage;
    private boolean swipeEnabled = true;
    private boolean swipeHorizontal;
    private boolean recycled = true;
    private OnPageChangeListener onPageChangeListener;
    private ScrollHandle scrollHandle;
    private float downX;
    private float downY;

    public PDFView(Context context, AttributeSet set) {
        super(context, set);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(16 * context.getResources().getDisplayMetrics().density);
    }

    public Configurator fromUri(Uri uri) {
        return new Configurator(uri);
    }

    public int getPageCount() {
        return pageCount;
    }

    /** The shown page, from 0. */
    public int getCurrentPage() {
        return currentPage;
    }

    public void setSwipeEnabled(boolean enableSwipe) {
        this.swipeEnabled = enableSwipe;
    }

    /** Shows the page (from 0, kept within the document); the listener hears of a change. */
    public void jumpTo(int page) {
        if (recycled || pageCount == 0) {
            return;
        }
        page = Math.max(0, Math.min(page, pageCount - 1));
        if (page == currentPage) {
            return;
        }
        showPage(page);
    }

    private void showPage(int page) {
        currentPage = page;
        invalidate();
        if (scrollHandle != null) {
            scrollHandle.setPageNum(page + 1);
        }
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageChanged(page, pageCount);
        }
    }

    /** Drops the document and the listeners. */
    public void recycle() {
        recycled = true;
        pageCount = 0;
        currentPage = 0;
        onPageChangeListener = null;
        scrollHandle = null;
        mainHandler.removeCallbacksAndMessages(null);
        invalidate();
    }

    public boolean isRecycled() {
        return recycled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (!swipeEnabled || recycled) {
                    return true;
                }
                // A drag of at least 48 dp against the reading direction moves exactly one page;
                // for example, an upward drag of 60 dp in vertical mode goes to the next page. The
                // library scrolls the document by the drag instead.
                float delta = swipeHorizontal ? event.getX() - downX : event.getY() - downY;
                float min = 48 * getResources().getDisplayMetrics().density;
                if (delta <= -min) {
                    jumpTo(currentPage + 1);
                } else if (delta >= min) {
                    jumpTo(currentPage - 1);
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pageCount > 0) {
            canvas.drawText((currentPage + 1) + " / " + pageCount, getWidth() / 2f, getHeight() / 2f, textPaint);
        }
    }

    private static int countPageObjects(String text) {
        int pages = 0;
        Matcher m = PAGE.matcher(text);
        while (m.find()) {
            pages++;
        }
        return pages;
    }

    /** Pages in the PDF bytes: its page objects, also those packed in compressed object streams. */
    public static int countPages(byte[] data) {
        // The library gets the page count from its PDF engine, but here it comes from text
        // matching. For example, a file with three "/Type /Page" objects and one "/Type /Pages"
        // tree node gives 3, because the lookahead rejects "/Pages". Only object streams that are
        // both ObjStm and FlateDecode are inflated and searched as well.
        String text = new String(data, StandardCharsets.ISO_8859_1);
        int pages = countPageObjects(text);
        Matcher s = OBJ_STREAM.matcher(text);
        while (s.find()) {
            String dict = s.group(1);
            if (!dict.contains("/ObjStm") || !dict.contains("/FlateDecode")) {
                continue;
            }
            Inflater inflater = new Inflater();
            inflater.setInput(data, s.end(), data.length - s.end());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            try {
                while (!inflater.finished()) {
                    int n = inflater.inflate(buffer);
                    if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                        break;
                    }
                    out.write(buffer, 0, n);
                }
            } catch (DataFormatException e) {
                Log.w(TAG, "bad object stream", e);
            } finally {
                inflater.end();
            }
            pages += countPageObjects(new String(out.toByteArray(), StandardCharsets.ISO_8859_1));
        }
        return pages;
    }

    private byte[] read(Uri uri) throws IOException {
        InputStream in = "file".equals(uri.getScheme())
                ? new FileInputStream(uri.getPath())
                : getContext().getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        BufferedSource source = Okio.buffer(Okio.source(in));
        try {
            return source.readByteArray();
        } finally {
            source.close();
        }
    }

    private void load(Uri uri, int defaultPage, final OnLoadCompleteListener onLoad, OnPageChangeListener onPageChange,
                      ScrollHandle handle, boolean horizontal, boolean swipe) {
        mainHandler.removeCallbacksAndMessages(null);
        recycled = false;
        pageCount = 0;
        currentPage = 0;
        onPageChangeListener = onPageChange;
        scrollHandle = handle;
        swipeHorizontal = horizontal;
        swipeEnabled = swipe;
        final int pages;
        try {
            // The file is read and scanned on the calling thread before load() returns, whereas
            // the library decodes on a background task; only the callbacks here wait for the main
            // looper.
            pages = countPages(read(uri));
        } catch (IOException e) {
            Log.e(TAG, "load pdf error", e);
            // On failure no callback fires and pageCount stays 0. The library would pass the error
            // to an onError listener, which this Configurator does not offer; without one, the
            // library only logs the error, as here.
            return;
        }
        if (pages == 0) {
            Log.e(TAG, "load pdf error: no pages in " + uri);
            return;
        }
        final int page = Math.max(0, Math.min(defaultPage, pages - 1));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (recycled) {
                    return;
                }
                pageCount = pages;
                if (onLoad != null) {
                    onLoad.loadComplete(pages);
                }
                // the document now shows its first page
                showPage(page);
            }
        });
    }

    public class Configurator {
        private final Uri uri;
        private boolean enableSwipe = true;
        private boolean swipeHorizontal = false;
        private int defaultPage = 0;
        private OnLoadCompleteListener onLoadCompleteListener;
        private OnPageChangeListener onPageChangeListener;
        private ScrollHandle scrollHandle;

        private Configurator(Uri uri) {
            this.uri = uri;
        }

        public Configurator enableSwipe(boolean enableSwipe) {
            this.enableSwipe = enableSwipe;
            return this;
        }

        public Configurator swipeHorizontal(boolean swipeHorizontal) {
            this.swipeHorizontal = swipeHorizontal;
            return this;
        }

        /** Not rendered here: no zoom. */
        public Configurator enableDoubletap(boolean enableDoubletap) {
            return this;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener onLoadCompleteListener) {
            this.onLoadCompleteListener = onLoadCompleteListener;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener onPageChangeListener) {
            this.onPageChangeListener = onPageChangeListener;
            return this;
        }

        /** Not rendered here. */
        public Configurator enableAnnotationRendering(boolean annotationRendering) {
            return this;
        }

        /** Not used: encrypted documents are not read here. */
        public Configurator password(String password) {
            return this;
        }

        public Configurator scrollHandle(ScrollHandle scrollHandle) {
            this.scrollHandle = scrollHandle;
            return this;
        }

        /** Not rendered here. */
        public Configurator enableAntialiasing(boolean antialiasing) {
            return this;
        }

        /** Pages always snap here: one page is shown at a time. */
        public Configurator pageSnap(boolean pageSnap) {
            return this;
        }

        /** Not rendered here. */
        public Configurator autoSpacing(boolean autoSpacing) {
            return this;
        }

        /** A swipe always moves one page here. */
        public Configurator pageFling(boolean pageFling) {
            return this;
        }

        public void load() {
            PDFView.this.load(uri, defaultPage, onLoadCompleteListener, onPageChangeListener, scrollHandle,
                    swipeHorizontal, enableSwipe);
        }
    }
}
