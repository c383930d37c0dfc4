package com.lorrono.lovelockscreen.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import com.lorrono.lovelockscreen.activity.MainActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * The pattern's photo node: the user's photo, cut by the chosen mask, with the chosen frame drawn
 * over it. Frame/mask pair 0 serves until another is chosen.
 */
public class ImageHelper {
    private static final String KEY_NODE_MASK = "NODE_MASK";
    private static final String KEY_NODE_FRAME = "NODE_FRAME";
    private static final String NODE_PHOTO = "node_photo";

    /**
     * Keeps the pair by resource name, which stays right when the ids change.
     */
    public static void setCustomPatternNode(Context context, int maskId, int frameId) {
        Resources resources = context.getResources();
        prefs(context).edit()
                .putString(KEY_NODE_MASK, resources.getResourceEntryName(maskId))
                .putString(KEY_NODE_FRAME, resources.getResourceEntryName(frameId))
                .apply();
    }

    public static void setNodePhoto(Context context, InputStream photo) throws IOException {
        FileUtils.copy(photo, new File(context.getFilesDir(), NODE_PHOTO));
    }

    /**
     * The node picture, size pixels square; null while no photo is set.
     */
    public static Bitmap getPatternNode(Context context, int size) {
        File photoFile = new File(context.getFilesDir(), NODE_PHOTO);
        Bitmap photo = photoFile.exists() && size > 0
                ? UtilView.decodeSampledBitmapFromFile(photoFile.getPath(), size, size) : null;
        if (photo == null) {
            return null;
        }
        SharedPreferences prefs = prefs(context);
        Bitmap mask = UtilView.getBitmapFromResByName(prefs.getString(KEY_NODE_MASK, "mask"), context, size, size);
        Bitmap frame = UtilView.getBitmapFromResByName(prefs.getString(KEY_NODE_FRAME, "frame"), context, size, size);

        Bitmap node = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(node);
        Rect whole = new Rect(0, 0, size, size);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(mask, null, whole, paint);
        // The photo's centre square, kept only where the mask is.
        int side = Math.min(photo.getWidth(), photo.getHeight());
        int left = (photo.getWidth() - side) / 2;
        int top = (photo.getHeight() - side) / 2;
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(photo, new Rect(left, top, left + side, top + side), whole, paint);
        paint.setXfermode(null);
        canvas.drawBitmap(frame, null, whole, paint);
        photo.recycle();
        mask.recycle();
        frame.recycle();
        return node;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(MainActivity.KEY_PREF, Context.MODE_PRIVATE);
    }
}
