/*
 * Image jobs for the page: choosing images from the gallery (answered in
 * MainActivity.onActivityResult), reading a chosen image as base64, and saving a base64 image to
 * the gallery.
 */
package com.fenvatro.hhmj.jsbg;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.fenvatro.hhmj.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageService {
    /** MainActivity's request code for the gallery. */
    private static final int GALLERY_REQUEST_CODE = 1003;

    public static class ImageData {
        public String base64Data;
    }

    /**
     * The callback name and the limit go into MainActivity's static fields for onActivityResult to
     * read. A second call before the result arrives overwrites both.
     */
    public static void chooseImage(Activity activity, int maxCount, String callbackFunctionName) {
        MainActivity.currentImageCallback = callbackFunctionName;
        MainActivity.currentMaxCount = maxCount;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // Only the choice between single and multiple selection reaches the picker; maxCount
        // itself is not passed to it.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount > 1);
        activity.startActivityForResult(Intent.createChooser(intent, "选择图片"), GALLERY_REQUEST_CODE);
    }

    /** The image's bytes as base64, or null when it can't be read or is empty. */
    public static ImageData getImageDataFromURI(Context context, Uri uri) {
        // The stream is closed on every path. Any failure, including an unreadable uri, ends in
        // null instead of an exception.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream. A read of 0 also ends the loop, which with
            // this non-empty buffer only happens at the end.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            byte[] bytes = out.toByteArray();
            // An empty image gives null, the same result as a failed read.
            if (bytes.length == 0) {
                return null;
            }
            ImageData imageData = new ImageData();
            // NO_WRAP keeps the base64 on one line, so the page receives it as a single string.
            imageData.base64Data = Base64.encodeToString(bytes, Base64.NO_WRAP);
            return imageData;
        } catch (Exception e) {
            Log.e("Gallery", "读取图片失败: " + uri, e);
            return null;
        }
    }

    /** Saves the image (plain base64 or a data URL) under Pictures and says how it went. */
    public static void downloadImageToGallery(Activity activity, String imageBase64, String imageName) {
        String message = "图片已保存到相册";
        try {
            // Everything after the first comma is decoded, so "data:image/png;base64,AAAA" and
            // plain "AAAA" both work. With no comma, indexOf gives -1 and the whole string is
            // used.
            byte[] bytes = Base64.decode(imageBase64.substring(imageBase64.indexOf(',') + 1), Base64.DEFAULT);
            if (bytes.length == 0) {
                throw new IllegalArgumentException("no image data");
            }
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, imageName);
            // Only a name ending in .png, in any case, is stored as PNG. Every other name is
            // labelled JPEG whatever the bytes are.
            values.put(MediaStore.Images.Media.MIME_TYPE, imageName.toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg");
            // RELATIVE_PATH is a MediaStore column that exists from Android 10 onward.
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // Failures of insert, open or write all end in the catch and turn the message into the
            // failure text.
            try (OutputStream out = activity.getContentResolver().openOutputStream(uri)) {
                out.write(bytes);
            }
        } catch (Exception e) {
            Log.e("Gallery", "保存图片失败", e);
            message = "图片保存失败";
        }
        // Copied into a final local so the lambda can capture it.
        final String text = message;
        activity.runOnUiThread(() -> Toast.makeText(activity, text, Toast.LENGTH_SHORT).show());
    }
}
