/*
 * Contract with start and reset actions and four boolean state queries.
 */
package app.beacon;

public interface DeviceStateChecker {
    boolean isEnabled();

    void start();

    void reset();

    boolean isActive();

    boolean isPaused();

    boolean hasFeature();
}
