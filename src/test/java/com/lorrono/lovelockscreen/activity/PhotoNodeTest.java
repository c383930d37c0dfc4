package com.lorrono.lovelockscreen.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.lorrono.lovelockscreen.R;
import com.lorrono.lovelockscreen.Touch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics draw real pixels, so getPixel reads the colours actually drawn.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoNodeTest {

    /** The colours of the lock's first node, as the pattern view draws it. */
    private static Set<Integer> nodeColours() {
        // A fresh lock is set up on every call, so the static flag is reset each time.
        FlyBitch.wasScreenOn = false;
        FlyBitch fly = Robolectric.setupActivity(FlyBitch.class);
        shadowOf(getMainLooper()).idle();
        Bitmap screen = Bitmap.createBitmap(fly.patternView.getWidth(), fly.patternView.getHeight(), Bitmap.Config.ARGB_8888);
        fly.patternView.draw(new Canvas(screen));
        // Samples exactly the first cell's square. In a 300x500 view that is x 0..99, y 100..199.
        int cell = Math.min(screen.getWidth(), screen.getHeight()) / 3;
        Set<Integer> colours = new HashSet<Integer>();
        for (int x = (screen.getWidth() - 3 * cell) / 2; x < (screen.getWidth() - cell) / 2; x++) {
            for (int y = (screen.getHeight() - 3 * cell) / 2; y < (screen.getHeight() - cell) / 2; y++) {
                colours.add(screen.getPixel(x, y));
            }
        }
        return colours;
    }

    /**
     * Scans the middle row from the left for the first opaque pixel and returns the colour two
     * pixels inside it. A row with no opaque pixel runs off the bitmap and throws.
     */
    private static int frameColour(int frameId) {
        Bitmap frame = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), frameId);
        for (int x = 0; ; x++) {
            if (Color.alpha(frame.getPixel(x, frame.getHeight() / 2)) == 255) {
                return frame.getPixel(x + 2, frame.getHeight() / 2);
            }
        }
    }

    private static void pickFrame(MainActivity main, int position, int button) {
        // Fragment 1 is the frames page, and its root view is the grid.
        GridView frames = (GridView) main.getSupportFragmentManager().getFragments().get(1).getView();
        Touch.tap(frames.getChildAt(position));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((android.support.v7.app.AlertDialog) dialog).getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void nodesArePlainUntilAPhotoIsChosen() {
        Set<Integer> colours = nodeColours();
        assertTrue(colours.contains(0xFF607D8B));
        assertFalse(colours.contains(frameColour(R.drawable.frame)));
    }

    @Test
    public void nodesShowThePhotoInTheChosenFrame() throws IOException {
        SetPatternImageActivity photoScreen = Robolectric.setupActivity(SetPatternImageActivity.class);
        photoScreen.findViewById(R.id.choose_photo).performClick();
        Intent pick = shadowOf(photoScreen).getNextStartedActivityForResult().intent;
        // The picker's result hands over a blue picture.
        shadowOf(photoScreen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(WallpaperTest.picture(Color.BLUE)));
        Set<Integer> colours = nodeColours();
        assertTrue(colours.contains(Color.BLUE));
        assertTrue(colours.contains(frameColour(R.drawable.frame)));

        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(1);
        shadowOf(getMainLooper()).idle();
        // The frames page offers 26 frames.
        assertEquals(26, ((GridView) main.getSupportFragmentManager().getFragments().get(1).getView()).getAdapter().getCount());
        // Positive keeps frame 3. Negative on frame 5 leaves frame 3 in place.
        pickFrame(main, 3, Dialog.BUTTON_POSITIVE);
        pickFrame(main, 5, Dialog.BUTTON_NEGATIVE);
        colours = nodeColours();
        assertTrue(colours.contains(Color.BLUE));
        assertTrue(colours.contains(frameColour(R.drawable.frame_3)));
        assertFalse(colours.contains(frameColour(R.drawable.frame)));
        assertFalse(colours.contains(frameColour(R.drawable.frame_5)));
    }
}
