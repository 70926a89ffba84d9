/*
 * Test helpers shared with MainActivityTest, plus one runnable test. launch brings the activity up
 * with a fixed 300 ms sound length, drag sends a whole touch sequence through the activity's
 * dispatch, and shown reads the name, picture and sound back as text. Callers must launch first,
 * and must idle the main looper after drag before calling shown, since drag does not run the
 * slide.
 */
package com.lanlazo.animalsoundsandpictures;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * Starts the app with Robolectric as its Android host, as the launcher would:
 * mvn -q test -Dtest=Start [-Dswipes=left,left,right]. It prints what shows after the start and
 * after each swipe, then writes the screen to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /** Creates, starts and resumes MainActivity, gives its window focus and lets initialize() run. */
    static ActivityController<MainActivity> launch() {
        // Robolectric's MediaPlayer decodes nothing: it is told each sound's length.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.windowFocusChanged(true);
        // Runs main-looper tasks due within 1 ms, so work posted by resume and the focus change is
        // done before callers look.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1));
        return controller;
    }

    /** A finger dragged dx px across the picture, held still, then lifted; the slide is left to run. */
    static void drag(MainActivity activity, float dx) {
        // Every event carries the same time, so no time passes between touches; with dx = -100 the
        // finger goes from x 160 to 60.
        long now = SystemClock.uptimeMillis();
        // Screen coordinates, as a finger gives them; the window hands the picture its own.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 160, 200, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 160 + dx, 200, 0));
        // Repeating the last position makes the final move zero in length just before the lift.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 160 + dx, 200, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 160 + dx, 200, 0));
    }

    /** The name on screen, then the picture and sound resources in use. */
    static String shown(MainActivity activity) {
        // Resource ids are turned back into entry names such as picture_n and sound_n; sound must
        // be non-null, so not between pause and resume.
        return activity.text.getText() + " "
                + activity.resources.getResourceEntryName(shadowOf(activity.picture0.getDrawable()).getCreatedFromResId()) + " "
                + activity.resources.getResourceEntryName(shadowOf(activity.sound).getSourceResId());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void start() throws IOException {
        MainActivity activity = launch().get();
        System.out.println(shown(activity));
        // An unset property splits into one empty string, which is skipped; "left" drags -100, and
        // any other word drags +100.
        for (String swipe : System.getProperty("swipes", "").split(",")) {
            if (swipe.isEmpty()) continue;
            drag(activity, swipe.equals("left") ? -100 : 100);
            shadowOf(getMainLooper()).idle();
            System.out.println(swipe + ": " + shown(activity));
        }
        View screen = activity.getWindow().getDecorView();
        // In native graphics mode the decor view draws real pixels into this full-window bitmap.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target folder must already exist or the stream throws; quality 100 is ignored for
        // lossless PNG.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
