/*
 * Builds file locations under external storage, falling back to the app cache directory when
 * storage is not mounted, and saves images, raw bytes and text there. getStorageRoot is the root
 * choice shared by getAppDirectory and the three save methods. Each save method passes its file
 * work, with the caller's callback, to ApiExecutor.runAsync. Each saved file is named by the
 * current time to the second, so two saves in the same second with the same extension target the
 * same file. Other helpers check names or file contents for image types and look up or register
 * MediaStore entries.
 */
package net.vallanex.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.huawei.android.hms.agent.common.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

public class MediaFileUtils {

    private static final String APP_DIR_NAME = "/vallanex/";
    private static final String DATE_PATTERN = "yyyyMMddHHmmss";

    public static File createPhotoFile(Context context, String appDir) {
        // The timestamp runs to the second, so calls within the same second return the same path.
        String fileName = new SimpleDateFormat(DATE_PATTERN, Locale.CHINA).format(new Date());
        String state = Environment.getExternalStorageState();
        //保存在sd卡的公共目录（需要申请存储空间权限）
        File cameraDir = new File(Environment.getExternalStorageDirectory() + appDir);
        File photoFileSrc;
        // When storage is mounted the directory is created if missing, and the result of mkdirs is
        // not checked; otherwise the app cache directory is used as is.
        if (state.equals(Environment.MEDIA_MOUNTED)) {//存在存储空间
            if (!cameraDir.exists()) {
                cameraDir.mkdirs();
            }
            photoFileSrc =
                    new File(cameraDir, fileName + ".jpg");
        } else {
            File appCacheDir = context.getCacheDir();
            photoFileSrc = new File(appCacheDir, fileName + ".jpg");
        }
        // Only a File is returned; nothing is created on disk for the photo itself.
        return photoFileSrc;
    }

    //裁剪目录
    public static File getCropDirectory(String appPath) {
        String state = Environment.getExternalStorageState();
        File cameraDir = new File(Environment.getExternalStorageDirectory() + appPath);
        //保存在sd卡的公共目录（需要申请存储空间权限）
        File cropDir = new File(Environment.getExternalStorageDirectory() + appPath + "/crop");
        // When storage is not mounted the same external path is still returned, but it is not
        // created.
        if (state.equals(Environment.MEDIA_MOUNTED)) {//存在存储空间
            if (!cropDir.exists()) {
                cropDir.mkdirs();
            }
            // The .nomedia marker keeps the media scanner from indexing the cropped images in this
            // directory.
            File noMediaFile = new File(cropDir, ".nomedia");
            if (!noMediaFile.exists()) {
                try {
                    // A failure to create the marker is printed and ignored, and the directory is
                    // still returned.
                    noMediaFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return cropDir;
    }

    /**
     * 通过MediaStore查询图片Uri，未登记且文件存在时插入
     */
    public static Uri findMediaStoreUri(Context context, String imagePath) {
        File imageFile = new File(imagePath);
        // Looks up the image by its exact file path in the DATA column of external images.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{imagePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            Uri baseUri = Uri.parse("content://media/external/images/media");
            if (cursor != null) {
                cursor.close();
            }
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            // Only an existing file is registered. The insert stores just the path, and the Uri
            // the resolver returns, possibly null, is passed back.
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, imagePath);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                // null means the path is neither registered nor present on disk.
                return null;
            }
        }
    }

    public static boolean isImageName(String imagePath) {
        if (imagePath == null) {
            return false;
        }
        // Lower-casing makes the check case-insensitive, so "A.JPG" passes; ".jpeg" is not
        // accepted here, unlike isImagePath.
        imagePath = imagePath.toLowerCase();
        return imagePath.endsWith(".png") || imagePath.endsWith(".jpg") || imagePath.endsWith(".gif");
    }

    public static void ensureFileExists(File imgFile) {
        if (!imgFile.exists()) {
            try {
                // createNewFile makes an empty file only if the parent directory exists; a failure
                // is printed and the method returns normally.
                imgFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The returned path ends with "/vallanex/", so callers can append a bare file name.
     */
    private static String getAppDirectory(Context context) {
        //保存在sd卡的公共目录（需要申请存储空间权限）
        String appPath = MediaFileUtils.getStorageRoot(context) + APP_DIR_NAME;
        // The directory and its .nomedia marker are created on each call when missing, so
        // resolveAppPath has this side effect.
        File appDir = new File(appPath);
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        File noMediaFile = new File(appDir, ".nomedia");
        if (!noMediaFile.exists()) {
            try {
                noMediaFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return appPath;
    }

    public static String getLastPathSegment(String path) {
        if (StringUtils.isNotBlank(path)
                && path.lastIndexOf('/') > -1) {
            // The result keeps the slash: "a/b/c.jpg" gives "/c.jpg".
            return path.substring(path.lastIndexOf('/'));
        } else {
            // Blank input or a path without '/' yields an empty string, never null.
            return "";
        }
    }

    public static String getStorageRoot(Context context) {
        String root = null;
        String state = Environment.getExternalStorageState();
        // Falls back to the app cache directory when external storage is not mounted, so files
        // saved then stay private to the app.
        if (state.equals(Environment.MEDIA_MOUNTED)) {//存在存储空间
            root = Environment.getExternalStorageDirectory().getPath();
        } else {
            root = context.getCacheDir().getAbsolutePath();
        }
        return root;
    }

    public static void savePngBitmap(Context context, Bitmap bitmap, ApiExecutor.Callback2<String> callback) {
        // The root is resolved on the calling thread before the work is handed to runAsync.
        final File dir = new File(getStorageRoot(context));
        ApiExecutor.runAsync(new ApiExecutor.Supplier<String>() {
            @Override
            public String run() {
                String result = null;
                // mkdir creates only this last level and relies on the root already existing.
                File outFileDir = new File(dir, "out_photo");
                if (!outFileDir.exists()) {
                    outFileDir.mkdir();
                }
                String pattern = "yyyyMMddHHmmss";
                String fileName = new SimpleDateFormat(pattern).format(new Date()) + ".png";
                File file = new File(outFileDir, fileName);
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(file);
                    // Quality 100 is passed, and PNG, being lossless, ignores that hint.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                    fos.close();
                    // result stays null if opening or writing throws, so "success" versus null
                    // tells the callback whether the file was written.
                    result = "success";
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    IOUtils.close(fos);
                }
                Uri uri = Uri.fromFile(file);
                // The scan broadcast is sent whether or not the write succeeded, asking the media
                // scanner to index the file.
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                return result;
            }
        }, callback);
    }

    public static void saveBytes(Context context, byte[] bs, String ext, ApiExecutor.Callback2<String> callback) {
        final File dir = new File(getStorageRoot(context));
        ApiExecutor.runAsync(new ApiExecutor.Supplier<String>() {
            @Override
            public String run() {
                String result = null;
                File outFileDir = new File(dir, "out_photo");
                if (!outFileDir.exists()) {
                    outFileDir.mkdir();
                }
                String pattern = "yyyyMMddHHmmss";
                // ext is appended after a dot, so it is passed without one: "jpg" gives a name
                // ending in ".jpg".
                String fileName = new SimpleDateFormat(pattern).format(new Date()) + "." + ext;
                File file = new File(outFileDir, fileName);
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(file);
                    // The bytes are written unchanged, with no format conversion.
                    fos.write(bs);
                    fos.flush();
                    fos.close();
                    result = "success";
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    IOUtils.close(fos);
                }
                // As in savePngBitmap, the scan is requested regardless of the result.
                Uri uri = Uri.fromFile(file);
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                return result;
            }
        }, callback);
    }

    public static String resolveAppPath(Context context, String fileName) {
        // getAppDirectory ends in a slash, so fileName is given bare: "a.png" becomes
        // <root>/vallanex/a.png.
        return getAppDirectory(context) + fileName;
    }

    public static boolean isGifFile(File f) {
        String name = f.getName();
        // Takes the text after the last dot; with no dot, lastIndexOf is -1 and the whole name is
        // compared.
        name = name.substring(name.lastIndexOf('.') + 1);
        if (name.equalsIgnoreCase("gif")) {
            return true;
        }

        FileInputStream in = null;
        try {
            in = new FileInputStream(f);
            int[] b = new int[5];
            b[0] = in.read();
            b[1] = in.read();
            b[2] = in.read();
            b[3] = in.read();

            // After four reads, available() is the size minus 4, so skipping one less lands on the
            // last byte: for a 100-byte file, skip 95 and read byte 99.
            in.skip(in.available() - 1);
            b[4] = in.read();

            // A GIF starts with "GIF8" (from GIF87a or GIF89a) and ends with the ';' trailer byte,
            // and both must match.
            if (b[0] == 'G' && b[1] == 'I' && b[2] == 'F' && b[3] == '8' && b[4] == ';') {
                return true;
            } else {
                return false;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // Any exception while opening or reading ends in false, after the stream is closed.
            e.printStackTrace();
        } finally {
            IOUtils.close(in);
        }
        return false;
    }

    public static boolean isImagePath(String imagePath) {
        // The list is in lower case with leading dots, matching how hasExtension extracts and
        // lower-cases the extension.
        return hasExtension(imagePath, new String[]{".jpg", ".jpeg", ".gif", ".png"});
    }

    public static boolean hasExtension(String path, String[] extensions) {
        String extension = "";
        if (StringUtils.isNotBlank(path)
                && path.lastIndexOf('.') > -1) {
            // The extension keeps its dot: "Photo.JPEG" gives ".JPEG", which is lower-cased below
            // to ".jpeg".
            extension = path.substring(path.lastIndexOf('.'));
        }
        // Entries in extensions must be lower case to match; a path with no dot gives "", which
        // matches only an empty entry.
        return ArrayUtils.contains(extensions, extension.toLowerCase());
    }

    public static void saveText(Context context, String text, ApiExecutor.Callback2<String> callback) {
        final File dir = new File(getStorageRoot(context));
        ApiExecutor.runAsync(new ApiExecutor.Supplier<String>() {
            @Override
            public String run() {
                // Null or empty text returns "" at once, creating no directory or file.
                if (StringUtils2.isEmpty(text)) {
                    return "";
                }
                File outFileDir = new File(dir, "vallanex_file");
                if (!outFileDir.exists()) {
                    outFileDir.mkdir();
                }
                String pattern = "yyyyMMddHHmmss";
                // Writes go to "vallanex_file", apart from the "out_photo" images.
                String fileName = new SimpleDateFormat(pattern, Locale.CANADA).format(new Date()) + ".txt";
                File file = new File(outFileDir, fileName);
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(file);
                    // Text is always encoded as UTF-8, whatever the platform default.
                    fos.write(text.getBytes(StandardCharsets.UTF_8));
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    // A failed write is reported through fail.
                    return null;
                } finally {
                    IOUtils.close(fos);
                }
                // Reached only when the write completed without an IOException.
                return "success";
            }
        }, callback);
    }
}
