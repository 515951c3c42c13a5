/*
 * Loads an image from a Uri as a Bitmap scaled down to fit 1024 by 1024 and turned upright.
 * getBitmap first reads the orientation, trying the media store's DATA and ORIENTATION columns and
 * falling back to the EXIF tags of the file at the Uri's path. It then reads the stored width and
 * height with a bounds-only decode, and only after that picks a sample size and decodes. Each step
 * relies on fields set by the one before, so the order is fixed, and the image stream is opened
 * once for the bounds and again for the real decode.
 */
package com.zenvonia.model;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import com.crashlytics.android.Crashlytics;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidObjectException;

import roboguice.util.Ln;

public class UserPicture {

    /**
     * Limits apply to the size after orientation, so a turned image is measured in its upright
     * shape.
     */
    static int MAX_WIDTH = 1024;
    static int MAX_HEIGHT = 1024;


    public enum AvatarSource {
        ALBUM,
        CAMERA;

        /**
         * Lower-case enum name, so ALBUM gives "album".
         */
        public String getId() {
            return name().toLowerCase();
        }
    }

    Uri uri;
    String path;

    ContentResolver resolver;

    /**
     * Rotation or mirroring applied after decoding; set by whichever source getInformation uses,
     * and the identity matrix when no turn is needed.
     */
    Matrix orientation;

    int storedWidth;
    int storedHeight;

    public UserPicture(Uri uri, ContentResolver resolver) {
        this.uri = uri;
        this.resolver = resolver;
    }

    /**
     * Returns a bitmap from this picture. The bitmap will be resized to fit into
     * the expected bounding box.
     * <p/>
     * The Bitmap must be recycled by the calling code.
     *
     * @return The bitmap.
     * @throws IOException
     */
    public Bitmap getBitmap() throws IOException {

        // Fails with FileNotFoundException when neither the media store nor the file system yields
        // orientation data.
        if (!getInformation()) {
            throw new FileNotFoundException();
        }

        if(!getStoredDimensions()) {
            throw new InvalidObjectException(null);
        }


        final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

        // check image size for max width and max height
        RectF rectangle = new RectF(0, 0, storedWidth, storedHeight);
        // Mapping the stored bounds through the orientation matrix swaps width and height for
        // quarter turns; the rectangle may move to negative coordinates, but its width and height
        // stay correct.
        orientation.mapRect(rectangle);

        int desiredWidth = (int) rectangle.width();
        int desiredHeight = (int) rectangle.height();

        int sampleSize = 1;

        // Halves both sides until they fit and doubles the sample size each round: 4000 by 3000
        // turned 90 degrees maps to 3000 by 4000, then 1500 by 2000 at sample 2 and 750 by 1000 at
        // sample 4, which fits.
        while (desiredWidth > MAX_WIDTH || desiredHeight > MAX_HEIGHT) {
            desiredWidth /= 2;
            desiredHeight /= 2;
            sampleSize = sampleSize * 2;
        }

        // A side that rounds down to zero, such as a one-pixel strip that has been halved, is
        // rejected before decoding.
        if (desiredWidth == 0 || desiredHeight == 0) {
            throw new InvalidObjectException(null);
        }

        decodeOptions.inSampleSize = sampleSize;


        Bitmap originalBitmap = BitmapFactory.decodeStream(resolver.openInputStream(uri), null, decodeOptions);

        if (!orientation.isIdentity()) {

            // After decoding, outWidth and outHeight hold the sampled size, so the whole decoded
            // bitmap is transformed; the unturned copy is recycled at once to free its pixels.
            Bitmap orientedBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, decodeOptions.outWidth, decodeOptions.outHeight, orientation, false);
            originalBitmap.recycle();
            originalBitmap = orientedBitmap;
        }

        return originalBitmap;
    }


    /**
     * Tries the media store first, then the file system; a RuntimeException from either is logged
     * and reported to Crashlytics before the next source is tried, while an IOException from
     * reading EXIF goes to the caller.
     */
    private boolean getInformation() throws IOException {
        boolean result;

        try {
            result = getInformationFromMediaDatabase();
            if (result) {
                return result;
            }
        } catch (RuntimeException e) {
            Ln.e("RuntimeException getInformationFromMediaDatabase", e);
            Crashlytics.logException(e);
        }

        try {
            result = getInformationFromFileSystem();
            if (result) {
                return result;
            }
        } catch (RuntimeException e) {
            Ln.e("RuntimeException getInformationFromFileSystem", e);
            Crashlytics.logException(e);
        }

        return false;

    }

    private boolean getInformationFromMediaDatabase() {

        String[] orientationColumn = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.ORIENTATION};
        Cursor cur = resolver.query(uri, orientationColumn, null, null, null);

        // With no cursor, getInformation moves on to the file-system source.
        if(cur==null) {
            return false;
        }

        cur.moveToFirst();
        path = cur.getString(cur.getColumnIndex(MediaStore.Images.Media.DATA));


        int orientationColumnIndex = cur.getColumnIndex(MediaStore.Images.Media.ORIENTATION);
        // The media store orientation is in degrees and becomes a plain rotation.
        int orientation = cur.getInt(orientationColumnIndex);

        this.orientation = new Matrix();
        this.orientation.setRotate(orientation);

        cur.close();

        return true;
    }

    private boolean getInformationFromFileSystem() throws IOException {

        path = uri.getPath();

        if(path == null) {
            return false;
        }

        ExifInterface exif = new ExifInterface(path);

        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

        this.orientation = new Matrix();

        // Values not listed, including normal and undefined, leave the identity matrix; transpose
        // and transverse combine a quarter turn with a horizontal mirror.
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                this.orientation.setRotate(90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                this.orientation.setRotate(180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                this.orientation.setRotate(-90);
                break;
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                this.orientation.setScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                this.orientation.setScale(1, -1);
                break;
            case ExifInterface.ORIENTATION_TRANSPOSE:
                this.orientation.setRotate(90);
                this.orientation.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                this.orientation.setRotate(-90);
                this.orientation.postScale(-1, 1);
                break;
        }

        return true;
    }

    private boolean getStoredDimensions() throws IOException {
        InputStream bitmapStream = resolver.openInputStream(uri);

        //Only decodes to read the borders
        BitmapFactory.Options o = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels; a stream
        // that does not decode as an image leaves them at zero or below, and the method returns
        // false.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(bitmapStream, null, o);

        bitmapStream.close();

        if (o.outHeight <= 0 || o.outWidth <= 0) {
            return false;
        } else {
            storedHeight = o.outHeight;
            storedWidth = o.outWidth;
            return true;
        }

    }


}
