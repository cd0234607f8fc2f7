package com.snappydb;

/**
 * Stand-in for SnappyDB's exception (its native storage does not load on this JVM).
 */
public class SnappydbException extends Exception {

    public SnappydbException(String message) {
        super(message);
    }

    public SnappydbException(Throwable cause) {
        super(cause);
    }
}
