/*
 * A list of Documents that can also be built from a mixed list of Documents and JSON objects
 * parsed as maps.
 */
package com.dradato.polydata;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A list of documents, made from Documents or from JSON objects read as maps.
 */
public class DocumentList extends ArrayList<Document> {

    public DocumentList() {
    }

    public DocumentList(List<?> items) {
        for (Object item : items) {
            // Documents are kept as they are; any other item is cast to a map, so a string or
            // number item throws ClassCastException.
            add(item instanceof Document ? (Document) item : new Document((Map<String, Object>) item));
        }
    }
}
