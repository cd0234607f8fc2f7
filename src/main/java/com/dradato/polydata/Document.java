/*
 * Wraps a map of JSON fields in an object Android can pass between components as a Parcelable:
 * writeToParcel writes the map and CREATOR reads it back into a new document's map.
 */
package com.dradato.polydata;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * A document of the store: its fields as read from JSON, the id under "_id".
 */
public class Document implements Parcelable {

    public static final Creator<Document> CREATOR = new Creator<Document>() {
        @Override
        public Document createFromParcel(Parcel in) {
            // Starts from an empty map, so after readMap it holds exactly the written entries.
            Document document = new Document();
            in.readMap(document.fields, Document.class.getClassLoader());
            return document;
        }

        @Override
        public Document[] newArray(int size) {
            return new Document[size];
        }
    };

    protected HashMap<String, Object> fields = new HashMap<String, Object>();

    public Document() {
    }

    public Document(Map<String, Object> fields) {
        // Copies the entries, so later puts into the given map do not reach this document; the
        // values themselves are shared.
        this.fields.putAll(fields);
    }

    public Object get(String key) {
        return fields.get(key);
    }

    public String getId() {
        // A missing id gives null; an id that is not a string makes the cast throw
        // ClassCastException.
        return (String) fields.get("_id");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeMap accepts only values a Parcel can write, such as strings, numbers, lists and
        // maps; another type fails here.
        dest.writeMap(fields);
    }
}
