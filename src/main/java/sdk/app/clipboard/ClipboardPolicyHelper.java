package sdk.app.clipboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lanrilor.clipboard.CopyPasteManager;

/**
 * Applies the copy-paste policy to the clipboard. Text the policy keeps from leaving the app is
 * held in the app's own clip ("copy_paste_data") instead of the system clipboard; the app's own
 * clip is always readable in the app, the system clipboard only while pasting in is allowed.
 */
public final class ClipboardPolicyHelper {

    private static final String PREFERENCES = "copy_paste";
    private static final String KEY_DATA = "copy_paste_data";

    private ClipboardPolicyHelper() {
    }

    /** Whether the system clipboard may be read into the app. */
    public static boolean getReadPolicy(CopyPasteManager policy) {
        return policy == null || policy.isPasteAllowed();
    }

    /** Whether text copied in the app may go to the system clipboard: both policies must allow it. */
    public static boolean getWritePolicy(CopyPasteManager policy, CopyPasteManager appPolicy) {
        return (policy == null || policy.isCopyAllowed()) && (appPolicy == null || appPolicy.isCopyAllowed());
    }

    public static ClipData readClip(Context context, ClipboardManager clipboard, boolean readAllowed) {
        String own = preferences(context).getString(KEY_DATA, "");
        if (!TextUtils.isEmpty(own)) {
            return ClipData.newPlainText("", own);
        }
        return readAllowed ? clipboard.getPrimaryClip() : null;
    }

    public static void writeText(Context context, CharSequence text, ClipboardManager clipboard, boolean writeAllowed) {
        if (writeAllowed) {
            preferences(context).edit().remove(KEY_DATA).apply();
            clipboard.setPrimaryClip(ClipData.newPlainText("", text));
        } else {
            preferences(context).edit().putString(KEY_DATA, text == null ? "" : text.toString()).apply();
        }
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
