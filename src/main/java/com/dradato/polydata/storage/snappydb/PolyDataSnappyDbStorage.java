/*
 * Stores Document objects in a SnappyDB database named by snappyStorage: each document sits under
 * its own id, and a separate "keys" entry lists all ids so they can be enumerated. Each operation
 * opens the database if needed and closes it in finally, so the handle is normally open only
 * during a call. Nested calls therefore close the database under their caller, which has to reopen
 * it. loadMigrations imports numbered JSON asset files from document/<snappyStorage>/ in numeric
 * order, skips versions already recorded in the "versions" entry and appends a Version record for
 * each imported file.
 */
package com.dradato.polydata.storage.snappydb;

import android.content.Context;

import com.snappydb.DB;
import com.snappydb.DBFactory;
import com.snappydb.SnappydbException;
import com.dradato.core.helpers.AssetHelper;
import com.dradato.polydata.Document;
import com.dradato.polydata.DocumentHelper;
import com.dradato.polydata.DocumentList;
import com.dradato.polydata.storage.snappydb.model.Version;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Store documents into snappy db
 *
 *
 */
public class PolyDataSnappyDbStorage {

    public static final String DOC_KEY_COLLECTION = "keys";

    public static final String VERSION_COLLECTION = "versions";

    protected Context context;

    protected String snappyStorage;

    protected DB db = null;

    /**
     * Json file comparator
     */
    protected static Comparator<String> jsonFileComparator = new Comparator<String>() {
        @Override
        public int compare(String filenameA, String filenameB) {
            // Strips ".json" and compares numbers, so "10.json" sorts after "2.json"; a name that
            // is not numeric throws NumberFormatException.
            filenameA = filenameA.replace(".json", "");
            filenameB = filenameB.replace(".json", "");
            Integer a = Integer.parseInt(filenameA);
            Integer b = Integer.parseInt(filenameB);
            return a - b;
        }
    };

    public PolyDataSnappyDbStorage(Context context, String snappyStorage) {
        this.context = context;
        this.snappyStorage = snappyStorage;
    }

    /**
     * Returns false only when nothing was open; a failed close is printed, still clears db and
     * returns true.
     */
    public boolean closeIfNeed() {
        boolean result = true;
        if (db == null) {
            result = false;
        } else {
            try {
                db.close();
                db = null;
            } catch (SnappydbException e) {
                e.printStackTrace();
                db = null;
            }
        }
        return result;
    }

    public boolean existDocumentId(String id) {
        List<String> keys = getDocumentKeys();
        if (keys == null || keys.isEmpty()) {
            return false;
        }
        return keys.contains(id);
    }

    public Document getDocument(String id) {
        Document result;
        try {
            openIfNeedDB();
            // Any SnappydbException from the lookup is printed and gives null.
            result = db.get(id, Document.class);
        } catch (SnappydbException e) {
            e.printStackTrace();
            result = null;
        } finally {
            closeIfNeed();
        }
        return result;
    }

    public List<String> getDocumentKeys() {
        List<String> result;
        try {
            openIfNeedDB();
            // This early return still runs the finally block, so the database is closed.
            if (!db.exists(DOC_KEY_COLLECTION)) {
                return new ArrayList<String>();
            }

            result = db.get(DOC_KEY_COLLECTION, ArrayList.class);
        } catch (SnappydbException e) {
            e.printStackTrace();
            // The empty list returned on error cannot be modified by callers.
            result = Collections.emptyList();
        } finally {
            closeIfNeed();
        }
        return result;
    }

    public DocumentList getDocuments() {
        DocumentList docList = new DocumentList();

        List<String> keys = getDocumentKeys();

        // Each getDocument call opens and closes the database on its own, and a failed lookup adds
        // a null entry to the list.
        for (String key : keys) {
            Document document = getDocument(key);
            docList.add(document);
        }

        return docList;
    }

    public boolean isEmpty() {
        List<String> keys = getDocumentKeys();
        return keys == null || keys.isEmpty();
    }

    @SuppressWarnings("TryFinallyCanBeTryWithResources")
    public PolyDataSnappyDbStorage loadMigrations() {
        openIfNeedDB();
        try {

            // init version collections
            if (!db.exists(VERSION_COLLECTION)) {
                // Creates an empty list first so the read below always finds the entry on a fresh
                // database.
                db.put(VERSION_COLLECTION, new ArrayList<Version>());
            }

            ArrayList<Version> versions = db.getObject(VERSION_COLLECTION, ArrayList.class);
            Set<Integer> existingVersion = new HashSet<Integer>();
            for (Version version : versions) {
                existingVersion.add(version.getVersion());
            }


            ArrayList<String> files = AssetHelper.listAssets(context, "document/" + snappyStorage);
            Collections.sort(files, jsonFileComparator);

            for (String file : files) {
                // The version number is the file name without ".json", for example "3.json" gives
                // 3.
                Integer versionNumber = Integer.parseInt(file.replace(".json", ""));
                if (existingVersion.contains(versionNumber)) {
                    continue;
                }

                // importing document list
                String jsonData = AssetHelper.readAsset(context, "document/" + snappyStorage + "/" + file);
                DocumentList documents = DocumentHelper.parseDocumentList(jsonData);
                if (documents != null) {
                    for (int i = 0; i < documents.size(); i++) {
                        try {
                            // persist closes the database in its finally block. A failing document
                            // is printed and skipped, and the file's version is still recorded
                            // afterwards.
                            persist(documents.get(i));
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                }

                // saving version into database
                openIfNeedDB();

                Version version = new Version();
                version.setVersion(versionNumber);
                version.setDate(new Date());
                version.setFile(file);

                // Re-reads the stored list instead of reusing versions, so each file's record is
                // appended to what the previous file saved.
                ArrayList<Version> versionsList = db.getObject(VERSION_COLLECTION, ArrayList.class);
                versionsList.add(version);
                db.put(VERSION_COLLECTION, versionsList);

                closeIfNeed();
            }


        } catch (SnappydbException e) {
            e.printStackTrace();
        } finally {
            closeIfNeed();
        }

        return this;
    }

    /**
     * Returns true when a handle already exists, and false only when opening fails, which leaves
     * db null.
     */
    public boolean openIfNeedDB() {
        boolean result = true;

        if (db == null) {
            try {
                db = DBFactory.open(context, snappyStorage);
            } catch (SnappydbException e) {
                e.printStackTrace();
                result = false;
            }
        }
        return result;
    }

    public boolean persist(Document document) {
        try {
            openIfNeedDB();
            // The document id is used directly as the database key, so an id equal to "keys" or
            // "versions" would overwrite those entries.
            db.put(document.getId(), document);


            if (!db.exists(DOC_KEY_COLLECTION)) {
                db.put(DOC_KEY_COLLECTION, new ArrayList<String>());
            }

            ArrayList<String> keys = db.get(DOC_KEY_COLLECTION, ArrayList.class);
            // Adds the id only once; persisting the same id again overwrites the stored document
            // while the key list stays unchanged.
            if (!keys.contains(document.getId())) {
                keys.add(document.getId());
                db.put(DOC_KEY_COLLECTION, keys);
            }


        } catch (SnappydbException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeIfNeed();
        }

        return true;
    }


    public Document randomDocument() {

        List<String> keys = getDocumentKeys();

        if (keys == null || keys.isEmpty()) {
            return null;
        }

        // Picks one id through AssetHelper.randomElement, then loads it with a separate open and
        // close cycle.
        String randomKey = AssetHelper.randomElement(keys);

        Document document = getDocument(randomKey);

        return document;
    }

    public boolean remove(String id) {
        openIfNeedDB();

        try {
            db.del(id);
            // The document is deleted before its id is removed from the key list; the return
            // inside the try still runs the finally block that closes the database.
            ArrayList<String> keys = db.get(DOC_KEY_COLLECTION, ArrayList.class);
            keys.remove(id);
            db.put(DOC_KEY_COLLECTION, keys);
            return true;
        } catch (SnappydbException e) {
            e.printStackTrace();
        } finally {
            closeIfNeed();
        }
        return false;
    }

}
