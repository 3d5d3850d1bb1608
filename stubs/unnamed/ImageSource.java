// Stand-in for the image-picker library's source enum (the library is not served here).
package unnamed;

public enum ImageSource {
    CAMERA, GALLERY, DOCUMENTS
}
