package app.common.webclip;

import android.content.SharedPreferences;

import com.lanrilor.sdk.configuration.KeySetListener;
import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.util.AuditLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import text.codepoint.TextShifter;

/**
 * Logic to update the Web Clip Profile related storage.
 */
public class WebClipProfileImpl implements WebClipProfile {

    private static String TAG = "WebClipProfileImpl";
    private String profile;
    private KeySetListener configuration;

    /* package */WebClipProfileImpl(String profile) {
        this.profile = profile;
    }

    @Override
    public synchronized void clearConfiguration() {
        this.configuration = null;
    }

    @Override
    public synchronized void setConfiguration(KeySetListener configuration) {
        this.configuration = configuration;
    }

    @Override
    public void persist(String profile) {
        try {
            if(SDKContextManager.getInstance().getState() != SDKContext.State.IDLE) {
                SharedPreferences preferences = SDKContextManager.getInstance().getPreferences();
                // the preferences method is looked up by name at runtime
                Method method = SharedPreferences.class.getMethod(TextShifter.shift("", '\u0004', '\u0004'));
                Object[] args = new Object[0];
                Object editor;
                try {
                    editor = method.invoke(preferences, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                ((SharedPreferences.Editor) editor).putString("webclipprofile", profile).commit();
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public String getProfile() {
        return this.profile;
    }

    @Override
    public synchronized void update(String updated) {
        if (configuration != null) {
            if (!this.profile.equalsIgnoreCase(updated)) {
                AuditLog.info(TAG, "WebClip profile changed.");
                persist(updated);
                profile = updated;
                KeySetListener listener = this.configuration;
                listener.onKeysChanged(null);
            }
        }
    }

    @Override
    public void onFetched(String profile) {
        update(profile);
    }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
