package app.service.locator;

import org.koin.java.KoinJavaComponent;

import kotlin.Lazy;

/**
 * Looks up the SDK's objects in the running Koin application (see com.lanrilor.app.KoinModule).
 */
public final class ServiceLocator {

    private ServiceLocator() {
    }

    public static <T> T get(Class<T> type) {
        return KoinJavaComponent.get(type);
    }

    public static <T> Lazy<T> inject(Class<T> type) {
        return KoinJavaComponent.inject(type);
    }
}
