/*
 * Drives the player screen opened from the splash and checks playback, the seek bar, the section
 * picture, the banner and the cutout margin against a ten-minute track. Idling the main looper
 * advances the player position and whatever the screen schedules on it, so each assertion follows
 * an idle of known length. openPlayer launches the splash, waits its one second and starts
 * whatever the splash asked for. The player lives on the application object, so cases also check
 * that it survives reopening and that replaced players are released.
 */
package com.telrofen.hanumanchalisa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Insets;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.DisplayCutout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * The player screen as the splash opens it, on a track of ten minutes whose position follows the
 * main looper's clock.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    @Before
    public void device() {
        // Each case needs the ANDROID_ID and the ten-minute track length set before anything
        // launches.
        AppHost.device("player-device");
    }

    /**
     * AppHost.next builds and sets up the activity that the splash started, so this returns a
     * resumed MainActivity.
     */
    private static MainActivity openPlayer() throws Exception {
        Activity splash = AppHost.launch();
        AppHost.idle(1000);
        return (MainActivity) AppHost.next(splash);
    }

    private static MediaPlayer player(Activity screen) {
        return ((GlobalClass) screen.getApplication()).mediaPlayer;
    }

    /**
     * The image's tag is what the cases compare against j1, j2 and j5 to see which section picture
     * is shown.
     */
    private static Object picture(Activity screen) {
        return screen.findViewById(R.id.chalisa_image).getTag();
    }

    /**
     * Reads back the drawable resource that the play/pause button was given.
     */
    private static int icon(Activity screen) {
        return shadowOf(((ImageView) screen.findViewById(R.id.button_play_pause)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void opensPlayingWithTheBannerAndThePictureFollowsTheSections() throws Exception {
        Activity splash = AppHost.launch();
        AppHost.idle(1000);
        Intent intent = shadowOf(splash).getNextStartedActivity();
        // Built by hand, not through AppHost.next, so the banner can be checked between create and
        // start: it stays GONE until onAdLoaded has run.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).create();
        MainActivity main = controller.get();
        assertEquals(View.GONE, main.findViewById(R.id.adView).getVisibility());
        controller.start().postCreate(null).resume().visible();
        // AdView posts onAdLoaded to the main looper, so idling runs it and the banner turns
        // visible.
        AppHost.idle(0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.adView).getVisibility());
        assertTrue(AppHost.logged("FirebaseAnalytics", "Banner_advertisement"));

        SeekBar seekBar = main.findViewById(R.id.seekBar1);
        assertTrue(player(main).isPlaying());
        // The bar's max is the duration from AppHost's media info, 600000 ms.
        assertEquals(AppHost.TRACK_MS, seekBar.getMax());
        assertEquals("j1", picture(main));
        AppHost.idle(30000);
        // After 30 s the bar's progress must be within a second of the player's position.
        assertEquals(player(main).getCurrentPosition(), seekBar.getProgress(), 1000);
        AppHost.idle(26000);
        // 30 + 26 = 56 s is past the first section bound, so the picture has moved from j1 to j2.
        assertEquals("j2", picture(main));
    }

    @Test
    public void pauseThenResumeAfterTheNextBoundKeepsThePictureFollowing() throws Exception {
        MainActivity main = openPlayer();
        SeekBar seekBar = main.findViewById(R.id.seekBar1);
        // Pauses about 10 s in, well inside the first section.
        AppHost.idle(10000);
        main.findViewById(R.id.button_play_pause).performClick();
        assertFalse(player(main).isPlaying());
        assertEquals(R.drawable.ic_stop, icon(main));
        assertTrue(AppHost.logged("FirebaseAnalytics", "Pause"));

        // A minute of paused time passes the clock beyond 55 s while the position stays near 10 s,
        // so the picture must stay j1.
        AppHost.idle(60000);
        int paused = seekBar.getProgress();
        main.findViewById(R.id.button_play_pause).performClick();
        assertTrue(player(main).isPlaying());
        assertEquals(R.drawable.ic_play, icon(main));
        assertTrue(AppHost.logged("FirebaseAnalytics", "Play"));
        AppHost.idle(5000);
        // Five more seconds of play must move the progress past where it was paused.
        assertTrue(seekBar.getProgress() > paused);
        assertEquals("j1", picture(main));
        // Idles to one second past 55 s of track time, counted from the current progress; a
        // progress of 15000 gives 41000 ms. The bound is therefore reached by track position and
        // not by the clock.
        AppHost.idle(55000 - seekBar.getProgress() + 1000);
        assertEquals("j2", picture(main));
    }

    @Test
    public void rewindAndForwardStepTenSecondsOnlyWhilePlaying() throws Exception {
        MainActivity main = openPlayer();
        // At 50 s, just before the first bound, a 10 s step forward crosses it and a step back
        // returns.
        AppHost.idle(50000);
        main.findViewById(R.id.button_fastforward).performClick();
        AppHost.idle(0);  // the player completes a seek on the looper
        // Forward adds 10 s, so 50 s becomes 60 s and the picture is j2 at once, without waiting
        // for the clock.
        assertEquals(60000, player(main).getCurrentPosition(), 1000);
        assertEquals("j2", picture(main));
        main.findViewById(R.id.button_rewind).performClick();
        AppHost.idle(0);
        assertEquals(50000, player(main).getCurrentPosition(), 1000);
        assertEquals("j1", picture(main));
        // Six 10 s rewinds from 50 s would pass the start, and the position must end at 0 within a
        // second.
        for (int i = 0; i < 6; i++) {
            main.findViewById(R.id.button_rewind).performClick();
        }
        AppHost.idle(0);
        assertEquals(0, player(main).getCurrentPosition(), 1000);
        AppHost.idle(10000);  // past 55 s on the clock, where the steps left from before were due
        assertEquals("j1", picture(main));

        main.findViewById(R.id.button_play_pause).performClick();
        int paused = player(main).getCurrentPosition();
        // While paused, fast-forward must leave the position exactly where it was.
        main.findViewById(R.id.button_fastforward).performClick();
        AppHost.idle(0);
        assertEquals(paused, player(main).getCurrentPosition());
    }

    @Test
    public void touchingTheSeekBarMovesThePlayerAndThePicture() throws Exception {
        MainActivity main = openPlayer();
        SeekBar seekBar = main.findViewById(R.id.seekBar1);
        // x lies at 65% of the track between the paddings: 0.65 × 600000 = 390000 ms, which must
        // fall in section j5.
        float x = seekBar.getPaddingLeft() + 0.65f * (seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight());
        // A full down, move and up at one point, so the bar sees a user's drag that starts and
        // finishes.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            seekBar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, seekBar.getHeight() / 2f, 0));
        }
        AppHost.idle(0);
        // The tolerance is 2% of the track, 12000 ms, which allows for the thumb's position being
        // rounded to pixels.
        assertEquals(0.65 * AppHost.TRACK_MS, seekBar.getProgress(), 0.02 * AppHost.TRACK_MS);
        // The player must be sought to exactly the bar's progress.
        assertEquals(seekBar.getProgress(), player(main).getCurrentPosition());
        assertEquals("j5", picture(main));
    }

    @Test
    public void reopeningThePlayerKeepsTheOneSharedPlayer() throws Exception {
        MainActivity first = openPlayer();
        MediaPlayer player = player(first);
        AppHost.idle(5000);
        // Reopening while playing must give the new screen the same MediaPlayer, still playing.
        MainActivity playing = openPlayer();
        assertSame(player, player(playing));
        assertTrue(player.isPlaying());

        playing.findViewById(R.id.button_play_pause).performClick();
        int paused = player.getCurrentPosition();
        // Reopening while paused must keep the player paused, show ic_stop and set the bar to the
        // paused position.
        MainActivity pausedAgain = openPlayer();
        assertSame(player, player(pausedAgain));
        assertFalse(player.isPlaying());
        assertEquals(R.drawable.ic_stop, icon(pausedAgain));
        assertEquals(paused, ((SeekBar) pausedAgain.findViewById(R.id.seekBar1)).getProgress());
    }

    @Test
    public void aClosedScreenStopsFollowingAndReplacedPlayersAreReleased() throws Exception {
        List<MediaPlayer> created = new ArrayList<>();
        // Collects every MediaPlayer made in this case, so each one not in use at the end can be
        // checked.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> created.add(player));
        Activity splash = AppHost.launch();
        AppHost.idle(1000);
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        SeekBar seekBar = controller.get().findViewById(R.id.seekBar1);
        // Destroys the screen; from here its bar and picture must not change even while the track
        // plays on.
        controller.pause().stop().destroy();
        int progress = seekBar.getProgress();
        AppHost.idle(AppHost.TRACK_MS);  // the track plays to its end, and play stays on
        assertEquals(progress, seekBar.getProgress());
        assertEquals("j1", picture(controller.get()));

        // A new launch after the track has run out must be playing.
        MainActivity reopened = openPlayer();
        assertTrue(player(reopened).isPlaying());
        for (MediaPlayer player : created) {
            if (player != player(reopened)) {
                // END is the state that release() leaves a MediaPlayer in.
                assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
            }
        }
    }

    @Test
    public void aDisplayCutoutPushesTheHeaderDown() throws Exception {
        MainActivity main = openPlayer();
        View rl = main.findViewById(R.id.rl);
        ViewGroup.LayoutParams layoutParams = rl.getLayoutParams();
        View decor = main.getWindow().getDecorView();
        // Insets without a cutout must leave the header's layout params as the very same object.
        decor.dispatchApplyWindowInsets(new WindowInsets.Builder().build());
        assertSame(layoutParams, rl.getLayoutParams());

        // A cutout 80 px deep along the top, with one bounding rect at the top edge.
        DisplayCutout cutout = new DisplayCutout(Insets.of(0, 80, 0, 0), null, new Rect(100, 0, 200, 80), null, null);
        decor.dispatchApplyWindowInsets(new WindowInsets.Builder().setDisplayCutout(cutout).build());
        // The header must be pushed down by 24 dp, converted to pixels at the display's density.
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, main.getResources().getDisplayMetrics());
        assertEquals(margin, ((ViewGroup.MarginLayoutParams) rl.getLayoutParams()).topMargin);
    }
}
