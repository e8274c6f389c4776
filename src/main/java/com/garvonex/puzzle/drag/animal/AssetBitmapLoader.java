/*
 * Reads image assets stored behind a 16-byte prefix whose leading decimal digits give the length
 * of the image bytes that follow, strips that prefix and passes the image bytes to BitmapFactory.
 * loadBitmap, loadBitmapWithOptions and loadBitmapOptions share the same read-and-slice steps and
 * differ only in the final decode: full bitmap, bitmap with caller options, or bounds only.
 * loadDrawable wraps the result of loadBitmap.
 */
package com.garvonex.puzzle.drag.animal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Arrays;

public class AssetBitmapLoader {
    private static Context appContext;


    private static final String[] imageExtensions = {".png", ".jpg", "jpeg", ".patch.9.png", ".9.png"};

    /**
     * The buffer is sized from available() and filled with a single read call; an IOException
     * while opening or reading returns null.
     */
    public static byte[] readAssetBytes(String path, Context context) {
        byte[] buffer;
        try {
            InputStream inputStream = context.getAssets().open(path);
            int size = inputStream.available();
            buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            return buffer;
        } catch (IOException e) {
            return null;
        }

    }

    /**
     * With inJustDecodeBounds set, decoding fills only the size and type fields of the options and
     * allocates no pixels.
     */
    private static BitmapFactory.Options decodeBounds(byte[] imageData) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(imageData, 0, imageData.length, options);
        return options;
    }

    private static Bitmap decodeBitmap(byte[] imageData) {
        return BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
    }

    private static Bitmap decodeBitmapWithOptions(byte[] imageData, BitmapFactory.Options options) {
        return BitmapFactory.decodeByteArray(imageData, 0, imageData.length, options);
    }

    // The asset starts with a 16-byte header holding the image length as decimal digits
    private static int parseHeaderLength(byte[] headerBytes) {
        // Digits are taken up to the first non-digit byte. Example: header bytes "2048" followed
        // by a non-digit give 2048, while a non-digit first byte gives an empty string that fails
        // to parse and yields -1. If all 16 bytes are digits, index stays 15 and only the first 15
        // are used.
        int index = headerBytes.length - 1;
        for (int i = 0; i < headerBytes.length; i++) {
            if (!Character.isDigit(headerBytes[i])) {
                index = i;
                break;
            }
        }
        String lengthStr = new String(Arrays.copyOfRange(headerBytes, 0, index), Charset.forName("UTF-8"));

        try {
            return Integer.parseInt(lengthStr);
        } catch (NumberFormatException e) {
        }

        return -1;
    }

    public static Bitmap loadBitmap(Context context, String imagePath) {
        appContext = context;
        byte[] imageData = readAssetBytes(imagePath, appContext);
        if (imageData == null) return null;

        // copyOfRange zero-pads files shorter than 16 bytes, and a zero byte is not a digit, so
        // the header ends there. If the parsed length exceeds the bytes after the header,
        // arraycopy throws IndexOutOfBoundsException; bytes past the stated length are ignored.
        int headerLength = parseHeaderLength(Arrays.copyOfRange(imageData, 0, 16));
        if (headerLength == -1) return null;
        byte[] image = new byte[headerLength];
        System.arraycopy(imageData, 16, image, 0, image.length);

        return decodeBitmap(image);
    }

    public static Bitmap loadBitmapWithOptions(Context context, String imagePath, BitmapFactory.Options options) {
        appContext = context;
        byte[] imageData = readAssetBytes(imagePath, appContext);
        if (imageData == null) return null;
        int headerLength = parseHeaderLength(Arrays.copyOfRange(imageData, 0, 16));
        if (headerLength == -1) return null;
        byte[] image = new byte[headerLength];
        System.arraycopy(imageData, 16, image, 0, image.length);

        return decodeBitmapWithOptions(image, options);
    }

    public static BitmapFactory.Options loadBitmapOptions(Context context, String imagePath) {
        appContext = context;
        byte[] imageData = readAssetBytes(imagePath, appContext);
        if (imageData == null) return null;

        int headerLength = parseHeaderLength(Arrays.copyOfRange(imageData, 0, 16));
        if (headerLength == -1) return null;
        byte[] image = new byte[headerLength];
        System.arraycopy(imageData, 16, image, 0, image.length);

        return decodeBounds(image);
    }

    public static Drawable loadDrawable(Context context, String imagePath) {
        Bitmap bitmap = loadBitmap(context, imagePath);
        // A null from loadBitmap is passed straight into the BitmapDrawable.
        return new BitmapDrawable(context.getResources(), bitmap);
    }
}
