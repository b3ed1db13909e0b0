/*
 * Answers questions about input methods from the platform InputMethodManager. It finds the enabled
 * input method whose package matches the secure default setting, and reports whether any enabled
 * or installed one comes from a non-system app. A method counts as third party when its app
 * carries neither the system flag nor the updated-system flag.
 */
package com.lanrilor.ui;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;

import java.util.List;

public class InputMethodUtil {
    private static final int SYSTEM_APP_FLAGS = ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP;

    @Nullable
    public static InputMethod getDefaultInputMethod(Context context) {
        // The setting holds a component name of the form package/class; an empty or missing value
        // yields null.
        final String selectedIMEname = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        if (TextUtils.isEmpty(selectedIMEname)) {
            return null;
        }

        // Only the package part of the component name is compared.
        final String selectedIMEpkg = selectedIMEname.split("/")[0];

        final InputMethodManager methodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        final List<InputMethodInfo> inputMethods = methodManager.getEnabledInputMethodList();
        // The first enabled method whose package matches wins, so only one is returned when a
        // package has several methods. The result is null if the default is not among the enabled
        // ones.
        for (InputMethodInfo inputMethod : inputMethods) {
            final String pkg = inputMethod.getPackageName();
            if (pkg.equals(selectedIMEpkg)) {
                return new InputMethod(inputMethod);
            }
        }

        return null;
    }

    public static boolean hasEnabledThirdPartyIme(Context context) {
        final InputMethodManager methodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        final List<InputMethodInfo> inputMethods = methodManager.getEnabledInputMethodList();
        for (InputMethodInfo inputMethod : inputMethods) {
            if (isThirdParty(inputMethod)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isThirdParty(InputMethodInfo inputMethod) {
        // Example: an app with FLAG_SYSTEM set, or one updated from the system image, gives a
        // nonzero result and so is not third party.
        return (inputMethod.getServiceInfo().applicationInfo.flags & SYSTEM_APP_FLAGS) == 0;
    }

    public static boolean hasInstalledThirdPartyIme(Context context) {
        final InputMethodManager methodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Unlike hasEnabledThirdPartyIme, this checks every installed input method, enabled or
        // not.
        final List<InputMethodInfo> inputMethods = methodManager.getInputMethodList();
        for (InputMethodInfo inputMethod : inputMethods) {
            if (isThirdParty(inputMethod)) {
                return true;
            }
        }
        return false;
    }

    public static class InputMethod {
        private final String pkg;
        private final boolean thirdParty;

        /**
         * Captures the package and third-party status once, at construction.
         */
        private InputMethod(InputMethodInfo info) {
            this.thirdParty = InputMethodUtil.isThirdParty(info);
            this.pkg = info.getPackageName();
        }

        public String getPackageName() {
            return pkg;
        }

        public boolean isThirdParty() {
            return thirdParty;
        }
    }
}
