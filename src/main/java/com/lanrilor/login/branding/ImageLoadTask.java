/*
 * Loads a branding image on a background task. A cached file is decoded unless a reload is forced;
 * otherwise the image is downloaded and written back to the file as PNG. The result pairs the
 * bitmap with an etag.
 */
package com.lanrilor.login.branding;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.Nullable;

import com.lanrilor.util.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

class ImageLoadTask implements Callable<Pair<Bitmap, String>> {

    private String filePath;
    @Nullable private String url;
    @Nullable private String etag;
    private boolean forceReload;

    public ImageLoadTask(@Nullable String url, String filePath, @Nullable String etag, boolean forceReload) {
        this.forceReload = forceReload;
        this.filePath = filePath;
        this.url = url;
        this.etag = etag;
    }

    @Override
    public Pair<Bitmap, String> call() throws Exception {
        // Returned unchanged, with a null bitmap and an empty etag, when no cached file is used
        // and the URL is empty.
        Pair<Bitmap, String>  bmpPair = Pair.create(null, "");
        File fileLogo = new File(filePath);
        if (fileLogo.exists() && !forceReload ) {
            Bitmap bmp = BitmapFactory.decodeFile(fileLogo.getPath());
            // A cache hit carries an empty etag, so no stored etag is replaced.
            bmpPair =  Pair.create(bmp, "");
        } else if (!TextUtils.isEmpty(url)) {
            ImageDownloadMessage brandingMsg = new ImageDownloadMessage(url, etag);
            // A failed send throws out of call.
            brandingMsg.send();

            bmpPair = brandingMsg.getBitmapAndEtag();
            Bitmap bmp = bmpPair.first;

            // Only a decoded bitmap overwrites the file; otherwise the previous file stays in
            // place.
            if (bmp != null) {
                FileOutputStream out = new FileOutputStream(fileLogo);
                try {
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                } finally {
                    IoUtils.closeQuietly(out);
                }
            }
        }

        return bmpPair;
    }
}
