/*
 * Checks the floating icon by drawing it into bitmaps and reading single pixels, with native
 * graphics so the colours are real. Each test adds a full-screen float to a fresh activity and
 * moves the main looper's clock by set amounts to reach each stage: a white spot at first, the
 * icon in place after half a second and, for the game float only, a half-hidden sleeping look
 * three seconds later. Placement is read back from the yq277_float preferences, where the game and
 * trial floats keep separate keys.
 */
package com.sy277.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup.LayoutParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Yq277FloatViewTest {

    /**
     * Pixel colours expected at the centre of the game icon, at its sleeping look and at the trial
     * icon.
     */
    private static final int NORMAL = 0xFFFF8800;
    private static final int SLEEP = 0xFF888888;
    private static final int TRIAL = 0xFF2277DD;
    private static final int SIDE = 50; // 50 dp at the default mdpi

    private Activity activity;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Same file name and private mode the view is expected to use, so the test can read or
        // seed the saved placement.
        prefs = activity.getSharedPreferences("yq277_float", 0);
    }

    @After
    public void tearDown() {
        // The flag is static, so it is reset after every test; otherwise the icon-file test would
        // change the icons of later tests.
        Yq277FloatView.isUseIconFileFloat = false;
    }

    private Yq277FloatView show(boolean isFloat) {
        Yq277FloatView view = new Yq277FloatView(activity, null, isFloat);
        activity.addContentView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Drains posted work so the view is laid out and its width and height are set.
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    /**
     * Moves the main looper's clock forward, running delayed tasks that fall due within ms.
     */
    private static void wait(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Renders the whole view into a new bitmap; a pixel of 0 is fully transparent.
     */
    private static int colorAt(Yq277FloatView view, int x, int y) {
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot.getPixel(x, y);
    }

    private static boolean touch(Yq277FloatView view, int action, int x, int y) {
        // Down time, event time and meta state are 0; the result says whether the view consumed
        // the event.
        return view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void gameFloatSnapsToTheRightEdgeThenSleepsHalfOff() {
        Yq277FloatView view = show(true);
        int w = view.getWidth();
        // Default top puts the icon's centre at three quarters of the height, e.g. a height of 470
        // gives 352 - 25 = 327.
        int top = view.getHeight() * 3 / 4 - SIDE / 2;
        assertEquals(Color.WHITE, colorAt(view, w - SIDE / 2, top + SIDE / 2));

        wait(500);
        assertEquals(NORMAL, colorAt(view, w - SIDE / 2, top + SIDE / 2));
        assertTrue(prefs.getBoolean("DRAG_VIEW_ALIGN_RIGHT", false));
        assertEquals(top, prefs.getInt("DRAG_VIEW_POSITION_TOP", -1));

        // After three more seconds the outer 5 px still show the sleep colour, while a point 5 px
        // left of the old centre is transparent, so half the icon has moved off screen.
        wait(3000);
        assertEquals(SLEEP, colorAt(view, w - 5, top + SIDE / 2));
        assertEquals(0, colorAt(view, w - SIDE / 2 - 5, top + SIDE / 2));
    }

    @Test
    public void trialFloatHasItsOwnIconAndPosition() {
        // Seeds the game float's keys with a left, top-0 placement; the trial float ignores them,
        // appears at its own default right-side spot and saves under the _SY keys.
        prefs.edit().putBoolean("DRAG_VIEW_ALIGN_RIGHT", false).putInt("DRAG_VIEW_POSITION_TOP", 0).commit();
        Yq277FloatView view = show(false);
        wait(500);
        int top = view.getHeight() * 3 / 4 - SIDE / 2;
        assertEquals(TRIAL, colorAt(view, view.getWidth() - SIDE / 2, top + SIDE / 2));
        assertTrue(prefs.getBoolean("DRAG_VIEW_ALIGN_RIGHT_SY", false));
        assertEquals(top, prefs.getInt("DRAG_VIEW_POSITION_TOP_SY", -1));
        wait(3000);
        // Unlike the game float, the trial icon keeps its colour at the edge after three seconds,
        // so it does not sleep.
        assertEquals(TRIAL, colorAt(view, view.getWidth() - 5, top + SIDE / 2));
    }

    @Test
    public void dragSnapsToTheNearerSideAndIsSavedTapClicksAndOutsideIsNotConsumed() {
        Yq277FloatView view = show(true);
        wait(500);
        int w = view.getWidth();
        int top = view.getHeight() * 3 / 4 - SIDE / 2;
        // A touch at (10, 10), far from the icon, is not consumed.
        assertFalse(touch(view, MotionEvent.ACTION_DOWN, 10, 10));

        final int[] clicks = {0};
        view.setOnClickListener(v -> clicks[0]++);
        assertTrue(touch(view, MotionEvent.ACTION_DOWN, w - SIDE / 2, top + SIDE / 2));
        // A 3 px slip between down and up still counts as a tap.
        touch(view, MotionEvent.ACTION_UP, w - SIDE / 2 + 3, top + SIDE / 2 - 3);
        assertEquals(1, clicks[0]);

        touch(view, MotionEvent.ACTION_DOWN, w - SIDE / 2, top + SIDE / 2);
        // Dropped at a third of the width, nearer the left, the icon snaps to the left edge at the
        // finger's height, so top 100 - 25 = 75 is saved and no click fires.
        touch(view, MotionEvent.ACTION_MOVE, w / 3, 100);
        touch(view, MotionEvent.ACTION_UP, w / 3, 100);
        assertEquals(1, clicks[0]);
        assertEquals(NORMAL, colorAt(view, SIDE / 2, 100));
        assertFalse(prefs.getBoolean("DRAG_VIEW_ALIGN_RIGHT", true));
        assertEquals(100 - SIDE / 2, prefs.getInt("DRAG_VIEW_POSITION_TOP", -1));

        // A new game float restores the saved left placement and leaves the old right-side spot
        // empty.
        Yq277FloatView again = show(true);
        assertEquals(Color.WHITE, colorAt(again, SIDE / 2, 100));
        assertEquals(0, colorAt(again, w - SIDE / 2, top + SIDE / 2));
    }

    @Test
    public void iconFileInTheExternalCacheDirIsUsedWhenItsFlagIsSet() throws Exception {
        Bitmap red = Bitmap.createBitmap(SIDE, SIDE, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(new File(activity.getExternalCacheDir(), "float.png"))) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // With the flag set, the view draws float.png from the external cache dir in place of its
        // own icon.
        Yq277FloatView.isUseIconFileFloat = true;
        Yq277FloatView view = show(true);
        wait(500);
        assertEquals(Color.RED, colorAt(view, view.getWidth() - SIDE / 2, view.getHeight() * 3 / 4));
    }

    @Test
    public void imageResourceComesFromTheClassPathAndBitmapsAreCentreCropped() {
        Yq277FloatView view = show(true);
        int x = view.getWidth() - SIDE / 2;
        int y = view.getHeight() * 3 / 4;
        // The name is loaded from the class path; this image is expected to draw in the trial
        // colour one pixel inside the icon's top edge.
        view.setImageResource("yqsdk_cy_icon_syzq.png");
        assertEquals(TRIAL, colorAt(view, x, y - SIDE / 2 + 1));

        // A 50 x 90 red bitmap with a green band over rows 20 to 69; centre-cropping it to the
        // square icon keeps only the band, so the top and bottom inner rows both read green.
        Bitmap tall = Bitmap.createBitmap(SIDE, SIDE + 40, Bitmap.Config.ARGB_8888);
        tall.eraseColor(Color.RED);
        Canvas middle = new Canvas(tall);
        middle.clipRect(0, 20, SIDE, SIDE + 20);
        middle.drawColor(Color.GREEN);
        view.setBitmap(tall);
        assertEquals(Color.GREEN, colorAt(view, x, y - SIDE / 2 + 1));
        assertEquals(Color.GREEN, colorAt(view, x, y + SIDE / 2 - 1));
    }
}
