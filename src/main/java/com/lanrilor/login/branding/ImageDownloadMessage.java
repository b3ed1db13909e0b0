/*
 * Downloads one image with an HTTP GET and sends a previous etag as If-None-Match when one is
 * known. The body is decoded into a Bitmap and the response Etag is recorded; read both through
 * getBitmapAndEtag after send.
 */
package com.lanrilor.login.branding;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanrilor.core.ArgumentChecks;
import com.lanrilor.net.HttpGetMessage;
import com.lanrilor.net.HttpRequestUrl;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageDownloadMessage extends HttpGetMessage {

    private String url;
    @Nullable private String etag;
    private Bitmap bitmap;


    /**
     * The URL must be non-empty; requests go to the address getServerAddress parses from it.
     */
    public ImageDownloadMessage(@NonNull String url, @Nullable String etag) {
        super("");
        ArgumentChecks.requireNonEmpty(url);
        this.url = url;
        this.etag = etag;
    }

    /**
     * Before a response is read, this holds a null bitmap and the etag given to the constructor.
     */
    public Pair<Bitmap, String> getBitmapAndEtag() { return Pair.create(this.bitmap, etag); }

    @Override
    protected void readResponse(InputStream response) throws IOException {
        bitmap = BitmapFactory.decodeStream(response);
        List<String> etagList = getResponseHeaders("Etag");
        // Takes the first Etag header, or an empty string when none came back.
        etag = (etagList.size() > 0) ? etagList.get(0) : "";
    }

    @Override
    protected Map<String, String> getHeaders() {
        // Returns only the If-None-Match header when an etag is known, and the base headers
        // otherwise.
        if (!TextUtils.isEmpty(etag)) {
            Map<String, String> headers = new HashMap<>(1);
            headers.put("If-None-Match", etag);
            return headers;
        }

        return super.getHeaders();
    }

    @Override
    public HttpRequestUrl getServerAddress() {
        return HttpRequestUrl.parse(url, false);
    }

}
