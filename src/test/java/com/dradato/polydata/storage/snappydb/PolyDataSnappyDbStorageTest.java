/*
 * Exercises the device store: the bundled documents the app's start loads into "scp", the numeric
 * order of migration file names, and plain persist, read and remove calls on a store of its own.
 */
package com.dradato.polydata.storage.snappydb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dradato.polydata.Document;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PolyDataSnappyDbStorageTest {

    /**
     * A minimal document: an _id and a title.
     */
    static Document document(String id, String title) {
        Map<String, Object> fields = new HashMap<String, Object>();
        fields.put("_id", id);
        fields.put("title", title);
        return new Document(fields);
    }

    @Test
    public void theStartLoadsTheBundledDocumentsOnce() {
        // Robolectric has already run the app's start, whose ScpDataCore applied the bundled
        // migrations to "scp", so the documents are there without a load in this test.
        PolyDataSnappyDbStorage storage = new PolyDataSnappyDbStorage(RuntimeEnvironment.getApplication(), "scp");
        assertEquals(Arrays.asList("scp-001", "scp-002", "scp-003"), storage.getDocumentKeys());
        assertEquals("scp-001.jpg", storage.getDocument("scp-001").get("image"));

        assertTrue(storage.remove("scp-002"));
        // Migrations already applied do not run again, so the removed scp-002 stays gone and two
        // documents remain.
        storage.loadMigrations();
        assertFalse(storage.existDocumentId("scp-002"));
        assertEquals(2, storage.getDocuments().size());
    }

    @Test
    public void migrationFilesSortInNumericOrder() {
        List<String> files = new ArrayList<String>(Arrays.asList("10.json", "9.json", "2.json"));
        // Compared as numbers, 9 comes before 10; plain string order would give 10.json, 2.json,
        // 9.json.
        Collections.sort(files, PolyDataSnappyDbStorage.jsonFileComparator);
        assertEquals(Arrays.asList("2.json", "9.json", "10.json"), files);
    }

    @Test
    public void localStoreCalls() {
        PolyDataSnappyDbStorage storage = new PolyDataSnappyDbStorage(RuntimeEnvironment.getApplication(), "local");
        assertTrue(storage.isEmpty());
        // An empty store gives null for a random document and for an unknown id, and false for
        // removing one.
        assertNull(storage.randomDocument());
        assertNull(storage.getDocument("missing"));
        assertFalse(storage.remove("missing"));

        assertTrue(storage.persist(document("a", "first")));
        assertTrue(storage.persist(document("b", "second")));
        // Persisting an id again overwrites: the keys stay a and b, and a now has the title
        // "again".
        assertTrue(storage.persist(document("a", "again")));
        assertEquals(Arrays.asList("a", "b"), storage.getDocumentKeys());
        assertEquals("again", storage.getDocument("a").get("title"));
        // The random pick is always one of the stored documents.
        assertTrue(storage.getDocumentKeys().contains(storage.randomDocument().getId()));

        assertTrue(storage.remove("a"));
        assertFalse(storage.existDocumentId("a"));
        assertNull(storage.getDocument("a"));
        assertEquals(1, storage.getDocuments().size());
        // Removing a leaves b, so the store is not empty.
        assertFalse(storage.isEmpty());
    }
}
