// Stand-in for GPUImage's filter group: applies its filters in turn on the CPU.
package jp.co.cyberagent.android.gpuimage;

import java.util.ArrayList;
import java.util.List;

public class GPUImageFilterGroup extends GPUImageFilter {
    public List<GPUImageFilter> filters = new ArrayList<GPUImageFilter>();
    // The filters that run: filters as of the last updateFilters().
    public List<GPUImageFilter> mergedFilters = new ArrayList<GPUImageFilter>();

    public void updateFilters() {
        mergedFilters = new ArrayList<GPUImageFilter>(filters);
    }

    @Override
    public void applyPixels(int[] pixels) {
        for (GPUImageFilter filter : mergedFilters) {
            filter.applyPixels(pixels);
        }
    }
}
