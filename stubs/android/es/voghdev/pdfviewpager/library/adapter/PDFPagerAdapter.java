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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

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
            InputStream in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            return PDFView.countPages(out.toByteArray());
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
}
