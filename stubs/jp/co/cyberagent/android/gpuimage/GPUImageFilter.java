// Stand-in for GPUImage's filter base (the real one is an OpenGL shader program): applies itself on the CPU.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class GPUImageFilter {

    /** Returns a new bitmap with this filter applied to the source's pixels. */
    public Bitmap apply(Bitmap source) {
        Bitmap out = source.copy(Bitmap.Config.ARGB_8888, true);
        int width = out.getWidth();
        int height = out.getHeight();
        int[] pixels = new int[width * height];
        out.getPixels(pixels, 0, width, 0, 0, width, height);
        applyPixels(pixels);
        out.setPixels(pixels, 0, width, 0, 0, width, height);
        return out;
    }

    /** Filters ARGB pixels in place; the base filter leaves them as they are. */
    public void applyPixels(int[] pixels) {
    }
}
