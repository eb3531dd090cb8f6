/*
 * Splash screen that waits one second, then checks the network. Offline, it shows a retry layout
 * whose button restarts the activity. Online, it either goes straight to MainActivity when the
 * application's is_token_exists flag is set, or loads a rewarded video ad. Once the ad is loaded
 * it is shown at once, and completing it, closing it or failing to load it all lead to
 * MainActivity. In parallel, onCreate records the install under the "token" node of Firebase
 * Realtime Database and logs analytics events, using one shared Bundle for every event.
 */
package com.telrofen.hanumanchalisa;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.telrofen.hanumanchalisa.notch.INotchScreen;
import com.telrofen.hanumanchalisa.notch.NotchScreenManager;

@SuppressWarnings("deprecation")
public class Hanuman_ChalisaActivity extends Activity implements RewardedVideoAdListener {
    ImageView scroll;

    private SeekBar seekBar;

    private RewardedVideoAd mAd;
    AdView Adbanner;

    public static Hanuman_ChalisaActivity instance;
    public FirebaseRemoteConfig firebaseRemoteConfig;

    MediaPlayer mediaPlayer;
    AudioManager audioManager;
    boolean play;
    private Handler mHandler = new Handler();
    private final Handler handler = new Handler();
    int counter = 0;
    Checkconnectivity checkconnectivity;
    Button btn_retry;
    ConstraintLayout retry_layout;
    ImageView iv_bg;
    GlobalClass globalClass;
    /**
     * Five seconds, in milliseconds, handed to Firebase Analytics as the minimum session duration.
     */
    public final int MIN_SESSION_DURATION = 5000;


    public FirebaseAnalytics firebaseAnalytics;
    Bundle bundle;
    DatabaseReference databaseReference;
    String android_id = "";



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.i("activity", "onCreate: Splash");


        // From Android P on, short-edges cutout mode lets the splash layout extend into the
        // display cutout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }

        setContentView(R.layout.splash);
        instance = this;

        globalClass = (GlobalClass) getApplicationContext();


        // ANDROID_ID is the key under all_device_token for this device's install count.
        android_id = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);

        Log.i("devicetoken", android_id);

        btn_retry = findViewById(R.id.btn_retry);
        iv_bg = findViewById(R.id.iv_bg);
        retry_layout = findViewById(R.id.retry_layout);

        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        firebaseAnalytics.setMinimumSessionDuration(MIN_SESSION_DURATION);

        // Built with no options, so Remote Config keeps its default fetch settings; the XML
        // resource below supplies the default values.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().build();
        firebaseRemoteConfig.setConfigSettings(configSettings);
        firebaseRemoteConfig.setDefaults(R.xml.firstlook_config_params);


        bundle = new Bundle();

        // The database read is asynchronous, so counting runs alongside the delayed check below
        // and does not hold up navigation.
        insertDevicetokenDB(android_id);

        // Posted on the main-thread handler, so the views can be changed directly inside run().
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean status = Checkconnectivity.isNetworkOnline(Hanuman_ChalisaActivity.this);
                if (status) {
                    iv_bg.setVisibility(View.VISIBLE);
                    retry_layout.setVisibility(View.GONE);

                    if (globalClass.is_token_exists) {

                        Intent intent = new Intent(Hanuman_ChalisaActivity.this, MainActivity.class);
                        startActivity(intent);
                        // finishAffinity also closes any activities below this one in the task, so
                        // Back from MainActivity does not return to the splash.
                        finishAffinity();
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                    } else {
                        // From here navigation waits on the rewarded-ad callbacks instead of
                        // starting MainActivity directly.
                        loadAd();
                    }
                } else {
                    iv_bg.setVisibility(View.GONE);
                    retry_layout.setVisibility(View.VISIBLE);

                }

            }
        }, 1000);

        btn_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadActivity();
            }
        });

    }

    /**
     * Reads the whole "token" node once. The install is counted only when the local
     * "android_token" preference is missing, so later launches of the same install leave the
     * database alone.
     */
    private void insertDevicetokenDB(final String android_id) {

        databaseReference = FirebaseDatabase.getInstance().getReference().child("token");

        databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // first launch on this install: store the token locally and record the install in the database

                if (globalClass.preferences.getString("android_token", null) == null) {

                    globalClass.editor.putString("android_token", android_id);
                    // commit() writes synchronously, so the marker is stored before the counts are
                    // written.
                    globalClass.editor.commit();

                    // A device already present here has launched before with cleared preferences,
                    // so its count goes up instead of being registered as new.
                    if (dataSnapshot.child("all_device_token").child(android_id).exists()) {

                        Log.i("count", dataSnapshot.child("all_device_token").child(android_id).child("/total_install_count").getValue().toString());
                        int count = Integer.parseInt(dataSnapshot.child("all_device_token").child(android_id).child("/total_install_count").getValue().toString());
                        int finalCount = count + 1;
                        // The Install_count object replaces the whole device node, e.g. a stored
                        // total_install_count of 2 becomes 3.
                        databaseReference.child("all_device_token").child(android_id).setValue(new Install_count(finalCount));

                        bundle.putInt("per_device_install_count",finalCount);
                        firebaseAnalytics.logEvent("per_device_install_count",bundle);


                    } else {
                        // device not seen before: register it and bump the unique device count

                        databaseReference.child("all_device_token").child(android_id).setValue(new Install_count(1));
                        // The new unique total comes from the snapshot taken before this write,
                        // e.g. 4 existing device nodes give 5.
                        databaseReference.child("unique_device_token").setValue(dataSnapshot.child("all_device_token").getChildrenCount() + 1);

                        // The shared bundle keeps keys put earlier, so an event can also carry
                        // values from events logged before it.
                        bundle.putLong("unique_device_install_count",dataSnapshot.child("all_device_token").getChildrenCount() + 1);
                        firebaseAnalytics.logEvent("unique_device_install_count",bundle);

                    }
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    private void loadAd() {
        // Use an activity context to get the rewarded video instance.
        mAd = MobileAds.getRewardedVideoAdInstance(this);
        mAd.setRewardedVideoAdListener(Hanuman_ChalisaActivity.this);
        // A new ad is requested only when none is loaded yet.
        if (!mAd.isLoaded()) {
            mAd.loadAd(getString(R.string.reward_video),
                    new AdRequest.Builder().build());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i("activtiy", "onStart : Splash");

    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i("activtiy", "onPause : Splash");

    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("activtiy", "onResume : Splash");

        // The notch setup runs again on every resume, not only once in onCreate.
        NotchScreenManager.getInstance().setDisplayInNotch(this);

        NotchScreenManager.getInstance().getNotchInfo(this, new INotchScreen.NotchScreenCallback() {
            @Override
            public void onResult(INotchScreen.NotchScreenInfo notchScreenInfo) {
                if (notchScreenInfo.hasNotch) {
                    for (Rect rect : notchScreenInfo.notchRects) {

                    }
                }
            }
        });


    }

    @Override
    protected void onStop() {
        super.onStop();

        Log.i("activity", "onStop: Splash");
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        Log.i("activity", "onRestart: Splash");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("activtiy", "onDestroy : Splash");

    }

    @Override
    public void onRewardedVideoAdLoaded() {
        Log.i("rewarded", "Load");
        // The ad is shown as soon as it loads, over the splash screen.
        if (mAd.isLoaded()) {
            mAd.show();
        }
    }

    @Override
    public void onRewardedVideoAdOpened() {
        Log.i("rewarded", "open");
    }

    @Override
    public void onRewardedVideoStarted() {
        Log.i("rewarded", "start");
    }

    /**
     * Closing the ad continues to the main screen, unless a watched one already went on from
     * onRewardedVideoCompleted.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        Log.i("rewarded", "close");
        // onRewardedVideoCompleted calls finish(), so isFinishing() is true here when the ad was
        // watched to the end, and MainActivity starts only once.
        if (isFinishing()) {
            return;
        }
        Intent intent = new Intent(Hanuman_ChalisaActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        Log.i("rewarded", rewardItem.getType() + "\n" + rewardItem.getAmount() + "\n" + rewardItem.toString());
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        Log.i("rewarded", "left");
        // The ad is destroyed when the user leaves through it; navigation is left to the other
        // callbacks.
        mAd.destroy();
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        // The SDK error code is logged, then the splash still moves on to MainActivity so a failed
        // load does not strand the user.
        Log.i("rewarded", "failed" + i);
        mAd.destroy();
        Intent intent = new Intent(Hanuman_ChalisaActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void onRewardedVideoCompleted() {
        Log.i("rewarded", "complete");

        // Logs completion before the ad is destroyed and the screen changes.
        bundle.putString("Video_advertisement", "Complete");
        firebaseAnalytics.logEvent("Video_advertisement", bundle);

        mAd.destroy();
        Intent intent = new Intent(Hanuman_ChalisaActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

    }

    /**
     * Finishing and restarting with the same intent runs onCreate again, repeating the network
     * check; the database count is not repeated, because the local preference is already set by
     * then.
     */
    public void reloadActivity() {
        finish();
        startActivity(getIntent());
    }

    /**
     * Returns the activity most recently created, kept in the static field set in onCreate.
     */
    public static Hanuman_ChalisaActivity getInstance() {
        return instance;
    }

}
