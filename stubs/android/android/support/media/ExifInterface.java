package android.support.media;

import java.io.IOException;

/**
 * A small stand-in for the old support library's ExifInterface, which Picasso reads a loaded
 * file's orientation through; the AndroidX class it extends does the work.
 */
public class ExifInterface extends androidx.exifinterface.media.ExifInterface {
    public ExifInterface(String filename) throws IOException {
        super(filename);
    }
}
