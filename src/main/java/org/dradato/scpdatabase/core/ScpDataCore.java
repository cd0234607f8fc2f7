/*
 * Gives the app one shared handle on the local "scp" document store: the constructor opens it and
 * applies the bundled migrations, and the other methods pass straight through to the store.
 */
package org.dradato.scpdatabase.core;

import android.content.Context;

import com.dradato.core.registry.Registry;
import com.dradato.polydata.Document;
import com.dradato.polydata.storage.snappydb.PolyDataSnappyDbStorage;

/**
 * The app's documents on the device: the "scp" store, loaded with the bundled documents.
 */
public class ScpDataCore {

    /**
     * Registry key under which the app's start stores the shared ScpDataCore.
     */
    public static String CORE_KEY = "scpDataCore";

    protected PolyDataSnappyDbStorage storage;

    public ScpDataCore(Context context) {
        // loadMigrations returns the storage it was called on, so the field is set only after the
        // bundled documents are applied; a later call does not bring back removed documents.
        storage = new PolyDataSnappyDbStorage(context, "scp").loadMigrations();
    }

    public static ScpDataCore getInstance() {
        // Null until the app's start has registered the core.
        return Registry.get(CORE_KEY, ScpDataCore.class);
    }

    public boolean hasDocument(String id) {
        return storage.existDocumentId(id);
    }

    public boolean saveDocument(Document document) {
        // These boolean results come from the storage unchanged.
        return storage.persist(document);
    }

    public boolean removeDocument(String id) {
        return storage.remove(id);
    }
}
