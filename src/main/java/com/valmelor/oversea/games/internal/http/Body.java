/*
 * No setters: the response converter fills the fields, and an absent code stays 0, which
 * BodyCallback counts as accepted.
 */
package com.valmelor.oversea.games.internal.http;

/**
 * The server's answer with a payload: code 0 means accepted.
 */
public class Body<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
