package notification;

import androidx.annotation.NonNull;

/**
 * Implemented by the application to receive push messages the console sends through the SDK.
 */
public interface ServiceCallbacks {
    void onPushMessageReceived(@NonNull String message);
}
