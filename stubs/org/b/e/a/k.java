package org.b.e.a;

import org.b.c.l;
import org.springframework.web.client.RestTemplate;

/**
 * Stand-in for the shortened name of a REST template that PolyDataClient calls: Spring Android's
 * RestTemplate with the short calls handed on to it.
 */
public class k extends RestTemplate {

    /** GETs an entity. */
    public <T> l<T> a(String url, Class<T> type, Object... uriVariables) {
        return new l<T>(getForEntity(url, type, uriVariables));
    }

    /** POSTs the body as an entity. */
    public <T> l<T> a(String url, Object body, Class<T> type) {
        return new l<T>(postForEntity(url, body, type));
    }

    /** DELETEs. */
    public void a(String url) {
        delete(url);
    }
}
