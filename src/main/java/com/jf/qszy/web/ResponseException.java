/*
 * Checked exception carrying only a message; the fixed serialVersionUID keeps its serialized form
 * stable.
 */
package com.jf.qszy.web;

public class ResponseException extends Exception {
    private static final long serialVersionUID = -2305979326930829001L;

    public ResponseException(String msg) {
        super(msg);
    }
}
