package app.common.timer;

/**
 * The stopwatch is not thread safe. It is meant to be used in a single threaded manner. If you wish to have multi
 * threaded access then you should create a lock on the stop watch externally.
 */
public class Stopwatch {
    private long lastStartMillis = -1;
    private long accumulatedMillis = 0;
    private boolean paused = true;

    /**
     * @return milliseconds elapsed. If paused, this value does not change.
     */
    public long elapsedMillis() {
        if (paused) {
            return accumulatedMillis;
        }
        accumulatedMillis += (System.currentTimeMillis() - lastStartMillis);
        lastStartMillis = System.currentTimeMillis();
        return accumulatedMillis;
    }

    /**
     * @return whether or not the stopwatch is paused
     */
    public boolean isPaused() {
        return paused;
    }

    /**
     * Resumes if currently paused
     */
    public void resume() {
        if (!paused) {
            return;
        }
        lastStartMillis = System.currentTimeMillis();
        paused = false;
    }

    /**
     * Starts the stopwatch from zero
     */
    public void start() {
        lastStartMillis = System.currentTimeMillis();
        accumulatedMillis = 0;
        paused = false;
    }

    /**
     * Pauses the watch and returns the total milliseconds
     */
    public long pause() {
        if (paused) {
            return accumulatedMillis;
        }
        paused = true;
        accumulatedMillis += (System.currentTimeMillis() - lastStartMillis);
        return accumulatedMillis;
    }
}
