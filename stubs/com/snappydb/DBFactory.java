package com.snappydb;

import android.content.Context;

import org.iq80.leveldb.Options;
import org.iq80.leveldb.impl.Iq80DBFactory;

import java.io.File;

/**
 * Stand-in for SnappyDB's factory: a LevelDB database (org.iq80.leveldb) in a folder of that
 * name under the app's files dir.
 */
public class DBFactory {

    /**
     * SnappyDB also opens by folder path or default name.
     */
    public static DB open(Context context, String name) throws SnappydbException {
        try {
            File folder = new File(context.getFilesDir(), name);
            return new DB(Iq80DBFactory.factory.open(folder, new Options().createIfMissing(true)));
        } catch (Exception e) {
            throw new SnappydbException(e);
        }
    }
}
