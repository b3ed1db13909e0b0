package com.lanrilor.net

class DefaultMessageHelper : MessageHelper {
    override fun accepts(clazz: Class<*>): Boolean = true
}
