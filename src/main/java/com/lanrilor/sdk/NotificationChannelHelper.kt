/*
 * Wraps the system NotificationManager, looked up once at construction, to create and delete
 * notification channels on Android O and later. A channel is created from an id, name, description
 * and importance, and deleted by id; the two fixed SDK channel ids can be cleared together.
 */
package com.lanrilor.sdk

import android.app.NotificationChannel
import android.app.NotificationChannelGroup
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.annotation.VisibleForTesting

/**
 * Helper class for creating Notification Channels
 * @param appContext - application context used to get the [NotificationManager]
 */
@RequiresApi(Build.VERSION_CODES.O)
class NotificationChannelHelper(private val appContext: Context) {

    var notificationManager: NotificationManager

    init {
        this.notificationManager = appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    /**
     * Per NotificationManager, creating a channel whose id already exists updates its name and
     * description instead of adding a second channel.
     */
    fun createChannel(id: String, name: String, description: String, importance: Int) {
        val channel = NotificationChannel(id, name, importance)
        channel.description = description
        notificationManager.createNotificationChannel(channel)
    }

    private fun createChannelGroup(groupId: String, groupName: String) {
        val channelGroup = NotificationChannelGroup(groupId, groupName)
        notificationManager.createNotificationChannelGroup(channelGroup)
    }

    fun deleteChannel(channelID: String) {
        notificationManager.deleteNotificationChannel(channelID)
    }

    /**
     * deletes sdk channels if already exist.
     */
    @VisibleForTesting
    fun deleteSdkChannels() {
        notificationManager.deleteNotificationChannel("sdk_framework_sso")
        notificationManager.deleteNotificationChannel("sdk_framework_admin")
    }
}
