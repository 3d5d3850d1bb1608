package man.suits.traditional.formal.photoeditor;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.InputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host fidelity: Robolectric's own shadow of MediaStore.Images.Media.getBitmap returns a blank bitmap;
 * Android decodes the image behind the URI, and so does this one (registered in robolectric.properties).
 */
@Implements(MediaStore.Images.Media.class)
public class MediaStoreShadow {

    @Implementation
    protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
        try (InputStream in = resolver.openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        }
    }
}
