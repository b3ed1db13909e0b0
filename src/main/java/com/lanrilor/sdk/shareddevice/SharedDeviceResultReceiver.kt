/*
 * Forwards results sent through an Android ResultReceiver to a ResultReceiverCallBack. Code 200
 * goes to onSuccess, 400 goes to onFailure, and any other code is silently dropped. The companion
 * holds the Bundle key names that senders and receivers share.
 */
package com.lanrilor.sdk.shareddevice

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver

class SharedDeviceResultReceiver(
    val sharedDeviceResultReceiverCallback: ResultReceiverCallBack
) : ResultReceiver(Handler(Looper.getMainLooper())) {

    /**
     * Dispatches the result to the callback according to the result code.
     */
    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
        // The Handler is built on the main looper, so these callbacks run on the main thread.
        // resultData may be null and is passed on unchanged.
        if (resultCode == RESULT_SUCCESS) {
            sharedDeviceResultReceiverCallback.onSuccess(resultData)
        } else if (resultCode == RESULT_FAILURE) {
            sharedDeviceResultReceiverCallback.onFailure(resultData)
        }
    }

    interface ResultReceiverCallBack {
        fun onSuccess(resultData: Bundle?)
        fun onFailure(resultData: Bundle?)
    }

    companion object {
        const val RESULT_SUCCESS = 200
        const val RESULT_FAILURE = 400

        const val USERNAME_KEY = "username"
        const val PASSWORD_KEY = "password"
        const val GROUP_ID_KEY = "group_id"
        const val CLEAR_APP_DATA_ON_LOGOUT_KEY = "clear_app_data_on_logout"

        const val OPERATION_KEY = "operation"
        const val CHECKIN_RESULT_CODE_KEY = "checkin_result_code"
    }
}
