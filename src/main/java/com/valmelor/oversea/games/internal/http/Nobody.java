/*
 * Like Body without data: an absent code stays 0 and counts as accepted.
 */
package com.valmelor.oversea.games.internal.http;

/**
 * The server's answer without a payload: code 0 means accepted.
 */
public class Nobody {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
