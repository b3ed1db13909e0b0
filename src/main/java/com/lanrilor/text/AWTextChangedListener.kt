package com.lanrilor.text

import android.view.View
import com.lanrilor.login.session.SessionManager

/**
 * The interface class which needs to be implemented for all Text Change Listener
 * */
interface AWTextChangedListener {
    /**
     * The function which will be called to track the text change event.
     * In this function we would understand when a user has changed the text.
     * @param view The view object which is typically the cause to trigger the event
     * */
    fun onAWTextChanged(view: View) {
        // Every text change counts as user activity and posts a session refresh through the
        // SessionManager bound to the view's context.
        SessionManager.getInstance(view.context).postRefreshTask()
    }
}
