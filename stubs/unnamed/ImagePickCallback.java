// Stand-in for the image-picker library's result callback (the library is not served here).
package unnamed;

import java.io.File;
import java.util.List;

public interface ImagePickCallback {

    void onImagesPicked(List<File> imageFiles, ImageSource source, int type);

    void onError(Exception e, ImageSource source, int type);

    void onCanceled(ImageSource source, int type);
}
