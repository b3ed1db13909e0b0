/*
 * Receives the bitmap produced by a branding image load.
 */
package com.lanrilor.login.branding;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onBitmapLoaded(Bitmap bmp);
}
