// Stand-in for the GPUImage pass-through filter: leaves the pixels as they are.
package unnamed;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class NoEffectFilter extends GPUImageFilter {
}
