package com.vmware.appsupportkit

import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream

/**
 * One feedback being put together: its [FeedbackModel] and the screenshots added to it, which
 * [saveAllAddedScreenshotsAsync] writes to the app's cache as the model's images.
 */
class Feedback {
    var feedbackModel = FeedbackModel()
    private val screenshots = mutableListOf<Bitmap>()

    fun addScreenshot(bitmap: Bitmap) {
        screenshots.add(bitmap)
    }

    fun removeScreenshot(bitmap: Bitmap) {
        screenshots.remove(bitmap)
    }

    fun saveAllAddedScreenshotsAsync() {
        val dir = FeedbackService.appContext?.cacheDir ?: return
        screenshots.forEach {
            val file = File.createTempFile("feedback", ".png", dir)
            FileOutputStream(file).use { out -> it.compress(Bitmap.CompressFormat.PNG, 100, out) }
            feedbackModel.images?.add(file.path)
        }
        screenshots.clear()
    }

    fun addAppInfo(appName: String, appVersion: String?) {
        feedbackModel.appName = appName
        feedbackModel.appVersion = appVersion
    }

    fun addPlatformLogIdInfo(platformVersion: String, logId: String?) {
        feedbackModel.platformVersion = platformVersion
        feedbackModel.logId = logId
    }
}
