// Stand-in for GPUImage's lookup filter: applies a 512x512 lookup table on the CPU.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class GPUImageLookupFilter extends GPUImageFilter {
    // The table: 8x8 tiles of 64x64; blue picks the tile, red is x and green is y in it.
    public int[] table;

    public void setBitmap(Bitmap bitmap) {
        table = new int[512 * 512];
        bitmap.getPixels(table, 0, 512, 0, 0, 512, 512);
    }

    @Override
    public void applyPixels(int[] pixels) {
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            float blue = (p & 0xff) * 63f / 255f;
            int tile1 = (int) Math.floor(blue);
            int tile2 = (int) Math.ceil(blue);
            float r = (p >> 16 & 0xff) * 63f / 255f;
            float g = (p >> 8 & 0xff) * 63f / 255f;
            int[] c1 = sample(tile1, r, g);
            int[] c2 = sample(tile2, r, g);
            float t = blue - tile1;
            pixels[i] = (p & 0xff000000)
                    | Math.round(c1[0] + (c2[0] - c1[0]) * t) << 16
                    | Math.round(c1[1] + (c2[1] - c1[1]) * t) << 8
                    | Math.round(c1[2] + (c2[2] - c1[2]) * t);
        }
    }

    // Bilinear read of (r, g) inside the given tile, as the texture sampler does.
    public int[] sample(int tile, float r, float g) {
        int x0 = (tile % 8) * 64 + (int) r;
        int y0 = (tile / 8) * 64 + (int) g;
        int x1 = Math.min(x0 + 1, (tile % 8) * 64 + 63);
        int y1 = Math.min(y0 + 1, (tile / 8) * 64 + 63);
        float fx = r - (int) r;
        float fy = g - (int) g;
        int[] out = new int[3];
        for (int s = 0; s < 3; s++) {
            int shift = 16 - 8 * s;
            float top = (table[y0 * 512 + x0] >> shift & 0xff) * (1 - fx) + (table[y0 * 512 + x1] >> shift & 0xff) * fx;
            float bottom = (table[y1 * 512 + x0] >> shift & 0xff) * (1 - fx) + (table[y1 * 512 + x1] >> shift & 0xff) * fx;
            out[s] = Math.round(top * (1 - fy) + bottom * fy);
        }
        return out;
    }
}
