package org.b.c;

/**
 * Stand-in for the shortened name of an HTTP status that PolyDataClient calls: the statuses the
 * store answers with, a() being the code.
 */
public enum i {
    OK(200), BAD_REQUEST(400), UNAUTHORIZED(401), NOT_FOUND(404), CONFLICT(409);

    protected final int code;

    i(int code) {
        this.code = code;
    }

    public int a() {
        return code;
    }
}
