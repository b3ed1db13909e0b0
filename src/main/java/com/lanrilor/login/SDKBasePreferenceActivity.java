/*
 * A PreferenceActivity that forwards input events and lifecycle callbacks to an
 * SDKBaseActivityDelegate in the same way as SDKBaseActivity. It adds an AppCompatDelegate so a
 * plain PreferenceActivity can show a support toolbar, action bar and menus. Content view, menu,
 * title and configuration calls go to the AppCompat delegate, which is created on first use. The
 * session delegate is created in onCreate, so the event forwarders need onCreate to have run.
 * onDelegateReady is left empty here, so this activity does no timeout or validation handling when
 * the delegate becomes ready.
 */
package com.lanrilor.login;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.KeyEvent;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

/**
 * Base preference activity that forwards its lifecycle and input events to the session delegate.
 */
public class SDKBasePreferenceActivity extends PreferenceActivity implements SDKBaseActivityDelegate.DelegateCallback
{
    /**
     * Replaced with a new delegate on each onCreate, unlike SDKBaseActivity, which keeps one set
     * earlier.
     */
    protected SDKBaseActivityDelegate sessionHelper;

    /**
     * Every dispatch override reports to the session delegate first, using the same
     * event-to-method pairs as SDKBaseActivity, then runs the framework handler.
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

    protected void startSession()
    {
        sessionHelper.prepareSdk();
    }

    @Override
    public void onDelegateReady(SDKBaseActivityDelegate delegate)
    {

    }

    /**
     * Separate from sessionHelper: this delegate only gives AppCompat toolbar and view support to
     * a non-AppCompat activity.
     */
    private AppCompatDelegate delegate;

    /**
     * Lazily creates the AppCompat delegate used for toolbar support.
     */
    protected AppCompatDelegate getDelegate()
    {
        // Created on the first call, with no callback, so whichever method touches it first also
        // creates it.
        if (delegate == null)
        {
            delegate = AppCompatDelegate.create(this, null);
        }
        return delegate;
    }

    /**
     * A null toolbar removes the support action bar.
     */
    public void setToolbar(@Nullable Toolbar toolbar)
    {
        getDelegate().setSupportActionBar(toolbar);
    }

    /**
     * Goes through the AppCompat delegate so added views land in its decor.
     */
    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params)
    {
        getDelegate().addContentView(view, params);
    }

    /**
     * Returns the support action bar of the AppCompat delegate.
     */
    @Nullable
    public ActionBar getSupportBar()
    {
        return getDelegate().getSupportActionBar();
    }

    public boolean hasActiveSession()
    {
        return sessionHelper.isActive();
    }

    @Deprecated
    protected void resetSession()
    {
        sessionHelper.detachAnchorLegacy();
    }

    protected void suspendSession()
    {
        sessionHelper.attachAnchor();
    }

    protected void releaseSession()
    {
        sessionHelper.closeApp();
    }

    /**
     * Menus are inflated and invalidated through the AppCompat delegate so they match the support
     * action bar.
     */
    @Override
    public MenuInflater getMenuInflater()
    {
        return getDelegate().getMenuInflater();
    }

    @Override
    public void invalidateOptionsMenu()
    {
        getDelegate().invalidateOptionsMenu();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData)
    {
        super.onActivityResult(requestCode, resultCode, resultData);
        sessionHelper.onActivityResult(requestCode, resultCode, resultData);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        getDelegate().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // installViewFactory and the delegate's onCreate must run before super.onCreate, so
        // AppCompat can take part in view inflation from the start.
        getDelegate().installViewFactory();
        getDelegate().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Created after super.onCreate, so session events cannot reach sessionHelper before this
        // point.
        sessionHelper = new SDKBaseActivityDelegate(this);
        sessionHelper.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy()
    {
        // Only the AppCompat delegate is told about onDestroy; sessionHelper.onDestroy is not
        // called here.
        super.onDestroy();
        getDelegate().onDestroy();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        sessionHelper.onPause();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);
        getDelegate().onPostCreate(savedInstanceState);
    }

    @Override
    protected void onPostResume()
    {
        super.onPostResume();
        getDelegate().onPostResume();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        sessionHelper.onResume();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        sessionHelper.onStart();
    }

    @Override
    protected void onStop()
    {
        // The AppCompat delegate is stopped first, then the session delegate.
        super.onStop();
        getDelegate().onStop();
        sessionHelper.onStop();
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color)
    {
        // Copies the title to the delegate so the support toolbar shows it.
        super.onTitleChanged(title, color);
        getDelegate().setTitle(title);
    }

    /**
     * All three setContentView overloads go through the AppCompat delegate, so the content sits
     * under its decor and toolbar.
     */
    @Override
    public void setContentView(@LayoutRes int layoutResID)
    {
        getDelegate().setContentView(layoutResID);
    }

    @Override
    public void setContentView(View view)
    {
        getDelegate().setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params)
    {
        getDelegate().setContentView(view, params);
    }


}
