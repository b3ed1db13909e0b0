/*
 * Contract for a passcode screen that checks, matches and rates entries, shows messages and
 * resets. PasscodePresenter requires its Context to implement this interface.
 */
package com.lanrilor.login.view;

public interface PasscodeView extends ViewContract, SimpleView {

    public int validate(char[] softpin);

    public int match(char[] softpin, char[] confirmSoftpin);

    public int checkStrength(char[] softpin);

    public void setMessage(final String message);

    public String getMessage(final int errorCode);

    public int getAttempts();

    public int getLength();

    public void reset();
}
