package app.common.webclip;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.lanrilor.sdk.context.SDKContextManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import text.codepoint.TextShifter;

/**
 * This is the default implementation of the {@link WebClipStore} interface.
 */

public class DefaultWebClipStore implements WebClipStore{
    private WebClipProfile profile;
    private WebClipProfileFetchHelper helper;
    private Context context;

    /* package */DefaultWebClipStore(Context context) {
        this.context = context;
    }

    @Override
    public WebClipProfile getProfile() {
        try {
            if (profile == null) {
                SharedPreferences preferences = SDKContextManager.getInstance().getPreferences();
                // the preferences method is looked up by name at runtime
                Method method = SharedPreferences.class
                        .getMethod(TextShifter.shift("", '\u00d3', '\'', '\0'), String.class, String.class);
                Object[] args = {"webclipprofile", ""};
                Object value;
                try {
                    value = method.invoke(preferences, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                String persistedProfile = (String) value;
                profile = new WebClipProfileImpl(persistedProfile);
            }

            return profile;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public void scheduleFetch(int milliseconds) {
        if (helper == null)
            helper = new WebClipProfileFetchHelper(context);

        // this function can be called by a background component and must be run on the main thread
        if (Looper.getMainLooper() == Looper.myLooper()) {
            helper.scheduleFetch(milliseconds);
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> helper.scheduleFetch(milliseconds));
        }

    }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
