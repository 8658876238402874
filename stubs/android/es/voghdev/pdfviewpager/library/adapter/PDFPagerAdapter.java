/* Stand-in for voghdev pdfviewpager's PDFPagerAdapter (es.voghdev.pdfviewpager.library.adapter): a
 * plain renderer, no PDF drawing. It counts the pages of the PDF file at the path (the
 * "/Type /Page" objects, not "/Pages", also inside compressed object streams) and gives the ViewPager one page view per PDF page, which
 * shows only its page number. A relative path is taken inside the cache dir. */
package es.voghdev.pdfviewpager.library.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;

import java.io.File;
import java.io.IOException;

import okio.BufferedSource;
import okio.Okio;

public class PDFPagerAdapter extends PagerAdapter {
    protected Context context;
    protected String pdfPath;
    private final int pageCount;

    public PDFPagerAdapter(Context context, String pdfPath) {
        this.context = context;
        this.pdfPath = pdfPath;
        this.pageCount = countPages(file(context, pdfPath));
    }

    private static File file(Context context, String path) {
        File f = new File(path);
        return f.isAbsolute() ? f : new File(context.getCacheDir(), path);
    }

    /** The file's page objects, counted as PDFView counts them; 0 if unreadable. */
    private static int countPages(File file) {
        try {
            BufferedSource source = Okio.buffer(Okio.source(file));
            try {
                return PDFView.countPages(source.readByteArray());
            } finally {
                source.close();
            }
        } catch (IOException e) {
            Log.e("PDFPagerAdapter", "cannot read " + file, e);
            return 0;
        }
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        TextView page = new TextView(container.getContext());
        page.setBackgroundColor(Color.WHITE);
        page.setTextColor(Color.DKGRAY);
        page.setGravity(Gravity.CENTER);
        page.setText((position + 1) + " / " + pageCount);
        container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /** Releases nothing: the file is read once, in the constructor, and no renderer stays open. */
    public void close() {
    }
}
