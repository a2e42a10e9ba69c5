/*
 * Checked exception whose only content is the message passed in.
 */
package com.jf.qszy.web;

public class LoginTimeoutException extends Exception {
    public LoginTimeoutException(String exMsg) { super(exMsg); }
}
