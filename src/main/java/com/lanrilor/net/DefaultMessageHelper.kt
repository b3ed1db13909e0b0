/*
 * Class filter that accepts every class passed to it.
 */
package com.lanrilor.net

class DefaultMessageHelper : ClassFilter {
    override fun accepts(clazz: Class<*>): Boolean = true
}
