/*
 * An activity that forwards input events, lifecycle callbacks and results to an
 * SDKBaseActivityDelegate, which tracks the session. onCreate creates the delegate only if none is
 * set yet, so every dispatch and lifecycle forward needs onCreate to have run. When the delegate
 * reports readiness, onDelegateReady either revalidates the session or resets its timeout.
 * Location permission results with request code 500 are passed to GeofencingManager, and onResume
 * starts geofence monitoring once the user is authenticated. The protected session methods are
 * one-line wrappers over delegate calls.
 */
package com.lanrilor.login;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.lanrilor.geofencing.GeofencingManager;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.util.AuditLog;

public class SDKBaseActivity extends AppCompatActivity implements SDKBaseActivityDelegate.DelegateCallback
{
    private static final String TAG = "SDKBaseActivity";
    /**
     * Protected and created only when null, so a subclass can install its own delegate before
     * super.onCreate.
     */
    protected SDKBaseActivityDelegate sessionHelper;

    /**
     * Each dispatch override reports the event to the delegate first and then lets the framework
     * handle it as usual. The pairs are: generic motion to onTouchEvent, key to onKeyDown, key
     * shortcut to onKeyUp, touch to onTouchRelease and trackball to onTouchMove.
     */
    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event)
    {
        sessionHelper.onTouchEvent(event);
        return super.dispatchGenericMotionEvent(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        sessionHelper.onKeyDown(event);
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent event)
    {
        sessionHelper.onKeyUp(event);
        return super.dispatchKeyShortcutEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        sessionHelper.onTouchRelease(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent event)
    {
        sessionHelper.onTouchMove(event);
        return super.dispatchTrackballEvent(event);
    }

    @Override
    public void onDelegateReady(SDKBaseActivityDelegate delegate)
    {
        AuditLog.info("SDKBaseActivity", "Login: timeout: timeout called on " + this.getClass().getName());
        // Without an anchor helper there is no timeout to reset or session to check, so the
        // callback does nothing.
        if (delegate.getAnchorHelper() == null)
        {
            return;
        }

        // An unavailable anchor leads to detachAnchor through validateSession; an available one
        // only restarts the inactivity timeout.
        if (!isSessionValid())
        {
            AuditLog.info("Login: timeout: session is not valid, validating now");
            validateSession();
        }
        else
        {
            delegate.getAnchorHelper().resetTimeout();
        }
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        sessionHelper.onNewIntent(intent);
    }

    /**
     * Forwards the result of the location permission request (request code 500) to geofencing.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        if (requestCode == 500)
        {
            // An empty results array means the request ended without an answer and is reported as
            // not granted.
            if (grantResults.length > 0)
            {
                // A denial where shouldShowRequestPermissionRationale is false is treated as final
                // and reported through onLocationPermissionDenied; a denial where a rationale may
                // still be shown is reported as a plain refusal.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    GeofencingManager.getInstance().onLocationPermissionResult(true, this, true);
                }
                else if (!shouldShowRequestPermissionRationale(permissions[0]))
                {
                    GeofencingManager.getInstance().onLocationPermissionDenied();
                }
                else
                {
                    GeofencingManager.getInstance().onLocationPermissionResult(false, this, true);
                }
            }
            else
            {
                GeofencingManager.getInstance().onLocationPermissionResult(false, this, true);
            }
        }
        // Called for every request code, so other permission requests still reach the framework
        // and any fragments.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    protected void startSession()
    {
        sessionHelper.prepareSdk();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData)
    {
        super.onActivityResult(requestCode, resultCode, resultData);
        sessionHelper.onActivityResult(requestCode, resultCode, resultData);
    }

    /**
     * Runs super.onCreate before creating the delegate, so the activity is set up before the
     * delegate sees it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        AuditLog.verbose(TAG, "SITHSDKBaseActivity onCreate");
        if (sessionHelper == null)
        {
            sessionHelper = new SDKBaseActivityDelegate(this);
        }
        sessionHelper.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        AuditLog.verbose(TAG, "SITHSDKBaseActivity onDestroy");
        sessionHelper.onDestroy();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        AuditLog.verbose(TAG, "SITHSDKBaseActivity onPause");
        sessionHelper.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        AuditLog.verbose(TAG, "SITHSDKBaseActivity onResume");
        sessionHelper.onResume();

        // Both conditions must hold: the delegate reports an authenticated session, and the
        // EnableGeofencing flag in the GeofencingSettingsV2 group is true.
        if (sessionHelper.isAuthenticated() && SDKContextManager.getInstance().getSettings().getBooleanValue("GeofencingSettingsV2", "EnableGeofencing"))
        {
            GeofencingManager.getInstance().startMonitoring(this);
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        AuditLog.verbose(TAG, "SITHSDKBaseActivity onStart");
        sessionHelper.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        AuditLog.verbose(TAG, "SITHSDKBaseActivity onStop");
        sessionHelper.onStop();
    }

    /**
     * True when the delegate's session is active.
     */
    public boolean hasActiveSession()
    {
        return sessionHelper.isActive();
    }

    /**
     * Valid here means the delegate has an anchor available.
     */
    protected boolean isSessionValid()
    {
        return sessionHelper.isAnchorAvailable();
    }

    /**
     * Detaching the anchor is how this class asks the delegate to check the session again.
     */
    protected void validateSession()
    {
        sessionHelper.detachAnchor();
    }

    /**
     * Uses the delegate's legacy detach path.
     */
    @Deprecated
    public void resetSession()
    {
        sessionHelper.detachAnchorLegacy();
    }

    /**
     * Attaches the anchor through the delegate.
     */
    protected void suspendSession()
    {
        sessionHelper.attachAnchor();
    }

    /**
     * Asks the delegate to close the app.
     */
    protected void releaseSession()
    {
        sessionHelper.closeApp();
    }


}
