package org.b.c;

import org.springframework.http.ResponseEntity;

/**
 * Stand-in for the shortened name of a response entity that PolyDataClient calls; hands on to
 * Spring Android's ResponseEntity. b() is the body, d() the status (null for one i lacks).
 */
public class l<T> {

    protected final ResponseEntity<T> entity;

    public l(ResponseEntity<T> entity) {
        this.entity = entity;
    }

    public T b() {
        return entity.getBody();
    }

    public i d() {
        for (i status : i.values()) {
            if (status.a() == entity.getStatusCode().value()) {
                return status;
            }
        }
        return null;
    }
}
