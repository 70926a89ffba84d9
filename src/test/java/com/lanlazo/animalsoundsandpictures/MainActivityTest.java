/*
 * Checks MainActivity under Robolectric. Each test starts it with Start.launch and acts through
 * touches, the media player's shadow or the lifecycle controller. It then compares Start.shown
 * with the string that expected builds for a position. The activity's incs array maps a position
 * in the shuffled order to an animal number, and names, picture_n and sound_n all hang off that
 * number. The ad tests read the ad holder as the fourth child of topLayout, so they depend on that
 * layout order.
 */
package com.lanlazo.animalsoundsandpictures;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.Arrays;
import java.util.stream.IntStream;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * For position inc, looks up animal number n and builds the text Start.shown returns: if
     * incs[0] were 5 and names[5] were "cat", it gives "CAT picture_5 sound_5".
     */
    private static String expected(MainActivity activity, int inc) {
        int n = activity.incs[inc];
        return activity.names[n].toUpperCase() + " picture_" + n + " sound_" + n;
    }

    private static ViewGroup adLayout(MainActivity activity) {
        return (ViewGroup) activity.topLayout.getChildAt(3);
    }

    @Test
    public void startShowsFirstShuffledAnimalAndPlaysItsSound() {
        MainActivity activity = Start.launch().get();
        // Sorting a clone leaves the activity's shuffled order untouched; the sorted copy
        // equalling 0..71 means incs holds each animal exactly once.
        int[] sorted = activity.incs.clone();
        Arrays.sort(sorted);
        assertArrayEquals(IntStream.range(0, 72).toArray(), sorted);
        for (int n = 0; n < 72; n++) {
            // getIdentifier gives 0 for an absent resource, so every animal number needs both a
            // picture and a sound.
            assertNotEquals(0, activity.resources.getIdentifier("picture_" + n, "drawable", activity.thisPackageName));
            assertNotEquals(0, activity.resources.getIdentifier("sound_" + n, "raw", activity.thisPackageName));
        }
        assertEquals(expected(activity, 0), Start.shown(activity));
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(activity.sound).getState());
    }

    @Test
    public void dragsMoveToNextAndPreviousAnimalWrappingAtBothEnds() {
        MainActivity activity = Start.launch().get();
        float[] drags = {-100, 100, 100, -100};
        // A drag of -100 steps forward and +100 steps back: 0 to 1, back to 0, back again wrapping
        // to 71, then forward wrapping to 0.
        int[] incs = {1, 0, 71, 0};
        for (int i = 0; i < drags.length; i++) {
            Start.drag(activity, drags[i]);
            shadowOf(getMainLooper()).idle();
            assertEquals(expected(activity, incs[i]), Start.shown(activity));
        }
    }

    @Test
    public void touchFadesNameOutAndIsIgnoredDuringSlide() {
        MainActivity activity = Start.launch().get();
        // The touch goes straight to picture0 rather than through the activity; 200 ms of looper
        // time lets the fade finish.
        activity.picture0.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 160, 200, 0));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.INVISIBLE, activity.text.getVisibility());
        // The second drag arrives before the looper has run the first slide, so it must be
        // dropped, leaving one step, to position 1.
        Start.drag(activity, -100);
        Start.drag(activity, -100);
        shadowOf(getMainLooper()).idle();
        assertEquals(expected(activity, 1), Start.shown(activity));
    }

    @Test
    public void soundPlaysThreeTimesInAllThenStops() {
        ShadowMediaPlayer sound = shadowOf(Start.launch().get().sound);
        for (int replay = 0; replay < 2; replay++) {
            // The first two completions each restart the sound; the third leaves it finished,
            // three plays in all.
            sound.invokeCompletionListener();
            assertEquals(ShadowMediaPlayer.State.STARTED, sound.getState());
        }
        sound.invokeCompletionListener();
        assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, sound.getState());
    }

    @Test
    public void pauseReleasesSoundAndResumeShowsSameAnimalPlayingAgain() {
        ActivityController<MainActivity> controller = Start.launch();
        MainActivity activity = controller.get();
        MediaPlayer before = activity.sound;
        // Pausing must release the player and null the field, so Start.shown cannot be called
        // until resume.
        controller.pause();
        assertNull(activity.sound);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(before).getState());
        controller.resume();
        assertEquals(expected(activity, 0), Start.shown(activity));
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(activity.sound).getState());
    }

    @Test
    public void adIsFullBannerOnNarrowScreenAndAbsentOffline() {
        assertEquals(AdSize.FULL_BANNER, ((AdView) adLayout(Start.launch().get()).getChildAt(0)).getAdSize());
        Context context = RuntimeEnvironment.getApplication();
        // With no active network, the second launch must add no ad view; the shadow's setting
        // holds for the rest of this test.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(0, adLayout(Start.launch().get()).getChildCount());
    }

    @Test
    @Config(qualifiers = "w1024dp-h768dp")
    public void adIsLeaderboardOnScreenWiderThan729dp() {
        assertEquals(AdSize.LEADERBOARD, ((AdView) adLayout(Start.launch().get()).getChildAt(0)).getAdSize());
    }
}
