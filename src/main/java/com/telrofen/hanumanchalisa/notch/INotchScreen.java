package com.telrofen.hanumanchalisa.notch;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

/**
 * What NotchScreenManager reports about the display cutout of a window.
 */
public interface INotchScreen {

    interface NotchScreenCallback {
        void onResult(NotchScreenInfo notchScreenInfo);
    }

    class NotchScreenInfo {
        public boolean hasNotch;
        /* Bounding rects of the cutout, in window coordinates; empty without a notch */
        public List<Rect> notchRects = new ArrayList<>();
    }
}
