/*
 * Builds Picasso instances whose image downloads carry a bearer token. createPicasso pairs a new
 * Picasso builder with an AuthenticatedDownloader. buildPicasso accepts any
 * AuthenticatedDownloader, so a configured one can be supplied. The downloader opens each
 * connection itself and adds an Authorization header with NetworkHelper's current access token.
 */
package com.bradaria.peoplesearch.customview;

import android.content.Context;
import android.net.Uri;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.UrlConnectionDownloader;
import com.bradaria.peoplesearch.helper.NetworkHelper;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class PicassoProvider {

    public Picasso createPicasso(Context context) {
        return buildPicasso(context, new AuthenticatedDownloader(context));
    }

    public Picasso buildPicasso(Context context, AuthenticatedDownloader downloader) {
        Picasso.Builder builder = new Picasso.Builder(context);
        builder.downloader(downloader);
        return builder.build();
    }

    public static class AuthenticatedDownloader extends UrlConnectionDownloader {

        private final String headerName = "Authorization";
        private final String bearerPrefix = "Bearer ";

        public AuthenticatedDownloader(Context context) {
            super(context);
        }

        /**
         * The token is read on every connection rather than when the downloader is built, so a
         * token refreshed later applies to all later image requests.
         */
        @Override protected HttpURLConnection openConnection(Uri uri) throws IOException{
            HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString())
                    .openConnection();

            connection.setRequestProperty(headerName, bearerPrefix
                    + NetworkHelper.getInstance().getAccessToken());

            return connection;
        }
    }
}
