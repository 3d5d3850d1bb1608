// Stand-in for GPUImage's renderer (the real one renders through OpenGL): runs the current filter on the CPU.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class GPUImage {
    public GPUImageFilter filter = new GPUImageFilter();

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    /** Returns a new bitmap: the given one with the current filter applied. */
    public Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
        return filter.apply(bitmap);
    }
}
