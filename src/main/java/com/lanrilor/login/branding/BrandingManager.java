/*
 * Applies configured branding to login screens: a primary color on an activity window and on the
 * next-action view, plus splash and input-screen images loaded in the background. A BrandingStore
 * supplies the settings from configuration and falls back to values saved in preferences. Each
 * image load queues an ImageLoadTask and passes a decoded bitmap to the caller's callback. A
 * change to either image's configuration key forces a fresh download.
 */
package com.lanrilor.login.branding;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Pair;

import androidx.annotation.Nullable;

import com.lanrilor.sdk.configuration.DefaultValueStore;
import com.lanrilor.sdk.configuration.KeySetListener;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.simplifiedenrollment.views.AWInputField;
import com.lanrilor.simplifiedenrollment.views.AWNextActionView;
import com.lanrilor.util.AuditLog;

import app.task.SuccessFailureCallback;
import app.task.TaskQueueManager;

import java.util.Set;

public class BrandingManager implements BrandingProvider, KeySetListener {

    private static final String THREAD_TAG = "brandingThreads";
    private BrandingStore store;
    /**
     * Set once at construction; it gates only the two screen-image loads, not the color methods or
     * the key-change reloads.
     */
    private boolean enabled;

    public BrandingManager(DefaultValueStore config, SDKDataModel dataModel, Context context, boolean enabled) {
        this.store = new BrandingStore(config, dataModel, context);
        config.registerKeyListener(this);
        this.enabled = enabled;
    }

    @Override
    @Nullable public Integer getPrimaryColor() {
        return store.getPrimaryColor();
    }

    @Override
    public void applyToActivity(Activity activity) {
        // The store reads EnableBranding and saves it when present; otherwise it uses the saved
        // value, which defaults to false.
        if (store.isBrandingEnabled()) {
            Integer primary = store.getPrimaryColor();
            if (primary != null) {
                activity.getWindow()
                        .getDecorView()
                        .setBackgroundColor(primary);
            }
        }
    }

    @Override
    public void loadInputScreen(BitmapCallback callback) {
        // Needs both this flag and the store's flag; otherwise the callback is never called.
        if (enabled && store.isBrandingEnabled()) {
            loadInputBranding(callback, false);
        }
    }

    /**
     * The callback runs, and the etag is saved, only when a callback is given and a bitmap was
     * produced. A cached-file hit returns an empty etag, which saveString ignores, so the etag of
     * the last download is kept for the next If-None-Match request.
     */
    protected void loadBranding(
            @Nullable final BitmapCallback callback,
            String url,
            String filePath,
            String etag,
            final String etagKey,
            boolean forceReload) {
        TaskQueueManager.getInstance()
                .postTask(THREAD_TAG, new ImageLoadTask(url, filePath, etag, forceReload))
                .addCallback(new SuccessFailureCallback<Pair<Bitmap, String>>() {
                    @Override
                    public void onSuccess(Pair<Bitmap, String> etagBmpPair) {
                        if (callback != null && etagBmpPair.first != null) {
                            callback.onBitmapLoaded(etagBmpPair.first);
                            store.saveString(etagKey, etagBmpPair.second);
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // Failures are only logged, and no callback follows.
                        AuditLog.warn("getting branding failed", e);
                    }
                });
    }

    protected void loadInputBranding(BitmapCallback callback, boolean forceReload) {
        loadBranding(
            callback,
            store.getCompanyLogoUrl(),
            store.getInputFilePath(),
            store.getInputEtag(),
            BrandingStore.INPUT_ETAG_KEY,
            forceReload);
    }


    @Override
    public void applyToInputField(AWInputField inputField) {
        //no-op
    }

    @Override
    public void applyToNextAction(AWNextActionView nextActionView) {
        if (store.isBrandingEnabled()) {
            Integer primary = store.getPrimaryColor();
            if (primary != null) {
                nextActionView.setBackgroundColor(primary);
            }
        }
    }

    @Override
    public void onKeysChanged(Set<String> keys) {
        // Keys arrive as section.key. A change set holding only
        // BrandingSettingsV2.CompanyLogoPhone reloads just the input image, and one holding both
        // keys reloads both.
        String medBgKey = "BrandingSettingsV2".concat(".").concat("BackgroundMedium");
        if (keys.contains(medBgKey)) {
            // A forced reload with no callback only refreshes the cached file for a later screen
            // load, and the enabled flags are not checked.
            loadSplashBranding(null, true);
        }
        String compLogoKey = "BrandingSettingsV2".concat(".").concat("CompanyLogoPhone");
        if (keys.contains(compLogoKey)) {
            loadInputBranding(null, true);
        }
    }

    @Override
    public void loadSplashScreen(BitmapCallback callback) {
        if (enabled && store.isBrandingEnabled()) {
            loadSplashBranding(callback, false);
        }
    }

    protected void loadSplashBranding(BitmapCallback callback, boolean forceReload) {
        loadBranding(
                callback,
                store.getBackgroundMediumUrl(),
                store.getSplashFilePath(),
                store.getSplashEtag(),
                BrandingStore.SPLASH_ETAG_KEY,
                forceReload);
    }

}
