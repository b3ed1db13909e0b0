package com.lanrilor.login.branding;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.lanrilor.sdk.configuration.DefaultValueStore;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import text.codepoint.TextShifter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class BrandingStore {
    static final String SPLASH_FILE_NAME = "awsdk_splash_screen_file";
    static final String SPLASH_ETAG_KEY = "etag_splash_screen";
    static final String INPUT_FILE_NAME = "awsdk_input_screen_file";
    static final String INPUT_ETAG_KEY = "etag_input_screen";
    DefaultValueStore configuration;
    SDKDataModel dataModel;
    private Context context;

    public BrandingStore(DefaultValueStore config, SDKDataModel dataModel, Context context) {
        this.configuration = config;
        this.dataModel = dataModel;
        this.context = context;
    }

    @Nullable
    public Integer getPrimaryColor() {
        String colorPref = configuration.getString("BrandingSettingsV2", "PrimaryColor");
        if (!TextUtils.isEmpty(colorPref)) {
            Integer color = colorFromInt(Integer.parseInt(colorPref));
            if (color != null) {
                savePrimaryColor(color + "");
                return color;
            }
        }

        String colorStored = getPrimaryColorStored();
        if (!TextUtils.isEmpty(colorStored)) {
            return Integer.parseInt(colorStored);
        }

        return null;
    }

    private Integer colorFromInt(int argb) {
        if (argb == -1) return null;
        //remove the alpha
        int rgb = argb & 0x00FFFFFF;
        String hex = String.format("", rgb);
        Integer color = Color.parseColor(hex);
        return color;
    }

    private void savePrimaryColor(String primary) {
        try {
            SharedPreferences preferences = dataModel.getPreferences();
            Method method = SharedPreferences.class.getMethod(TextShifter.decode("", 'y', '\b', '\u0002'));
            Object result;
            try {
                result = method.invoke(preferences, new Object[0]);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            ((SharedPreferences.Editor) result)
                    .putString("asdk_app_primary_color", primary)
                    .commit();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private boolean isBrandingEnabledStored() {
        return dataModel.getPreferences()
                    .getBoolean("asdk_branding_enabled", false);
    }

    @Nullable
    private String getPrimaryColorStored() {
        try {
            SharedPreferences preferences = dataModel.getPreferences();
            Method method = SharedPreferences.class
                    .getMethod(TextShifter.decode("", '4', '\u0004'), String.class, String.class);
            Object result;
            try {
                result = method.invoke(preferences, new Object[]{"asdk_app_primary_color", null});
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            return (String) result;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public boolean isBrandingEnabled() {
        String isEnabled = configuration.getString("BrandingSettingsV2", "EnableBranding");
        boolean brandingEnabled;

        if (!TextUtils.isEmpty(isEnabled)) {
            brandingEnabled = Boolean.parseBoolean(isEnabled);

            saveBrandingEnabled(brandingEnabled);
        } else {
            brandingEnabled = isBrandingEnabledStored();
        }

        return brandingEnabled;
    }

    private void saveBrandingEnabled(boolean enabled) {
        try {
            SharedPreferences preferences = dataModel.getPreferences();
            Method method = SharedPreferences.class.getMethod(TextShifter.decode("+)-7", '\u00e7', '\u0001'));
            Object result;
            try {
                result = method.invoke(preferences, new Object[0]);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            ((SharedPreferences.Editor) result)
                    .putBoolean("asdk_branding_enabled", enabled)
                    .commit();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Nullable
    public String getCompanyLogoUrl() {
        return configuration.getString("BrandingSettingsV2", "CompanyLogoPhone");
    }

    @Nullable
    public String getInputEtag() {
        return getStoredString(INPUT_ETAG_KEY);
    }

    @Nullable
    public String getBackgroundMediumUrl() {
        return configuration.getString("BrandingSettingsV2", "BackgroundMedium");
    }

    @Nullable
    public String getSplashEtag() {
        return getStoredString(SPLASH_ETAG_KEY);
    }

    public String getStoredString(String key) {
        try {
            SharedPreferences preferences = dataModel.getPreferences();
            Method method = SharedPreferences.class
                    .getMethod(TextShifter.decode("", '\u00ac', '\u0002'), String.class, String.class);
            Object result;
            try {
                result = method.invoke(preferences, new Object[]{key, ""});
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            return (String) result;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public void saveString(String key, String value) {
        try {
            if (!TextUtils.isEmpty(value)) {
                SharedPreferences preferences = dataModel.getPreferences();
                Method method = SharedPreferences.class.getMethod(TextShifter.decode("", '\u00ce', '\t', '\u0003'));
                Object result;
                try {
                    result = method.invoke(preferences, new Object[0]);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                ((SharedPreferences.Editor) result)
                        .putString(key, value)
                        .commit();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public String getInputFilePath() {
        return context.getFilesDir().getPath().concat("/").concat(INPUT_FILE_NAME);
    }

    public String getSplashFilePath() {
        return context.getFilesDir().getPath().concat("/").concat(SPLASH_FILE_NAME);
    }

    // Rethrows any throwable, checked or not, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
