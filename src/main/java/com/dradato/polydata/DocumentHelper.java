/*
 * Turns JSON text into a DocumentList with Gson, answering null instead of throwing when the text
 * is malformed, not an array, or holds items that are not objects.
 */
package com.dradato.polydata;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.List;

public class DocumentHelper {

    /**
     * A JSON array of objects as a DocumentList; null when the text is not one.
     */
    public static DocumentList parseDocumentList(String json) {
        try {
            // Gson gives null for empty text; text that is an object, not an array, throws
            // JsonParseException here.
            List<?> items = new Gson().fromJson(json, List.class);
            return items == null ? null : new DocumentList(items);
        } catch (JsonParseException | ClassCastException e) {
            e.printStackTrace();
            return null;
        }
    }
}
