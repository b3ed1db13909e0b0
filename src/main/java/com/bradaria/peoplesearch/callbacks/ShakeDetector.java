package com.bradaria.peoplesearch.callbacks;

import android.content.Context;
import android.hardware.SensorManager;

import com.bradaria.peoplesearch.PeopleSearchApp;
import com.bradaria.peoplesearch.util.LogUtils;

/**
 * This class provides method to register and un-register sensor listener for hardware shake detection.
 * The registration process needs context. The context registered here should be long living.
 *
 * @see #register(Context)
 * @see #unregister()
 */
public class ShakeDetector implements com.squareup.seismic.ShakeDetector.Listener {
    private static final String TAG = "ShakeChange";
    private Context context;
    private com.squareup.seismic.ShakeDetector sensorListener;
    private static ShakeDetector instance;
    private boolean registered;

    private ShakeDetector() {
    }

    /**
     * Usage of this class is through singleton.
     *
     * @return The singleton instance of this class.
     */
    public synchronized static ShakeDetector getInstance() {
        if (instance == null) {
            instance = new ShakeDetector();
        }
        return instance;
    }

    /**
     * Called by the sensor listener on a shake. It asks the application, when one exists, to
     * register its feedback listener.
     */
    @Override
    public void hearShake() {
        PeopleSearchApp application = PeopleSearchApp.getInstance();
        if (application != null) {
            application.registerFeedbackListener();
        }
    }

    public boolean isRegistered() {
        return registered;
    }

    /**
     * De-register the shake listener from the sensor manager.
     *
     * @return <em>true</em> if the de-registering was successful, <em>false</em> otherwise.
     */
    public boolean unregister() {
        // Drops the sensor listener so that a later register builds a fresh one. Returns false
        // when nothing was registered.
        if (registered) {
            LogUtils.logVerbose(TAG, "Un-Registering Listener");
            sensorListener.stop();
            registered = false;
            sensorListener = null;
            return true;
        } else {
            LogUtils.logError(TAG, "Listener not registered before. Not un-registering");
            return false;
        }
    }

    /**
     * This method will return true if the registration was successful.
     * It will be the same result from {@link com.squareup.seismic.ShakeDetector#start(SensorManager)} only.
     *
     * @param context The application level context of this application.
     * @return boolean if the registration of listeners was successful.
     */
    public boolean register(Context context) {
        // registered becomes true even when the sensor registration returns false. So unregister
        // still runs, and a second register returns true without trying again.
        if (!registered) {
            LogUtils.logVerbose(TAG, "Registering shake Listener");
            this.context = context;
            final SensorManager mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            this.sensorListener = new com.squareup.seismic.ShakeDetector(this);
            // shake sensitivity level
            sensorListener.setSensitivity(11);
            registered = true;
            final boolean isRegistered = sensorListener.start(mSensorManager);
            LogUtils.logVerbose(TAG, "Is registered: " + registered + " Is shake supported: " + isRegistered);
            return isRegistered;
        }
        LogUtils.logError(TAG, "Shake listener already registered");
        return registered;
    }
}
