/*
 * Contract for a host that reports readiness and supplies its Activity.
 */
package com.lanrilor.login;

import android.app.Activity;

public interface LoginHost
{

    boolean isReady();

    Activity getContext();

}
