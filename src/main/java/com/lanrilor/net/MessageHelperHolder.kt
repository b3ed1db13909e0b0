package com.lanrilor.net

object MessageHelperHolder {
    private lateinit var messageHelper: ClassFilter

    // Falls back to DefaultMessageHelper when no helper has been set.
    fun getMessageHelper(): ClassFilter {
        if (!::messageHelper.isInitialized) {
            messageHelper = DefaultMessageHelper()
        }
        return messageHelper
    }

    fun setMessageHelper(messageHelper: ClassFilter) {
        this.messageHelper = messageHelper
    }
}
