/*
 * Lazily builds one RestTemplate and hands that same object to every caller, so its converters,
 * its error handling and the process-wide cookie store are set up only once. Calls share cookies
 * because the first build installs a default CookieManager, which the JDK's HTTP connections
 * consult on every request.
 */
package com.dradato;

import org.springframework.http.client.ClientHttpResponse;
import org.springframework.http.converter.ByteArrayHttpMessageConverter;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.ResponseErrorHandler;
import org.springframework.web.client.RestTemplate;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;

/**
 * The REST template shared by the API clients.
 */
public class ApiTemplates {

    /**
     * Stays null until the first getRestTemplate call; read it through that method so the setup
     * below has been done.
     */
    protected static RestTemplate restTemplate;

    /**
     * JSON through Gson, bytes for images, every status handed back as a response for the client
     * to check, and cookies kept between calls so that a session carries on.
     */
    public static synchronized RestTemplate getRestTemplate() {
        // The method is synchronized, so two threads arriving first together still build only one
        // template.
        if (restTemplate == null) {
            // A cookie handler that is already installed is kept, not replaced.
            if (CookieHandler.getDefault() == null) {
                CookieHandler.setDefault(new CookieManager());
            }
            restTemplate = new RestTemplate();
            // Appended after the template's default converters; RestTemplate tries converters in
            // list order, so a default one that accepts a type is used before these.
            restTemplate.getMessageConverters().add(new ByteArrayHttpMessageConverter());
            restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());
            restTemplate.setErrorHandler(new ResponseErrorHandler() {
                @Override
                public boolean hasError(ClientHttpResponse response) throws IOException {
                    // reading the status is what sends a request that has no body to read, such
                    // as a DELETE
                    response.getRawStatusCode();
                    // False for every status, so a 404 or 401 never throws and handleError is
                    // never reached; callers learn the outcome only from the status of the
                    // response they get back.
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
