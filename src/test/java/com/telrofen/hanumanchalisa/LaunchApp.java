package com.telrofen.hanumanchalisa;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (README): launches the app as a phone's launcher does and prints what the screen
 * shows, each 5 s and at each new screen, for 70 s of its time. Its name keeps it out of the
 * normal test run.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void run() throws Exception {
        AppHost.device("launch-device");
        Activity screen = AppHost.launch();
        for (int second = 0; second <= 70; second++) {
            Activity next = AppHost.next(screen);
            if (next != null) {
                screen = next;
            }
            if (next != null || second % 5 == 0) {
                System.out.println(second + " s: " + describe(screen));
            }
            AppHost.idle(1000);
        }
    }

    private static String describe(Activity screen) {
        String shown = screen.getClass().getSimpleName() + (screen.isFinishing() ? " (finishing)" : "");
        if (screen instanceof MainActivity) {
            ImageView picture = screen.findViewById(R.id.chalisa_image);
            SeekBar seekBar = screen.findViewById(R.id.seekBar1);
            GlobalClass app = (GlobalClass) screen.getApplication();
            shown += ", picture " + picture.getTag() + ", seek bar " + seekBar.getProgress() + "/" + seekBar.getMax()
                    + ", " + (app.mediaPlayer.isPlaying() ? "playing" : "paused");
        }
        return shown;
    }
}
