/*
 * Stand-in for gif-drawable's GifDrawable (pl.droidsonroids.gif), whose native decoder cannot load on
 * this host. It shows the first frame and reads the frame delays of the GIF for getDuration().
 */
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

import okio.BufferedSource;
import okio.Okio;

public class GifDrawable extends Drawable {

    private Bitmap firstFrame;
    private final int duration;

    public GifDrawable(Resources res, int id) throws IOException {
        this(read(res.openRawResource(id)));
    }

    public GifDrawable(byte[] bytes) {
        firstFrame = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        duration = sumDelays(bytes);
    }

    private static byte[] read(InputStream in) throws IOException {
        BufferedSource source = Okio.buffer(Okio.source(in));
        try {
            return source.readByteArray();
        } finally {
            source.close();
        }
    }

    /** Adds the delays of the graphic control extensions, in ms. */
    static int sumDelays(byte[] b) {
        if (b.length < 13) {
            return 0;
        }
        int pos = 13;
        if ((b[10] & 0x80) != 0) {
            pos += 3 * (1 << ((b[10] & 7) + 1));
        }
        int total = 0;
        while (pos < b.length) {
            int type = b[pos] & 0xFF;
            if (type == 0x21 && pos + 1 < b.length) {
                int label = b[pos + 1] & 0xFF;
                if (label == 0xF9 && pos + 5 < b.length) {
                    total += ((b[pos + 4] & 0xFF) | (b[pos + 5] & 0xFF) << 8) * 10;
                }
                pos = skipBlocks(b, pos + 2);
            } else if (type == 0x2C && pos + 9 < b.length) {
                int flags = b[pos + 9] & 0xFF;
                pos += 10;
                if ((flags & 0x80) != 0) {
                    pos += 3 * (1 << ((flags & 7) + 1));
                }
                pos = skipBlocks(b, pos + 1);
            } else {
                break;
            }
        }
        return total;
    }

    private static int skipBlocks(byte[] b, int pos) {
        while (pos < b.length && (b[pos] & 0xFF) != 0) {
            pos += (b[pos] & 0xFF) + 1;
        }
        return pos + 1;
    }

    public int getDuration() {
        return duration;
    }

    public void recycle() {
        if (firstFrame != null) {
            firstFrame.recycle();
            firstFrame = null;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (firstFrame != null && !firstFrame.isRecycled()) {
            // Draws only the first frame, scaled to the bounds, where the library's GifDrawable
            // animates through every frame.
            canvas.drawBitmap(firstFrame, null, getBounds(), null);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return firstFrame == null ? -1 : firstFrame.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return firstFrame == null ? -1 : firstFrame.getHeight();
    }

    /**
     * Alpha is ignored here, where the library's GifDrawable sets it on its paint.
     */
    @Override
    public void setAlpha(int alpha) {
    }

    /**
     * The filter is ignored here, where the library's GifDrawable sets it on its paint.
     */
    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
