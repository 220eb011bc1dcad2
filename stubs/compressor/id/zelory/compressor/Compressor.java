/*
 * Stand-in for id.zelory.compressor.Compressor 1.0.x (its Builder API with RxJava 1, which no
 * served version has): only the members GallaraKit calls. It decodes the image file and encodes it
 * again in the chosen format into the chosen folder.
 */
package id.zelory.compressor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import rx.Observable;
import rx.functions.Func0;

public class Compressor {
    private static final int QUALITY = 80;

    private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
    private String destinationDirectoryPath;

    private Compressor(Context context) {
        destinationDirectoryPath = context.getCacheDir().getPath();
    }

    /**
     * Emits the new file, named as the source with the format's extension; or an error when the
     * source is no image.
     */
    public Observable<File> compressToFileAsObservable(final File file) {
        return Observable.defer(new Func0<Observable<File>>() {
            @Override
            public Observable<File> call() {
                try {
                    return Observable.just(compressToFile(file));
                } catch (IOException e) {
                    return Observable.error(e);
                }
            }
        });
    }

    private File compressToFile(File file) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bitmap == null) {
            throw new IOException("Not an image: " + file);
        }
        String name = file.getName();
        if (name.lastIndexOf('.') > 0) {
            name = name.substring(0, name.lastIndexOf('.'));
        }
        String extension = compressFormat == Bitmap.CompressFormat.JPEG ? "jpg"
                : compressFormat == Bitmap.CompressFormat.PNG ? "png" : "webp";
        File directory = new File(destinationDirectoryPath);
        directory.mkdirs();
        File compressed = new File(directory, name + "." + extension);
        FileOutputStream out = new FileOutputStream(compressed);
        try {
            if (!bitmap.compress(compressFormat, QUALITY, out)) {
                throw new IOException("Could not encode " + compressed);
            }
        } finally {
            out.close();
            bitmap.recycle();
        }
        return compressed;
    }

    public static class Builder {
        private Compressor compressor;

        public Builder(Context context) {
            compressor = new Compressor(context);
        }

        public Builder setCompressFormat(Bitmap.CompressFormat compressFormat) {
            compressor.compressFormat = compressFormat;
            return this;
        }

        public Builder setDestinationDirectoryPath(String destinationDirectoryPath) {
            compressor.destinationDirectoryPath = destinationDirectoryPath;
            return this;
        }

        public Compressor build() {
            return compressor;
        }
    }
}
