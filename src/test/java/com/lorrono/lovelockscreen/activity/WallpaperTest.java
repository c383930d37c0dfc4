package com.lorrono.lovelockscreen.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.Checkable;
import android.widget.GridView;
import android.widget.ImageView;

import com.lorrono.lovelockscreen.R;
import com.lorrono.lovelockscreen.Touch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {
    /**
     * The colour at pixel (0, 0) of each built-in wallpaper, in grid order.
     */
    private static final Integer[] BUILT_IN = {0xFFE57373, 0xFFF06292, 0xFFBA68C8, 0xFF7986CB, 0xFF4FC3F7,
            0xFF4DB6AC, 0xFFAED581, 0xFFFFD54F, 0xFFFF8A65};
    private final Context app = RuntimeEnvironment.getApplication();

    /** A picture in one colour, as the gallery would hand it over. */
    public static Uri picture(int color) throws IOException {
        // The colour is part of the file name, so pictures of different colours do not overwrite
        // each other.
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked" + color + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    private int lockWallpaper() {
        // Each call sets up a fresh lock, so the static flag is reset first.
        FlyBitch.wasScreenOn = false;
        FlyBitch fly = Robolectric.setupActivity(FlyBitch.class);
        ImageView wallpaper = (ImageView) fly.patternView.getRootView().findViewById(R.id.layout_parent);
        return ((BitmapDrawable) wallpaper.getDrawable()).getBitmap().getPixel(0, 0);
    }

    @Test
    public void chosenBuiltInAndOwnWallpapersShowOnTheLock() throws IOException {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        GridView grid = (GridView) main.findViewById(R.id.wallpaper_grid);
        // There are 9 built-ins. A picked picture is copied into files/bg and becomes the 10th
        // entry, after them.
        assertEquals(9, grid.getAdapter().getCount());

        Touch.tap(main.findViewById(R.id.add_wallpaper));
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("image/*", pick.getType());
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture(Color.GREEN)));
        assertEquals(1, new File(app.getFilesDir(), "bg").listFiles().length);
        assertEquals(10, grid.getAdapter().getCount());

        // Choosing a wallpaper turns random off. Position 4 is BUILT_IN[4], and position 9 is the
        // picked picture.
        grid.performItemClick(null, 4, 4);
        assertFalse(((Checkable) main.findViewById(R.id.random_wallpaper)).isChecked());
        assertEquals(BUILT_IN[4].intValue(), lockWallpaper());
        grid.performItemClick(null, 9, 9);
        assertEquals(Color.GREEN, lockWallpaper());
    }

    @Test
    public void randomShowsABuiltInWallpaperWhileTheFolderIsEmptyAndWall2IsTheDefault() {
        // Fresh prefs have random on with an empty folder, so the lock shows some built-in. With
        // random off and nothing chosen, it shows BUILT_IN[1].
        assertTrue(Arrays.asList(BUILT_IN).contains(lockWallpaper()));
        app.getSharedPreferences(MainActivity.KEY_PREF, 0).edit().putBoolean(MainActivity.KEY_RANDOM_WALLPAPER, false).commit();
        assertEquals(BUILT_IN[1].intValue(), lockWallpaper());
    }
}
