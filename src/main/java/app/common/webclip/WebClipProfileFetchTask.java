package app.common.webclip;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lanrilor.core.R;
import com.lanrilor.core.task.BaseTask;
import com.lanrilor.core.task.TaskResult;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.util.AuditLog;
import com.lanrilor.util.NetworkUtility;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;

import text.codepoint.TextShifter;

class WebClipProfileFetchTask extends BaseTask {

    private WebClipProfileMessage message;
    private SharedPreferences preferences;
    private boolean forceRefresh;
    private final String tag = WebClipProfileFetchTask.class.getSimpleName();

    WebClipProfileFetchTask(Context context, boolean forceRefresh, WebClipProfileMessage message) {
        super(context);
        preferences = SDKContextManager.getInstance().getPreferences();
        this.forceRefresh = forceRefresh;
        this.message = message;
    }

    @Override
    public String getName() {
        return "com.lanrilor.core.login.ACTION_FETCH_WEBCLIP";
    }

    @Override
    public TaskResult execute() {
        try {
            AuditLog.info(tag, "Starting webclip profile fetch");

            // the preferences method is looked up by name at runtime
            Method method = SharedPreferences.class
                    .getMethod(TextShifter.shift("", '\u00bb', '-', '\u0001'), String.class, String.class);
            Object[] args = {"webclipprofile", ""};
            Object value;
            try {
                value = method.invoke(preferences, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            String json = (String) value;

            // A network call to the server is made when no usable profile is stored or a refresh is forced.

            if ((TextUtils.isEmpty(json) || json.equalsIgnoreCase("Unable to fetch settings")) || forceRefresh) {

                if (!NetworkUtility.isNetworkConnected(context)) {
                    AuditLog.info(tag, "No internet connectivity");
                    setResult(false, 1, context.getString(R.string.awsdk_no_internet_connection));
                } else {
                    try {
                        message.send();
                        if (message.isSuccess()) {
                            setResult(true, 31, message.getResponseArray());
                            return result;
                        }
                    } catch (MalformedURLException e) {
                        AuditLog.warn(tag, "URL exception", e);
                    }
                    setResult(false, 32, context.getString(R.string.awsdk_message_sdk_settings_fetch_failed));
                }
            } else {
                setResult(true, 34, json);
                AuditLog.info(tag, " Application settings already present");
            }
            return result;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
