package com.telrofen.hanumanchalisa.notch;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

/**
 * Lets a screen draw into the display cutout and reports the cutout from the window insets.
 * Display cutouts exist from API 28; below that every screen has no notch.
 */
public class NotchScreenManager {
    private static final NotchScreenManager instance = new NotchScreenManager();

    private NotchScreenManager() {
    }

    public static NotchScreenManager getInstance() {
        return instance;
    }

    /**
     * Lets the window's layout extend into the cutout on the short edges.
     */
    public void setDisplayInNotch(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(lp);
        }
    }

    /**
     * Calls back with the cutout each time the activity's decor view gets window insets; below
     * API 28 calls back once, at once, with no notch.
     */
    public void getNotchInfo(Activity activity, final INotchScreen.NotchScreenCallback callback) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            callback.onResult(new INotchScreen.NotchScreenInfo());
            return;
        }
        activity.getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                INotchScreen.NotchScreenInfo info = new INotchScreen.NotchScreenInfo();
                DisplayCutout cutout = insets.getDisplayCutout();
                if (cutout != null) {
                    info.hasNotch = true;
                    info.notchRects.addAll(cutout.getBoundingRects());
                }
                callback.onResult(info);
                return v.onApplyWindowInsets(insets);
            }
        });
    }
}
