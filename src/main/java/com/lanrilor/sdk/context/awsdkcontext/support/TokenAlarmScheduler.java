package com.lanrilor.sdk.context.awsdkcontext.support;

/**
 * Support contact details (email and telephone) read from the console.
 */
public class TokenAlarmScheduler {

    private final String email;
    private final String telephone;

    public TokenAlarmScheduler(String email, String telephone) {
        this.email = email;
        this.telephone = telephone;
    }

    public String getEmail() {
        return email;
    }

    public String getTelephone() {
        return telephone;
    }
}
