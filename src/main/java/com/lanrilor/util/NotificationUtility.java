package com.lanrilor.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.lanrilor.core.R;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContext;

/**
 * Notification utility to retrieve any notification related SDK data
 */
public final class NotificationUtility {

    private static final String TAG = "NotificationUtility";

    /**
     * Constructor hidden for static methods only
     */
    private NotificationUtility() {
    }

    /**
     * Retrieve notification icon from chained application, otherwise return generic icon
     * @param context the context
     * @return the icon resource ID
     */
    public static int getNotificationIconRes(@NonNull final Context context) {
        // The generic icon is used unless a chained host supplies a real resource id.
        int smallIcon = R.drawable.generic_notification;
        if (context instanceof AwSdkContext.ChainHostContext) {
            final int hostIcon = ((AwSdkContext.ChainHostContext) context).getNotificationIcon();
            // 0 is never a valid resource id, so only positive values replace the default.
            if (hostIcon > 0) {
                smallIcon = hostIcon;
            }
        }
        return smallIcon;
    }

    /**
     * Apply the notification style to the notification builder that we have generated
     * Do not share that single builder because will apply change directly
     * @param builder notification builder
     * @param context the context used to access theming
     */
    public static void applyNotificationStyle(@NonNull final NotificationCompat.Builder builder, @NonNull final Context context) {
        final int smallIcon = getNotificationIconRes(context);
        int color = Color.BLACK;
        // Only a host-supplied icon gets the themed primary color. The generic icon stays black.
        if (smallIcon != R.drawable.generic_notification) {
            final int[] attrs = {R.attr.awsdkApplicationColorPrimary};
            final TypedArray highlightTheme = context.getApplicationContext().obtainStyledAttributes(R.style.SDKBaseTheme, attrs);
            // Index 0 corresponds to attrs[0]. If the theme lacks the attribute, the SDK color
            // resource is used.
            color = highlightTheme.getColor(0, ContextCompat.getColor(context, R.color.awsdk_colorPrimary));
            // TypedArray must be recycled after use, and the color is already read out by this
            // point.
            highlightTheme.recycle();
        }
        builder.setSmallIcon(smallIcon).setColor(color);
    }
}
