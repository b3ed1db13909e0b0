/*
 * Holds a username and password pair and derives a salted form from them: the lowercased username
 * followed by the password characters. That array, and its UTF-8 bytes, are each registered with
 * KeyCache under the value 101 before being returned.
 */
package com.lanrilor.login;

import com.lanrilor.crypto.keyguard.KeyCache;
import com.lanrilor.util.CharsetUtils;

public class LoginCredentials
{
    private char[] password;
    private String username;
    
    public LoginCredentials(final String username, final char[] password) {
        this.username = username;
        this.password = password;
    }
    
    /**
     * A null password gives a new empty array. Otherwise the stored array itself is returned, so
     * changes the caller makes to it also change this object's password.
     */
    public char[] getPassword() {
        if (this.password == null) {
            return new char[0];
        }
        return this.password;
    }
    
    public char[] getSaltedPassword() {
        // For username "Bob" and password "pw", the builder ends up holding "bobpw".
        final StringBuilder sb = new StringBuilder(this.username.toLowerCase());
        sb.append(this.password);
        final char[] array = new char[sb.length()];
        sb.getChars(0, sb.length(), array, 0);
        return KeyCache.registerChars(array, 101);
    }
    
    public byte[] getHashedBytes() {
        return KeyCache.registerBytes(CharsetUtils.encodeUtf8(this.getSaltedPassword()), 101);
    }
    
    /**
     * A null username maps to the empty string here, but getSaltedPassword reads the field
     * directly.
     */
    public String getUsername() {
        if (this.username == null) {
            return "";
        }
        return this.username;
    }
}
