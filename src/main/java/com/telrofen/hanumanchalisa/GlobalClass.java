package com.telrofen.hanumanchalisa;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;

/**
 * Application subclass opened once per process, so every screen reads and writes the same private
 * preferences file through one shared editor.
 */
public class GlobalClass extends Application {
    /*Boolean variable store check that token exists or not*/
    public Boolean is_token_exists = false;
    /*SharedPrefences variable use to store token*/
    public SharedPreferences preferences;
    /*Shared Editor interface variable use to change shared prefernces*/
    public SharedPreferences.Editor editor;

    MediaPlayer mediaPlayer;
    boolean play = true;

    @Override
    public void onCreate() {
        super.onCreate();
        preferences = getSharedPreferences("allstorepreferences", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }
}
