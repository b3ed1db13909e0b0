package com.lanrilor.vidm;

 /**
  * This interface defines the callback handlers that are used to respond to login events.
  */

  public interface WebAuthCallback {
    /**
     * This is called after a page has successfully loaded.
     *
     * @param url The URL of the loaded page.
     */
      void onPageLoaded(String url);

    /**
     * This is called when the user has logged in and is being redirected.
     *
     * @param url The redirect URL.
     */

      void onRedirect(String url);

  }
