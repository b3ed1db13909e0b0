/*
 * Adapts an AWCustomActionModeCallback to ActionMode.Callback2 so a floating action mode can ask
 * for a content rectangle. Click, create and destroy calls pass straight through. Preparing runs
 * the inner callback's filtering.
 */
package com.lanrilor.ui

import android.graphics.Rect
import android.os.Build
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.annotation.RequiresApi

@RequiresApi(Build.VERSION_CODES.M)
class AWCustomCallbackWrapper(private val awCustomCallback: AWCustomActionModeCallback) : ActionMode.Callback2() {

    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
        return awCustomCallback.onActionItemClicked(mode, item)
    }

    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
        return awCustomCallback.onCreateActionMode(mode, menu)
    }

    override fun onDestroyActionMode(mode: ActionMode) {
        awCustomCallback.onDestroyActionMode(mode)
    }

    override fun onGetContentRect(mode: ActionMode?, view: View?, outRect: Rect?) {
        // Content bounds come from the callback held inside awCustomCallback when it supports
        // them; otherwise the platform default is used.
        if(awCustomCallback.callback is ActionMode.Callback2) {
            (awCustomCallback.callback as ActionMode.Callback2).onGetContentRect(mode, view, outRect)
        } else {
            super.onGetContentRect(mode, view, outRect)
        }
    }

    override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
        awCustomCallback.onPrepareActionMode(mode, menu)
        // Returns true although the inner callback returns false, so the filtered menu counts as
        // updated.
        return true
    }
}
