/*
 * Checks the splash screen's routes to the player. On a first launch it waits a second and shows
 * the rewarded ad, then goes on once the ad is closed; an ad that fails or is closed also lets it
 * go on. A launch after the player was opened skips the ad, and offline it shows a retry button.
 * assertGoesOnToMainActivity fixes what "goes on" means: one MainActivity started, the splash
 * finishing, and the fade-in transition. Analytics events go to the log, so cases read log tags to
 * see what the splash did.
 */
package com.telrofen.hanumanchalisa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Before
    public void device() {
        AppHost.device("splash-device");
    }

    /**
     * Pops the started intent and then checks that the queue is empty, so a second start of
     * MainActivity fails the case.
     */
    private static void assertGoesOnToMainActivity(Activity splash) {
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertNull("MainActivity is started once", shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
        assertEquals(R.anim.fade_in, shadowOf(splash).getPendingTransitionEnterAnimationResourceId());
    }

    @Test
    public void firstLaunchShowsTheRewardedAdThenGoesOn() throws Exception {
        Activity splash = AppHost.launch();
        // One second of looper time lets the splash's delayed check run, and the posted ad load
        // run after it.
        AppHost.idle(1000);
        assertTrue(AppHost.logged("FirebaseAnalytics", "Video_advertisement"));
        ((Hanuman_ChalisaActivity) splash).onRewardedVideoAdClosed();  // the user closes the watched ad
        assertGoesOnToMainActivity(splash);
    }

    @Test
    public void anAdThatFailsToLoadOrIsClosedAlsoGoesOn() throws Exception {
        final Hanuman_ChalisaActivity failed = (Hanuman_ChalisaActivity) AppHost.launch();
        // Due with the one-second check and queued after it, so it comes before the ad's load.
        new Handler(Looper.getMainLooper()).postAtTime(() -> failed.onRewardedVideoAdFailedToLoad(3),
                shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis());
        AppHost.idle(1000);
        // The failure is handled first, so nothing starting with Load is logged under the rewarded
        // tag, and only one start may follow.
        assertFalse(AppHost.logged("rewarded", "Load"));
        assertGoesOnToMainActivity(failed);

        // Closed before any idling: the close alone must go on, without waiting for the one-second
        // check.
        Hanuman_ChalisaActivity closed = (Hanuman_ChalisaActivity) AppHost.launch();
        closed.onRewardedVideoAdClosed();
        assertGoesOnToMainActivity(closed);
    }

    @Test
    public void aLaunchAfterThePlayerWasOpenedSkipsTheAd() throws Exception {
        Activity splash = AppHost.launch();
        AppHost.idle(1000);
        AppHost.next(splash);
        // Clearing the log after the player was opened leaves only the second launch's lines to
        // check.
        ShadowLog.clear();

        Activity again = AppHost.launch();
        AppHost.idle(1000);
        // No rewarded log lines at all: the second launch neither loads nor shows the ad.
        assertTrue(ShadowLog.getLogsForTag("rewarded").isEmpty());
        assertGoesOnToMainActivity(again);
    }

    @Test
    public void offlineShowsRetryWhichGoesOnOnceOnline() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so that the network can be put back for the retried launch.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active network makes Checkconnectivity report offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Activity splash = AppHost.launch();
        AppHost.idle(1000);
        assertEquals(View.GONE, splash.findViewById(R.id.iv_bg).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.retry_layout).getVisibility());
        // peek leaves the queue as it is; nothing is started while offline.
        assertNull(shadowOf(splash).peekNextStartedActivity());

        splash.findViewById(R.id.btn_retry).performClick();
        assertTrue(splash.isFinishing());
        // Retry finishes the splash and starts an intent equal to its own, so the splash runs
        // again.
        assertTrue(splash.getIntent().filterEquals(shadowOf(splash).peekNextStartedActivity()));
        // The network is put back before the restarted splash is built, so its check finds the
        // device online.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        Activity retried = AppHost.next(splash);
        AppHost.idle(1000);
        assertEquals(View.VISIBLE, retried.findViewById(R.id.iv_bg).getVisibility());
        assertGoesOnToMainActivity(retried);
    }

    @Test
    public void launchAppliesTheRemoteConfigDefaults() throws Exception {
        AppHost.launch();
        assertTrue(AppHost.logged("FirebaseRemoteConfig", "setConfigSettings"));
        // The logged line carries the resource id, so the check confirms that
        // firstlook_config_params was the file given as defaults.
        assertTrue(AppHost.logged("FirebaseRemoteConfig", "setDefaults " + R.xml.firstlook_config_params));
    }
}
