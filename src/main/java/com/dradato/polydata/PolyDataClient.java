package com.dradato.polydata;

import android.net.Uri;

import com.dradato.ApiTemplates;

import java.util.List;
import java.util.Map;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

/**
 * Poly data client
 */
public class PolyDataClient {

    protected String baseDomain = "documents.example";

    /**
     * Store name placed after /store/ in every store URL except where a method takes its own poly
     * argument.
     */
    protected String poly = "";

    /**
     * URL scheme prefix joined with "://"; setSchema can swap it, for example to "http".
     */
    protected String schema = "https";

    // last response
    protected ResponseEntity<Response> lastResponse;

    // rest template
    protected RestTemplate restTemplate;

    public PolyDataClient(String baseDomain, String poly) {
        this.baseDomain = baseDomain;
        this.poly = poly;

        // Whether a non-OK status reaches the code below as a response or as a thrown exception
        // depends on this template's error handler; both paths end in false or null.
        restTemplate = ApiTemplates.getRestTemplate();
    }

    /**
     * Uses the poly argument, not the poly field, for the path. Any throwable is printed and
     * leaves the result false; otherwise true only when the store answers OK for the login.
     */
    public synchronized boolean existLogin(String poly, String login) {
        boolean result = false;

        try {
            String url = schema + "://" + baseDomain + "/store/" + poly + "/login/" + login;

            ResponseEntity<Response> resp = restTemplate.getForEntity(url, Response.class);

            lastResponse = resp;

            // Identity comparison works because HttpStatus is an enum; any status other than 200,
            // including other 2xx codes, gives false.
            result = resp.getStatusCode() == HttpStatus.OK;
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return result;
    }

    public String getBaseDomain() {
        return baseDomain;
    }

    public synchronized byte[] getCaptchaImage() {
        byte[] result = null;
        try {
            // Appending the current millisecond time as a query string makes each request URL
            // distinct, so a cached earlier image is not reused.
            String url = schema + "://" + baseDomain + "/captcha" + "?" + System.currentTimeMillis();

            ResponseEntity<byte[]> resp = restTemplate.getForEntity(url, byte[].class);

            // There is no status check and lastResponse is not updated here; the body is returned
            // whatever the status, and null only follows a throwable.
            result = resp.getBody();

        } catch (Throwable t) {
            t.printStackTrace();
        }
        return result;
    }

    /**
     * Returns null both when the request throws and when the OK check fails, so callers cannot
     * tell these apart.
     */
    public synchronized List<String> getCategories() {
        List<String> result;
        ResponseEntity<Response> resp;
        try {
            String url = schema + "://" + baseDomain + "/store/" + poly + "/categories";

            resp = restTemplate.getForEntity(url, Response.class);

            lastResponse = resp;

            // Compares numeric codes, so only exactly 200 continues; the early return leaves
            // result unassigned, which is allowed because the method exits.
            if (resp.getStatusCode().value() != HttpStatus.OK.value()) {
                return null;
            }
        } catch (Throwable t) {
            t.printStackTrace();
            return null;
        }
        // This runs after the try, so an exception from the body or the cast reaches the caller
        // instead of being printed.
        result = (List<String>) resp.getBody().getData();
        return result;
    }

    /**
     * Null on any throwable or when the OK check fails; otherwise the response data is wrapped
     * as a map.
     */
    public synchronized Document getDoc(String docId) {
        Document result;
        try {

            String url = schema + "://" + baseDomain + "/store/" + poly + "/doc/" + docId;

            ResponseEntity<Response> resp = restTemplate.getForEntity(url, Response.class);

            lastResponse = resp;

            if (resp.getStatusCode().value() != HttpStatus.OK.value()) {
                return null;
            }

            result = new Document((Map) resp.getBody().getData());
        } catch (Throwable t) {
            t.printStackTrace();
            result = null;
        }
        return result;
    }

    public ResponseEntity<Response> getLastResponse() {
        return lastResponse;
    }

    /**
     * Builds an optional startkey path segment followed by query filters. For example startkey
     * "k1", category "news" and count 10 give .../new/startkey/k1?&category=news&count=10.
     */
    public synchronized DocumentList getNewDocs(String startkey, String category, String tag, Integer count) {
        DocumentList result;
        try {
            String url = schema + "://" + baseDomain + "/store/" + poly + "/new";

            if (startkey != null) {
                url += "/startkey/" + startkey;
            }

            // The "?" is always added and every filter starts with "&", so the query begins "?&",
            // and with no filters the URL ends in a bare "?".
            url += "?";

            if (category != null) {
                url += "&category=" + category;
            }

            if (tag != null) {
                url += "&tag=" + tag;
            }

            if (count != null) {
                url += "&count=" + count;
            }

            // baseDomain and poly are passed as URI template variables; they only fill braces that
            // happen to appear in the concatenated URL.
            ResponseEntity<Response> resp = restTemplate.getForEntity(url, Response.class, baseDomain, poly);

            lastResponse = resp;

            if (resp.getStatusCode().value() != HttpStatus.OK.value()) {
                return null;
            }

            // A non-list data value makes this cast throw inside the try, which turns it into a
            // null result.
            result = new DocumentList((List) resp.getBody().getData());
        } catch (Throwable t) {
            t.printStackTrace();
            result = null;
        }
        return result;
    }

    public String getPoly() {
        return poly;
    }

    /**
     * Same query building as getNewDocs without the startkey segment; null on failure or when the
     * OK check fails.
     */
    public synchronized DocumentList getRandomDocs(String category, String tag, Integer count) {
        DocumentList result;

        try {
            String url = schema + "://" + baseDomain + "/store/" + poly + "/random";

            url += "?";

            if (category != null) {
                url += "&category=" + category;
            }

            if (tag != null) {
                url += "&tag=" + tag;
            }

            if (count != null) {
                url += "&count=" + count;
            }

            ResponseEntity<Response> resp = restTemplate.getForEntity(url, Response.class, baseDomain, poly);

            lastResponse = resp;

            if (resp.getStatusCode().value() != HttpStatus.OK.value()) {
                return null;
            }

            result = new DocumentList((List) resp.getBody().getData());
        } catch (Throwable t) {
            t.printStackTrace();
            result = null;
        }

        return result;
    }

    public String getSchema() {
        return schema;
    }

    /**
     * Tags come back from /tags and are wrapped in a DocumentList like the document endpoints,
     * with the same null-on-failure rule.
     */
    public synchronized DocumentList getTags() {
        DocumentList result;
        try {
            String url = schema + "://" + baseDomain + "/store/" + poly + "/tags";

            ResponseEntity<Response> resp = restTemplate.getForEntity(url, Response.class);

            lastResponse = resp;

            if (resp.getStatusCode().value() != HttpStatus.OK.value()) {
                return null;
            }

            result = new DocumentList((List) resp.getBody().getData());
        } catch (Throwable t) {
            t.printStackTrace();
            result = null;

        }

        return result;
    }

    public synchronized DocumentList getTopRatioDocs(String category, String tag) {
        DocumentList result;
        try {
            // Same query building as getRandomDocs, but without a count filter; getTopVotesDocs
            // differs only in ending the path with /votes.
            String url = schema + "://" + baseDomain + "/store/" + poly + "/top/ratio";

            url += "?";

            if (category != null) {
                url += "&category=" + category;
            }

            if (tag != null) {
                url += "&tag=" + tag;
            }

            ResponseEntity<Response> resp = restTemplate.getForEntity(url, Response.class);

            lastResponse = resp;

            if (resp.getStatusCode().value() != HttpStatus.OK.value()) {
                return null;
            }

            result = new DocumentList((List) resp.getBody().getData());
        } catch (Throwable t) {
            t.printStackTrace();
            result = null;
        }
        return result;
    }

    public synchronized DocumentList getTopVotesDocs(String category, String tag) {
        DocumentList result;
        try {
            String url = schema + "://" + baseDomain + "/store/" + poly + "/top/votes";

            url += "?";

            if (category != null) {
                url += "&category=" + category;
            }

            if (tag != null) {
                url += "&tag=" + tag;
            }

            ResponseEntity<Response> resp = restTemplate.getForEntity(url, Response.class);

            lastResponse = resp;

            if (resp.getStatusCode().value() != HttpStatus.OK.value()) {
                return null;
            }

            result = new DocumentList((List) resp.getBody().getData());
        } catch (Throwable t) {
            t.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Sends a GET to the session path and never stores lastResponse. It returns true only for
     * status 200, and false when the check fails or anything throws.
     */
    public synchronized boolean isLoggedIn() {
        boolean result = false;

        try {
            String url = schema + "://" + baseDomain + "/store/" + poly + "/session";
            // Passing the URL through Uri parse, buildUpon and build re-serializes it without
            // adding anything.
            Uri.Builder uri = Uri.parse(url).buildUpon();

            ResponseEntity<Response> resp = restTemplate.getForEntity(uri.build().toString(), Response.class);

            result = resp.getStatusCode() == HttpStatus.OK;

        } catch (Throwable t) {
            t.printStackTrace();
        }

        return result;
    }

    /**
     * Unlike the other list calls, there is no OK check here, so the data is wrapped whatever
     * the response; null only when something throws.
     */
    public synchronized DocumentList listComments(String docId, String startkey) {
        DocumentList result;
        try {
            String url = schema + "://" + baseDomain + "/store/" + poly + "/doc/" + docId + "/comment";

            if (startkey != null) {
                // An optional startkey adds a paging segment, for example doc "d1" with startkey
                // "c9" gives .../doc/d1/comment/startkey/c9.
                url += "/startkey/" + startkey;
            }

            ResponseEntity<Response> resp = restTemplate.getForEntity(url, Response.class);
            lastResponse = resp;

            result = new DocumentList((List) resp.getBody().getData());
        } catch (Throwable t) {
            t.printStackTrace();
            result = null;
        }

        return result;
    }

    public synchronized Boolean login(String login, String pass) {
        // Starts as false rather than null, so a throwable yields false, unlike newUser, which
        // returns null on error.
        Boolean result = false;

        try {
            String url = schema + "://" + baseDomain + "/store/" + poly + "/session";
            Uri.Builder uri = Uri.parse(url).buildUpon();

            LoginRequest loginRequest = new LoginRequest();
            loginRequest.setLogin(login);
            loginRequest.setPass(pass);

            // POSTs the LoginRequest as the body; the template's message converters decide how it
            // is serialized.
            ResponseEntity<Response> resp = restTemplate.postForEntity(uri.build().toString(), loginRequest,  Response.class);

            lastResponse = resp;


            result = resp.getStatusCode() == HttpStatus.OK;

        } catch (Throwable t) {
            t.printStackTrace();
        }

        return result;
    }

    /**
     * Sends a DELETE to the session path. Failures are only printed, and the caller gets no result
     * and lastResponse is left unchanged.
     */
    public synchronized void logout() {
        try {
            String url = schema + "://" + baseDomain + "/store/" + poly + "/session";
            Uri.Builder uri = Uri.parse(url).buildUpon();

            restTemplate.delete(uri.build().toString());
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Returns null, not false, when the request throws, so null marks an error and false a
     * completed request that failed the OK check. The poly argument overrides the field for the
     * path.
     */
    public synchronized Boolean newUser(String poly, String login, String pass, String email, String captcha) {
        Boolean result;
        try {

            // POSTs to the same /new path that getNewDocs reads with GET; the HTTP method tells
            // the two apart on this path.
            String url = schema + "://" + baseDomain + "/store/" + poly + "/new";

            RegisterRequest registerRequest = new RegisterRequest();
            registerRequest.setLogin(login);
            registerRequest.setPass(pass);
            registerRequest.setEmail(email);
            registerRequest.setCaptcha(captcha);

            ResponseEntity<Response> resp = restTemplate.postForEntity(url, registerRequest, Response.class);

            lastResponse = resp;

            result = resp.getStatusCode() == HttpStatus.OK;

        } catch (Throwable t) {
            t.printStackTrace();
            result = null;
        }

        return result;
    }

    /**
     * False both on a throwable and when the OK check fails.
     */
    public synchronized Boolean postComment(String docId, String comment) {

        Boolean result = false;

        try {
            // Comments are added by POST to .../doc/{docId}/comment/add, while listComments reads
            // .../doc/{docId}/comment.
            String url = schema + "://" + baseDomain + "/store/" + poly + "/doc/" + docId + "/comment/add";
            Uri.Builder uri = Uri.parse(url).buildUpon();

            CommentRequest commentRequest = new CommentRequest();
            commentRequest.setComment(comment);

            ResponseEntity<Response> resp = restTemplate.postForEntity(uri.build().toString(), commentRequest,  Response.class);

            lastResponse = resp;


            result = resp.getStatusCode() == HttpStatus.OK;

        } catch (Throwable t) {
            t.printStackTrace();
        }

        return result;
    }

    public synchronized DocumentList searchDocs(String query) {
        DocumentList result = null;
        // The query is supplied as the {query} URI variable, so the template encodes it, unlike
        // the concatenated values in the other methods.
        String url = schema + "://" + baseDomain + "/store/" + poly + "/search" + "?query={query}";
        ResponseEntity<Response> resp;
        try {
            resp = restTemplate.getForEntity(url, Response.class, query);
            lastResponse = resp;

            if (resp.getStatusCode().value() != HttpStatus.OK.value()) {
                return null;
            }
        } catch (Throwable t) {
            t.printStackTrace();
            // result is still null at this point, so a throwable returns null.
            return result;
        }
        // Runs outside the try, so a missing body or a non-list data value throws to the caller.
        result = new DocumentList((List) resp.getBody().getData());
        return result;
    }

    public void setBaseDomain(String baseDomain) {
        this.baseDomain = baseDomain;
    }

    /**
     * The setters are not synchronized, unlike the request methods that also write these fields.
     */
    public void setLastResponse(ResponseEntity<Response> lastResponse) {
        this.lastResponse = lastResponse;
    }

    public void setPoly(String poly) {
        this.poly = poly;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }

    /**
     * Null on any throwable or when the OK check fails; otherwise the response data is wrapped
     * as the updated document.
     */
    public synchronized Document vote(String docId, int vote, String deviceId) {
        Document result;
        try {

            String url = schema + "://" + baseDomain + "/store/" + poly + "/doc/" + docId + "/vote/add";

            Uri.Builder uri = Uri.parse(url).buildUpon();

            VoteRequest voteRequest = new VoteRequest();
            // The vote value is sent as given with the device id; no range is checked here.
            voteRequest.setVote(vote);
            voteRequest.setDeviceId(deviceId);

            ResponseEntity<Response> resp = restTemplate.postForEntity(uri.build().toString(), voteRequest, Response.class);

            lastResponse = resp;

            if (resp.getStatusCode().value() != HttpStatus.OK.value()) {
                return null;
            }

            result = new Document((Map) resp.getBody().getData());
        } catch (Throwable t) {
            t.printStackTrace();
            result = null;
        }
        return result;
    }
}
