/*
 * Only the members this program calls are here; SnappyDB's DB also has typed getters and setters,
 * key search, and destroy.
 */
package com.snappydb;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;
import com.esotericsoftware.kryo.util.DefaultInstantiatorStrategy;

import org.objenesis.strategy.StdInstantiatorStrategy;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for SnappyDB's database: the called members, on LevelDB, with values serialized by
 * Kryo.
 */
public class DB {

    protected final org.iq80.leveldb.DB store;

    protected final Kryo kryo = new Kryo();

    public DB(org.iq80.leveldb.DB store) {
        this.store = store;
        kryo.setRegistrationRequired(false);
        kryo.setInstantiatorStrategy(new DefaultInstantiatorStrategy(new StdInstantiatorStrategy()));
    }

    protected static byte[] key(String key) {
        return key.getBytes(StandardCharsets.UTF_8);
    }

    public void put(String key, Object value) throws SnappydbException {
        try {
            Output output = new Output(256, -1);
            kryo.writeClassAndObject(output, value);
            store.put(key(key), output.toBytes());
        } catch (RuntimeException e) {
            throw new SnappydbException(e);
        }
    }

    /**
     * Throws when nothing is stored under the key.
     */
    public <T> T get(String key, Class<T> type) throws SnappydbException {
        byte[] bytes;
        try {
            bytes = store.get(key(key));
        } catch (RuntimeException e) {
            throw new SnappydbException(e);
        }
        if (bytes == null) {
            throw new SnappydbException("Not found: " + key);
        }
        try {
            return type.cast(kryo.readClassAndObject(new Input(bytes)));
        } catch (RuntimeException e) {
            throw new SnappydbException(e);
        }
    }

    public <T> T getObject(String key, Class<T> type) throws SnappydbException {
        return get(key, type);
    }

    public boolean exists(String key) throws SnappydbException {
        try {
            return store.get(key(key)) != null;
        } catch (RuntimeException e) {
            throw new SnappydbException(e);
        }
    }

    public void del(String key) throws SnappydbException {
        try {
            store.delete(key(key));
        } catch (RuntimeException e) {
            throw new SnappydbException(e);
        }
    }

    public void close() throws SnappydbException {
        try {
            store.close();
        } catch (Exception e) {
            throw new SnappydbException(e);
        }
    }
}
