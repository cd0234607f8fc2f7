package com.dradato;

import org.b.e.a.k;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.http.converter.ByteArrayHttpMessageConverter;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.ResponseErrorHandler;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;

/**
 * The REST template shared by the API clients.
 */
public class ApiTemplates {

    protected static k restTemplate;

    /**
     * JSON through Gson, bytes for images, every status handed back as a response for the client
     * to check, and cookies kept between calls so that a session carries on.
     */
    public static synchronized k getRestTemplate() {
        if (restTemplate == null) {
            if (CookieHandler.getDefault() == null) {
                CookieHandler.setDefault(new CookieManager());
            }
            restTemplate = new k();
            restTemplate.getMessageConverters().add(new ByteArrayHttpMessageConverter());
            restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());
            restTemplate.setErrorHandler(new ResponseErrorHandler() {
                @Override
                public boolean hasError(ClientHttpResponse response) throws IOException {
                    // reading the status is what sends a request that has no body to read, such
                    // as a DELETE
                    response.getRawStatusCode();
                    return false;
                }

                @Override
                public void handleError(ClientHttpResponse response) {
                }
            });
        }
        return restTemplate;
    }
}
