package app.common.timer;

import android.text.TextUtils;

import com.lanrilor.util.AuditLog;

import java.util.HashMap;
import java.util.Map;

public final class TimerManager {

    private static TimerManager instance = null;
    Map<String, Stopwatch> timers;
    private static final String TAG = "AWTimerManager";

    private TimerManager() {
        timers = new HashMap<>();
    }

    /**
     * @return the singleton instance
     */
    public static synchronized TimerManager getInstance() {
        if (instance == null) {
            instance = new TimerManager();
        }
        return instance;
    }

    /**
     * @param id timer identifier
     * @return reference to timer with the given identifier
     */
    public synchronized Stopwatch getTimer(String id) {
        Stopwatch timer = null;
        if (timers.containsKey(id)) {
            timer = timers.get(id);
        }
        return timer;
    }

    /**
     * Timer resets if already exists
     *
     * @param id timer identifier
     * @return timer with the given id, or null if the id is empty.
     */
    public synchronized Stopwatch createTimer(String id) {
        Stopwatch timer = null;
        if (TextUtils.isEmpty(id)) {
            return timer;
        } else {
            if (timers.containsKey(id)) {
                AuditLog.error(TAG, "Timer " + id + "already exists, reset it");
            }

            timer = new Stopwatch();
            timers.put(id, timer);
        }
        return timer;
    }
}
