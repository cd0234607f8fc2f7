/*
 * Gson fills data with a map, list, string, number or null.
 */
package com.dradato.polydata;

/**
 * The store's JSON answer: {"data": ...}.
 */
public class Response {

    protected Object data;

    public Object getData() {
        return data;
    }
}
