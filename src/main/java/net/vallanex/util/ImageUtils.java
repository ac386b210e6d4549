package net.vallanex.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import net.vallanex.application.App;

public class ImageUtils {

    /**
     * Longest side an image keeps after decoding; larger ones are sampled down by powers of two.
     */
    private static final int MAX_SIDE = 1280;

    /**
     * Writes a JPEG copy of the image, of at most maxKb kilobytes where the quality allows, to a
     * new file in the app's cache directory, and returns that file.
     */
    public static File saveUploadImage(String path, int maxKb) {
        File target = new File(App.getInstance().getCacheDir(), "upload_" + System.currentTimeMillis() + ".jpg");
        return saveImageToPath(path, target.getAbsolutePath(), maxKb);
    }

    /**
     * Writes a JPEG copy of the image at path to targetPath, lowering the quality step by step
     * until it fits in maxKb kilobytes (or the quality reaches 10). Returns the target file, or
     * null if the image could not be decoded or the file could not be written.
     */
    public static File saveImageToPath(String path, String targetPath, int maxKb) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > maxKb * 1024 && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        bitmap.recycle();

        File target = new File(targetPath);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(target);
            out.writeTo(fos);
        } catch (IOException e) {
            Logger.logError("ImageUtils", e.getMessage(), e);
            return null;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
        return target;
    }

    public static Bitmap resourceToBitmap(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    public static byte[] bitmapToPngBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
