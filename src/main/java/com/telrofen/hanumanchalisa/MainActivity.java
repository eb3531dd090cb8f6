/*
 * Plays one raw audio track with a seek bar, rewind, play/pause and forward buttons, and swaps a
 * displayed image as playback crosses fixed time boundaries in milliseconds. The MediaPlayer and
 * the play flag live in the shared GlobalClass object, so onCreate either builds a new player or
 * adopts the existing one, then picks the current section from the seek bar progress. showSection
 * runs a self-rescheduling chain on mHandler that changes the image at each boundary, while
 * startPlayProgressUpdater copies the player position into the seek bar once a second on a
 * separate handler. onResume pushes the header down on notched screens, and the banner ad stays
 * hidden until it loads.
 */
package com.telrofen.hanumanchalisa;

import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.telrofen.hanumanchalisa.notch.INotchScreen;
import com.telrofen.hanumanchalisa.notch.NotchScreenManager;

public class MainActivity extends AppCompatActivity {

    ImageView scroll;
    AudioManager audioManager;
    private SeekBar seekBar;
    GlobalClass globalClass;
    Bundle bundle;
    AdView Adbanner;
    RelativeLayout rl;
    /**
     * Static so the notch callback in onResume and setInsetHeader share it; setInsetHeader does
     * nothing unless this was set to true first.
     */
    public static boolean hasNotch;
    ImageView iv_bg;
    /**
     * Drives the image chain in showSection(). The progress updater uses a separate handler below.
     */
    private Handler mHandler = new Handler();
    private final Handler handler = new Handler();

    /**
     * Creates the player for the track and sizes the seek bar in milliseconds, so the bar's
     * progress and the player's position share one scale and can be compared against the section
     * boundaries.
     */
    private void initViews() {
        globalClass.mediaPlayer = MediaPlayer.create(this, R.raw.hanumanchalisa);
        seekBar.setMax(globalClass.mediaPlayer.getDuration());
        // Returning false lets the SeekBar still handle the touch and move its thumb; seekChange
        // then runs for each touch event it receives.
        seekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                seekChange(v);
                return false;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("activity", "onCreate: MainActivity");
        setContentView(R.layout.main);
        // Works only because the manifest's application class is GlobalClass; this object holds
        // the player and the play flag across activity instances.
        globalClass = (GlobalClass) getApplicationContext();
        globalClass.is_token_exists = true;
        Adbanner = findViewById(R.id.adView);
        seekBar = findViewById(R.id.seekBar1);
        rl = findViewById(R.id.rl);
        // Hidden until onAdLoaded reports a filled ad, so a failed request leaves no empty space,
        // only a log entry with the error code.
        Adbanner.setVisibility(View.GONE);
        Adbanner.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (Adbanner.getVisibility() == View.GONE) {
                    Adbanner.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Log.e("Error", i + "");
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        Adbanner.loadAd(adRequest);
        // The same bundle is reused for the later Play and Pause events, so each logged event
        // carries every key put into it so far.
        bundle = new Bundle();
        bundle.putInt("Banner_advertisement", Adbanner.getId());
        Hanuman_ChalisaActivity.getInstance().firebaseAnalytics.logEvent("Banner_advertisement", bundle);
        ImageView btn_rewind = findViewById(R.id.button_rewind);
        final ImageView btn_play_pause = findViewById(R.id.button_play_pause);
        ImageView btn_forward = findViewById(R.id.button_fastforward);
        // The player lives in the application object and outlives this activity. A non-null player
        // means an earlier instance already set up playback. Each player that is replaced is
        // released first.
        if (globalClass.mediaPlayer == null) {
            initViews();
            int resID = getResources().getIdentifier("hanumanchalisa", "raw", getPackageName());
            getResources().openRawResourceFd(resID);
            globalClass.mediaPlayer.release();
            globalClass.mediaPlayer = MediaPlayer.create(this, resID);
            globalClass.mediaPlayer.start();
        } else if (!globalClass.mediaPlayer.isPlaying() && globalClass.play) {
            globalClass.mediaPlayer.release();
            initViews();
            int resID = getResources().getIdentifier("hanumanchalisa", "raw", getPackageName());
            getResources().openRawResourceFd(resID);
            globalClass.mediaPlayer.release();
            globalClass.mediaPlayer = MediaPlayer.create(this, resID);
            globalClass.mediaPlayer.start();
        } else {
            // Adopting an existing player: the bar is re-sized and the touch handler reattached,
            // because these views are new even though the player is not.
            seekBar.setMax(globalClass.mediaPlayer.getDuration());
            seekBar.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    seekChange(v);
                    return false;
                }
            });
        }

        if (globalClass.play) {
            btn_play_pause.setImageDrawable(getResources().getDrawable(R.drawable.ic_play));
            btn_play_pause.setBackground(getResources().getDrawable(R.drawable.btn_round));
            // Must run before the section choice below, because it copies the player's current
            // position into the seek bar that the ranges read.
            startPlayProgressUpdater();
            globalClass.play = true;
            // Each range is open at both ends, so a progress exactly on a boundary such as 55000
            // selects no section. Example: progress 200000 falls between 155000 and 247000, so
            // section 2 shows image j3 and schedules the next step 47000 ms later.
            if (seekBar.getProgress() < 55000) {
                showSection(0);
            } else if (seekBar.getProgress() > 55000 && seekBar.getProgress() < 155000) {
                showSection(1);
            } else if (seekBar.getProgress() > 155000 && seekBar.getProgress() < 247000) {
                showSection(2);
            } else if (seekBar.getProgress() > 247000 && seekBar.getProgress() < 343000) {
                showSection(3);
            } else if (seekBar.getProgress() > 343000 && seekBar.getProgress() < 438000) {
                showSection(4);
            } else if (seekBar.getProgress() > 438000 && seekBar.getProgress() < 541000) {
                showSection(5);
            } else if (seekBar.getProgress() > 541000 && seekBar.getProgress() < 588100) {
                showSection(6);
            } else if (seekBar.getProgress() > 588100) {
                showSection(7);
            }
        } else {
            // Paused state: the bar is set from the player directly because no updater runs. Since
            // play is false, showSection below only clears pending steps and changes no image.
            globalClass.mediaPlayer.pause();
            btn_play_pause.setImageDrawable(getResources().getDrawable(R.drawable.ic_stop));
            btn_play_pause.setBackground(getResources().getDrawable(R.drawable.btn_round));
            seekBar.setProgress(globalClass.mediaPlayer.getCurrentPosition());
            globalClass.play = false;
            if (seekBar.getProgress() < 55000) {
                showSection(0);
            } else if (seekBar.getProgress() > 55000 && seekBar.getProgress() < 155000) {
                showSection(1);
            } else if (seekBar.getProgress() > 155000 && seekBar.getProgress() < 247000) {
                showSection(2);
            } else if (seekBar.getProgress() > 247000 && seekBar.getProgress() < 343000) {
                showSection(3);
            } else if (seekBar.getProgress() > 343000 && seekBar.getProgress() < 438000) {
                showSection(4);
            } else if (seekBar.getProgress() > 438000 && seekBar.getProgress() < 541000) {
                showSection(5);
            } else if (seekBar.getProgress() > 541000 && seekBar.getProgress() < 588100) {
                showSection(6);
            } else if (seekBar.getProgress() > 588100) {
                showSection(7);
            }
        }


        // Rewind and forward move 10000 ms only while playing; SeekBar clamps progress to its
        // range, so rewinding from 4000 lands on 0 and the player seeks there. The section is then
        // recomputed from the new progress.
        btn_rewind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seekBar = findViewById(R.id.seekBar1);
                seekBar.setMax(globalClass.mediaPlayer.getDuration());
                if (globalClass.mediaPlayer.isPlaying()) {
                    seekBar.setProgress(seekBar.getProgress() - 10000);
                    globalClass.mediaPlayer.seekTo(seekBar.getProgress());
                }
                if (seekBar.getProgress() < 55000) {
                    showSection(0);
                } else if (seekBar.getProgress() > 55000 && seekBar.getProgress() < 155000) {
                    showSection(1);
                } else if (seekBar.getProgress() > 155000 && seekBar.getProgress() < 247000) {
                    showSection(2);
                } else if (seekBar.getProgress() > 247000 && seekBar.getProgress() < 343000) {
                    showSection(3);
                } else if (seekBar.getProgress() > 343000 && seekBar.getProgress() < 438000) {
                    showSection(4);
                } else if (seekBar.getProgress() > 438000 && seekBar.getProgress() < 541000) {
                    showSection(5);
                } else if (seekBar.getProgress() > 541000 && seekBar.getProgress() < 588100) {
                    showSection(6);
                } else if (seekBar.getProgress() > 588100) {
                    showSection(7);
                }
            }
        });


        // play is set before showSection() reads it, because the image chain only advances while
        // play is true. On resume, seekChange restarts the chain from the current position.
        btn_play_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The button reflects the player's real state rather than the play flag, so a
                // mismatch between the two resolves toward what the player is doing.
                if (globalClass.mediaPlayer.isPlaying()) {
                    bundle.putInt("Pause", v.getId());
                    Hanuman_ChalisaActivity.getInstance().firebaseAnalytics.logEvent("Pause", bundle);
                    globalClass.play = false;
                    globalClass.mediaPlayer.pause();
                    btn_play_pause.setImageDrawable(getResources().getDrawable(R.drawable.ic_stop));
                    btn_play_pause.setBackground(getResources().getDrawable(R.drawable.btn_round));
                } else {
                    bundle.putInt("Play", v.getId());
                    Hanuman_ChalisaActivity.getInstance().firebaseAnalytics.logEvent("Play", bundle);
                    globalClass.mediaPlayer.start();
                    btn_play_pause.setImageDrawable(getResources().getDrawable(R.drawable.ic_play));
                    btn_play_pause.setBackground(getResources().getDrawable(R.drawable.btn_round));
                    startPlayProgressUpdater();
                    globalClass.play = true;
                    seekChange(seekBar);
                }
            }
        });

        // Mirrors the rewind handler with +10000 ms; near the end the SeekBar clamps progress to
        // the track duration.
        btn_forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seekBar = findViewById(R.id.seekBar1);
                seekBar.setMax(globalClass.mediaPlayer.getDuration());
                if (globalClass.mediaPlayer.isPlaying()) {
                    seekBar.setProgress(seekBar.getProgress() + 10000);
                    globalClass.mediaPlayer.seekTo(seekBar.getProgress());
                }
                if (seekBar.getProgress() < 55000) {
                    showSection(0);
                } else if (seekBar.getProgress() > 55000 && seekBar.getProgress() < 155000) {
                    showSection(1);
                } else if (seekBar.getProgress() > 155000 && seekBar.getProgress() < 247000) {
                    showSection(2);
                } else if (seekBar.getProgress() > 247000 && seekBar.getProgress() < 343000) {
                    showSection(3);
                } else if (seekBar.getProgress() > 343000 && seekBar.getProgress() < 438000) {
                    showSection(4);
                } else if (seekBar.getProgress() > 438000 && seekBar.getProgress() < 541000) {
                    showSection(5);
                } else if (seekBar.getProgress() > 541000 && seekBar.getProgress() < 588100) {
                    showSection(6);
                } else if (seekBar.getProgress() > 588100) {
                    showSection(7);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Lets the window extend into the cutout area first, then queries whether a notch exists
        // so the header can be offset below it.
        NotchScreenManager.getInstance().setDisplayInNotch(this);
        NotchScreenManager.getInstance().getNotchInfo(this, new INotchScreen.NotchScreenCallback() {
            @Override
            public void onResult(INotchScreen.NotchScreenInfo notchScreenInfo) {
                hasNotch = notchScreenInfo.hasNotch;
                if (notchScreenInfo.hasNotch) {
                    // setInsetHeader takes no rectangle and gives the same result on each pass, so
                    // the header ends up with one fixed top margin whatever the notch count.
                    for (Rect rect : notchScreenInfo.notchRects) {
                        setInsetHeader();
                    }
                }
            }
        });
    }

    /**
     * Only acts while playing: the player seeks to the bar's position and the image chain restarts
     * from there. When paused, touching the bar moves the thumb without moving the player.
     */
    private void seekChange(View v) {

        if (globalClass.mediaPlayer.isPlaying()) {
            SeekBar sb = (SeekBar) v;
            globalClass.mediaPlayer.seekTo(sb.getProgress());

            // Reads the seekBar field while the seek used the passed view; both are the bar with
            // id seekBar1 in every caller here.
            if (seekBar.getProgress() < 55000) {
                showSection(0);
            } else if (seekBar.getProgress() > 55000 && seekBar.getProgress() < 155000) {
                showSection(1);
            } else if (seekBar.getProgress() > 155000 && seekBar.getProgress() < 247000) {
                showSection(2);
            } else if (seekBar.getProgress() > 247000 && seekBar.getProgress() < 343000) {
                showSection(3);
            } else if (seekBar.getProgress() > 343000 && seekBar.getProgress() < 438000) {
                showSection(4);
            } else if (seekBar.getProgress() > 438000 && seekBar.getProgress() < 541000) {
                showSection(5);
            } else if (seekBar.getProgress() > 541000 && seekBar.getProgress() < 588100) {
                showSection(6);
            } else if (seekBar.getProgress() > 588100) {
                showSection(7);
            }
        }
    }

    /**
     * Shows the image for section i+1 and schedules the step for the next section at that
     * section's end. For example, at progress 30000, i = 0 shows "j1" and calls showSection(1)
     * after 25000 ms. Every branch requires globalClass.play, so after a pause a pending callback
     * does nothing and the chain stops. Each call first drops the step still waiting, so a seek
     * leaves one chain, timed from the new position.
     */
    private void showSection(final int i) {
        mHandler.removeCallbacksAndMessages(null);
        if (i == 0 && globalClass.play) {
            // Delay is the time left until this section ends, measured from the bar's progress,
            // which the updater refreshes only once a second, so the switch can be up to about a
            // second off.
            int px = 55000 - seekBar.getProgress();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showSection(i + 1);
                }
            }, px);
            changeimage("j," + (i + 1));
        } else if (i == 1 && globalClass.play) {
            int px = 155000 - seekBar.getProgress();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showSection(i + 1);
                }
            }, px);
            changeimage("j," + (i + 1));
        } else if (i == 2 && globalClass.play) {
            int px = 247000 - seekBar.getProgress();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showSection(i + 1);
                }
            }, px);
            changeimage("j," + (i + 1));
        } else if (i == 3 && globalClass.play) {
            int px = 343000 - seekBar.getProgress();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showSection(i + 1);
                }
            }, px);
            changeimage("j," + (i + 1));
        } else if (i == 4 && globalClass.play) {
            int px = 438000 - seekBar.getProgress();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showSection(i + 1);
                }
            }, px);
            changeimage("j," + (i + 1));
        } else if (i == 5 && globalClass.play) {
            int px = 541000 - seekBar.getProgress();
            changeimage("j," + (i + 1));
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showSection(i + 1);
                }
            }, px);
        } else if (i == 6 && globalClass.play) {
            int px = 588100 - seekBar.getProgress();
            changeimage("j," + (i + 1));
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showSection(i + 1);
                }
            }, px);
            changeimage("j," + (i + 1));
        } else if (i == 7 && globalClass.play) {
            // Section 7 calls showSection(8), which matches no branch and only clears pending
            // steps, ending the chain after the last image.
            showSection(i + 1);
        }
    }

    /**
     * Takes a string of the form "j,N", joins the two parts into a drawable name such as "j3", and
     * shows it in the main image view. The name is also stored as the view's tag.
     */
    private void changeimage(String sec) {
        String[] a = sec.split(",");

        // getIdentifier returns 0 when no drawable has that name.
        int resID = getResources().getIdentifier(a[0]+a[1] , "drawable", "com.telrofen.hanumanchalisa");
        scroll = findViewById(R.id.chalisa_image);
        scroll.setImageResource(resID);
        scroll.setTag(a[0]+a[1]);

    }

    /**
     * Runs a one-second loop on its own handler, so it never cancels or is cancelled by the image
     * chain on mHandler.
     */
    public void startPlayProgressUpdater() {
        Log.i("progress", "startPlayProgressUpdater: " + globalClass.mediaPlayer.getCurrentPosition());
        // Setting progress here keeps the bar in step with the player; because the bar's progress
        // drives every section choice, this is what keeps the image timing aligned.
        seekBar.setProgress(globalClass.mediaPlayer.getCurrentPosition());
        if (globalClass.mediaPlayer.isPlaying()) {
            Runnable notification = new Runnable() {
                public void run() {
                    startPlayProgressUpdater();
                }
            };
            // Re-posts only while the player is playing; once playback stops or the track ends,
            // the next pass takes the else branch and the loop stops.
            handler.postDelayed(notification, 1000);
        } else {
            // The loop has stopped at this point; play/pause restarts it by calling
            // startPlayProgressUpdater again.
            globalClass.mediaPlayer.pause();
        }
    }

    private void setInsetHeader() {
        if (hasNotch) {
            RelativeLayout.LayoutParams toolparams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Converts 24 dp to pixels for this screen; at a density of 2.0 the top margin is 48
            // px.
            int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
            toolparams.setMargins(0, margin, 0, 0);
            // Replaces the container's layout params with new wrap-content params that carry only
            // this top margin, so any rules the layout gave rl are dropped.
            rl.setLayoutParams(toolparams);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i("activity", "onStart:  MainActivity");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }
    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops both the progress loop and the image chain so neither touches this activity's
        // views after it is gone; the player itself is left in GlobalClass and is not stopped
        // here.
        handler.removeCallbacksAndMessages(null);
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
