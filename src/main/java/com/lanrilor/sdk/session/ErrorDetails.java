/*
 * Mutable error holder; code stays -1 and message stays null until their setters are called.
 */
package com.lanrilor.sdk.session;

public class ErrorDetails {
    private int code = -1;
    private String message = null;

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return this.code;
    }
    public void setCode (int code) {
        this.code = code;
    }
    public void setMessage (String message) {
        this.message = message;
    }
}
