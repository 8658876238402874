/* Stand-in for voghdev pdfviewpager's RemotePDFViewPager (es.voghdev.pdfviewpager.library): a
 * support ViewPager that, as soon as it is built, downloads the URL with java.net.URLConnection
 * (so the JVM's http.proxyHost/http.proxyPort settings apply) on a worker thread into the cache
 * dir, named after the URL's last path segment, and calls the DownloadFile.Listener on the main
 * thread: onProgressUpdate per chunk, then onSuccess(url, destinationPath) or onFailure(e). The
 * caller then sets a PDFPagerAdapter on it. */
package es.voghdev.pdfviewpager.library;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import es.voghdev.pdfviewpager.library.remote.DownloadFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * The download starts in the constructor, so callbacks can arrive on the main thread before the
 * caller sets an adapter. The total passed to onProgressUpdate is -1 when the server sends no
 * length. A null URL saves as download.pdf and then fails through onFailure. Any failure deletes
 * the partly written file.
 */
public class RemotePDFViewPager extends ViewPager {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final DownloadFile.Listener listener;

    public RemotePDFViewPager(Context context, String pdfUrl, DownloadFile.Listener listener) {
        super(context);
        this.listener = listener;
        download(pdfUrl);
    }

    private static String fileName(String url) {
        String last = Uri.parse(url).getLastPathSegment();
        return last == null || last.isEmpty() ? "download.pdf" : last;
    }

    private void download(final String url) {
        final File destination = new File(getContext().getCacheDir(), fileName(url == null ? "" : url));
        new Thread(new Runnable() {
            @Override
            public void run() {
                InputStream in = null;
                OutputStream out = null;
                try {
                    URLConnection connection = new URL(url).openConnection();
                    connection.connect();
                    final int total = connection.getContentLength();
                    in = connection.getInputStream();
                    destination.getParentFile().mkdirs();
                    out = new FileOutputStream(destination);
                    byte[] buffer = new byte[8192];
                    int n;
                    int done = 0;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        done += n;
                        final int progress = done;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onProgressUpdate(progress, total);
                                }
                            }
                        });
                    }
                    out.close();
                    out = null;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onSuccess(url, destination.getAbsolutePath());
                            }
                        }
                    });
                } catch (final Exception e) {
                    destination.delete();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onFailure(e);
                            }
                        }
                    });
                } finally {
                    close(in);
                    close(out);
                }
            }
        }).start();
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
