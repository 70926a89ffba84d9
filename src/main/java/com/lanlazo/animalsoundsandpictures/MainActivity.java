/*
 * Shows a full-screen slideshow of animal pictures in shuffled order, each with its name in a
 * caption and its sound, and changes animal when the picture is swiped sideways. The first window
 * focus runs initialize, which measures the layout, shuffles incs, builds two picture views, the
 * caption and an optional banner ad, then shows the first animal through initResources and setup.
 * The position inc in incs picks the animal, and its value N selects names[N], drawable picture_N
 * and raw sound_N. movePicture slides picture1 in while picture0 leaves, then swaps them back when
 * the slide ends. onPause releases the MediaPlayer and later resumes rebuild it.
 */
package com.lanlazo.animalsoundsandpictures;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.Random;

public class MainActivity extends Activity {

    private static final String LOG_TAG = "DevLog";
    private AdView adView;
    /**
     * Only resInitialized gets the explicit false; initialized also starts false as a field
     * default. initialized makes initialize run once, and resInitialized tells onPause whether
     * there is a sound to free.
     */
    boolean initialized, resInitialized = false;
    Context context;
    Resources resources;
    String thisPackageName;
    RelativeLayout topLayout;
    ImageView picture0, picture1;
    Random rand;
    int screenHeight, screenWidth;
    MediaPlayer sound;
    /**
     * isActive is true between onResume and onPause, and playSound starts playback only while it
     * holds.
     */
    boolean firstRun = true, textVisible = false, isActive = false;
    TextView text;
    /**
     * Set for the whole of a slide so that drags, taps and swipes are ignored until the incoming
     * picture has settled.
     */
    boolean touchBlock = false;
    /**
     * A permutation of 0 to 71 that mixArray shuffles in place, so consecutive swipes walk through
     * every animal once before the order repeats.
     */
    int[] incs = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24,
            25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 48,
            49, 50, 51, 52, 53, 54, 55, 56, 57, 58, 59, 60, 61, 62, 63, 64, 65, 66, 67, 68, 69, 70, 71};
    /**
     * Current position in incs, kept in the range 0 to incs.length - 1 by the wrap-around in
     * movePicture.
     */
    int inc = 0;
    /**
     * Indexed by the value stored in incs, not by inc, so entry N must describe the same animal as
     * picture_N and sound_N.
     */
    String[] names = new String[]{"Rhino", "Hippo", "Elephant", "Crocodile", "Camel", "Zebra", "Kangaroo", "Panda",
            "Emu", "Dingo", "Cockatoo", "Echidna", "Duck", "Penguin", "Eagle", "Rooster", "Parrot", "Goose", "Tiger",
            "Puma", "Lioness", "Lion", "Leopard", "Cat", "Bull Terrier", "Doberman", "German Shepherd",
            "Jack Russell Terrier", "Rottweiler", "Scottish Terrier", "Hen", "Cow", "Donkey", "Goat", "Pig", "Horse",
            "Wolf", "Owl", "Frog", "Fox", "Deer", "Bear", "Bumblebee", "Cicada", "Grasshopper", "Bee", "Wasp",
            "Cricket", "Baboon", "Capuchin", "Chimpanzee", "Gibbon", "Gorilla", "Orangutan", "Dove", "Ibis",
            "Virginia Rail", "Dunlin", "Great Blue Heron", "Burrowing Owl", "Beluga Whale", "Bottlenose Dolphin",
            "Spinner Dolphin", "Humpback", "Orca", "Sperm Whale", "Viper", "Cobra", "Bullsnake", "Pit Viper",
            "Gaboon viper", "Rattlesnake"};

    // lifecycle

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
    }
    @Override
    public void onResume(){
        super.onResume();
        isActive = true;
        // adView stays null when initialize found no network, which is why every lifecycle call on
        // it is guarded.
        if (adView != null) adView.resume();
        // Skipped on the first resume because initialize() calls initResources() once the layout
        // exists. Later resumes rebuild the sound that onPause released and, being active, play it.
        if(firstRun == false) initResources();
        firstRun = false;
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus){
        super.onWindowFocusChanged(hasFocus);
        // Focus can change many times, and the flag keeps the view building to one run. initialize
        // reads the width and height of topLayout, so it must run after layout, and posting it
        // defers it past this callback.
        if(initialized == false) {
            initialized = true;
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    initialize();
                }
            }, 1);
        }
    }
    @Override
    public void onPause(){
        if (adView != null) adView.pause();
        super.onPause();
        // Skipped when initialize has not yet shown an animal, since there is no sound to release
        // then.
        if (resInitialized) freeResources();
        isActive = false;
    }
    @Override
    protected void onDestroy(){
        if (adView != null) adView.destroy();
        super.onDestroy();
    }

    // resources

    public void initResources(){
        resInitialized = true;
        setup();
    }
    public void freeResources(){
        // Nulling sound after release keeps playSound and movePicture from calling into a released
        // player.
        resInitialized = false;
        if(sound != null) sound.release();
        sound = null;
    }

    // initialize and setup

    public void initialize(){
        rand = new Random();
        context = getApplicationContext();
        resources = getResources();
        thisPackageName = context.getPackageName();
        topLayout = findViewById(R.id.topLayout);
        screenHeight = topLayout.getHeight();
        screenWidth = topLayout.getWidth();
        boolean hasInternet = false, isTablet = false;
        ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ntwInfo = cm.getActiveNetworkInfo();
        if (ntwInfo != null && ntwInfo.isConnectedOrConnecting()) hasInternet = true;
        float density = getResources().getDisplayMetrics().density;
        // Width in density-independent pixels: a 1536 px layout at density 2.0 is 768 dp, above
        // 729, so the wider 728 dp leaderboard banner is used, otherwise the 468 dp full banner.
        if (topLayout.getWidth() / density > 729) isTablet = true;
        // pictures
        mixArray(incs);
        picture0 = new ImageView(context);
        picture0.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        picture0.setScaleType(ImageView.ScaleType.CENTER_CROP);
        topLayout.addView(picture0);
        picture0.setOnTouchListener(new View.OnTouchListener() {
            // offsetX is where the finger grabbed the view in its own coordinates, and positionA
            // and positionB are raw screen positions at press and release.
            float offsetX = 0.f, positionA = 0.f, positionB = 0.f;
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                if(touchBlock == false) {
                    switch (e.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            offsetX = e.getX();
                            positionA = e.getRawX();
                            // Touching the picture fades the caption out over 200 ms and hides it
                            // once the fade ends, and showText brings it back after the next
                            // slide.
                            if(textVisible == true){
                                ObjectAnimator textFadeOut = ObjectAnimator.ofFloat(text, "alpha", 1.f, 0.f);
                                textFadeOut.setDuration(200);
                                textFadeOut.start();
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable(){
                                    public void run(){
                                        text.setVisibility(View.INVISIBLE);
                                    }
                                },200);
                                textVisible = false;
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            // Screen coordinates: a finger that ends left of where it began brings
                            // the next animal.
                            positionB = e.getRawX();
                            if(positionB < positionA) movePicture(0);
                            else movePicture(1);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // Adding the finger's movement relative to the grab point drags the
                            // picture so the same spot stays under the finger.
                            v.setX(v.getX() + e.getX() - offsetX);
                            break;
                    }
                }
                // Returning true even while blocked keeps the gesture on this view, so it
                // continues to receive the move and up events.
                return true;
            }
        });
        picture1 = new ImageView(context);
        picture1.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        picture1.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Parked just off the left edge until movePicture needs it.
        picture1.setX(-screenWidth);
        topLayout.addView(picture1);
        // text
        RelativeLayout textLayout = new RelativeLayout(this);
        textLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        // Offsets the caption row 25 pixels down from the top, and Gravity.CENTER centres the
        // caption across it.
        textLayout.setY(25.f);
        textLayout.setGravity(Gravity.CENTER);
        topLayout.addView(textLayout);
        text = new TextView(context);
        text.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        text.setTextSize(45.f);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(0xFFFFFFFF);
        text.setBackgroundColor(0x99000000);
        text.setPadding(25, 10, 25, 10);
        textLayout.addView(text);
        // ad
        RelativeLayout adLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams adLayoutLP = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        adLayoutLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        adLayoutLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
        adLayout.setLayoutParams(adLayoutLP);
        topLayout.addView(adLayout);
        // Without a network no AdView is created, and adLayout stays empty.
        if(hasInternet) {
            adView = new AdView(this);
            if (isTablet) adView.setAdSize(AdSize.LEADERBOARD);
            else adView.setAdSize(AdSize.FULL_BANNER);
            adView.setAdUnitId("YOUR_AD_UNIT_ID");
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("YOUR_TEST_DEVICE_ID_1")
                    .addTestDevice("YOUR_TEST_DEVICE_ID_2").build();
            adLayout.addView(adView);
            adView.loadAd(adRequest);
        }
        initResources();
    }
    public void setup(){
        // Shows the animal at the current position and starts its sound and caption.
        picture0.setImageResource(resources.getIdentifier("picture_" + incs[inc], "drawable", thisPackageName));
        playSound();
        showText();
    }

    // other

    public void movePicture(int mode){
        int targetX0, targetX1;
        // Mode 0 moves to the next animal, with picture0 leaving to the left and picture1 entering
        // from the right; any other mode moves to the previous one in mirror image. The new image
        // is loaded into picture1 before it moves.
        touchBlock = true;
        if(mode == 0){
            targetX0 = -screenWidth;
            targetX1 = screenWidth;
            inc++;
            if(inc == incs.length) inc = 0;
            picture1.setImageResource(resources.getIdentifier("picture_" + incs[inc], "drawable", thisPackageName));
        }else{
            targetX0 = screenWidth;
            targetX1 = -screenWidth;
            inc--;
            if(inc == -1) inc = incs.length - 1;
            picture1.setImageResource(resources.getIdentifier("picture_" + incs [inc], "drawable", thisPackageName));
        }
        // The old sound only pauses here, and playSound releases it when the slide ends.
        if(sound != null && sound.isPlaying()) sound.pause();
        // The outgoing picture travels at 2 px per millisecond from wherever it was dragged.
        // Dragged to x = -200 on a 1080 px screen and leaving left, it has 880 px to go and takes
        // 440 ms, while the incoming picture always takes 1000 ms.
        int outDuration = Math.abs((int)(picture0.getX() - targetX0)) / 2;
        ObjectAnimator moveX0 = ObjectAnimator.ofFloat(picture0, "x", picture0.getX(), targetX0);
        moveX0.setDuration(outDuration);
        moveX0.start();
        ObjectAnimator moveX1 = ObjectAnimator.ofFloat(picture1, "x", targetX1, 0.f);
        moveX1.setDuration(1000);
        moveX1.addListener(new AnimatorListenerAdapter(){
            @Override
            public void onAnimationEnd(Animator a){
                super.onAnimationEnd(a);
                playSound();
                showText();
                // Puts the new image back into picture0 at x 0 and clears and re-parks picture1,
                // so the next slide starts from the same arrangement.
                picture0.setX(0.f);
                picture0.setImageResource(resources.getIdentifier("picture_" + incs[inc], "drawable", thisPackageName));
                picture1.setX(-screenWidth);
                picture1.setImageDrawable(null);
                touchBlock = false;
            }
        });
        moveX1.start();
    }

    public void showText(){
        // incs[inc] maps the position to the animal's fixed index, so the caption matches the
        // picture and sound loaded from the same value.
        text.setText(names[incs[inc]].toUpperCase());
        ObjectAnimator textFadeIn = ObjectAnimator.ofFloat(text, "alpha", 0.f, 1.f);
        textFadeIn.setDuration(200);
        textFadeIn.start();
        // Made visible in the same step as the fade starts at alpha 0, so it appears smoothly
        // after the touch handler hid it.
        text.setVisibility(View.VISIBLE);
        textVisible = true;
    }

    public void playSound(){
        if(sound != null){
            // Each call replaces the player, so only one sound exists at a time and the completion
            // count below restarts for every animal.
            sound.release();
            sound = null;
        }
        sound = MediaPlayer.create(context,
                resources.getIdentifier("sound_" + incs[inc], "raw", thisPackageName));
        // MediaPlayer.create returns null when the resource cannot be played, which leaves sound
        // null and silences this animal.
        if(sound != null && isActive) sound.start();
        if(sound != null) {
            // replay the sound up to maxCount more times
            sound.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
                // The counter belongs to this listener, so one started sound plays three times in
                // all: the first play and two replays.
                int count = 0, maxCount = 2;
                public void onCompletion(MediaPlayer sound){
                    if(count < maxCount){
                        count++;
                        sound.seekTo(0);
                        sound.start();
                    }
                }
            });
        }
    }

    /* Fisher-Yates shuffle algorithm */
    public int[] mixArray(int[] arr){
        // Walks from the last index down to 1, swapping each slot with a random index from 0 to i
        // inclusive. On a three-element array, i takes 2 and then 1. The array is changed in
        // place, and the same reference is returned.
        for(int i = arr.length - 1; i > 0; i--){
            int index = rand.nextInt(i + 1);
            int a = arr[index];
            arr[index] = arr[i];
            arr[i] = a;
        }
        return arr;
    }
}
