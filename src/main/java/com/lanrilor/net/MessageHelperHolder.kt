package com.lanrilor.net

object MessageHelperHolder {
    private lateinit var messageHelper: MessageHelper

    // Falls back to DefaultMessageHelper when no helper has been set.
    fun getMessageHelper(): MessageHelper {
        if (!::messageHelper.isInitialized) {
            messageHelper = DefaultMessageHelper()
        }
        return messageHelper
    }

    fun setMessageHelper(messageHelper: MessageHelper) {
        this.messageHelper = messageHelper
    }
}
