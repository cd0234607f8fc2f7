/*
 * Runs the client against an in-process server seeded with the bundled scp documents, covering
 * browsing, accounts, comments and votes. Each test gets a fresh server on a free loopback port,
 * so documents, users, votes and sessions never carry over from one test to the next.
 */
package com.dradato.polydata;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import polydata.PolyDataServer;

@RunWith(RobolectricTestRunner.class)
public class PolyDataClientTest {

    PolyDataServer server;

    PolyDataClient client;

    @Before
    public void start() throws Exception {
        // The same JSON the app ships as its first migration, so ids and titles match the
        // assertions: scp-001, scp-002 and scp-003, in that order.
        String seed = new String(Files.readAllBytes(Paths.get("src/main/assets/document/scp/1.json")), "UTF-8");
        server = new PolyDataServer(new Gson().fromJson(seed, List.class));
        // Port 0 lets the system pick a free port, which start returns.
        client = new PolyDataClient("localhost:" + server.start(0), "scp");
        // The test server speaks plain HTTP.
        client.setSchema("http");
    }

    @After
    public void stop() {
        server.stop();
    }

    static List<String> ids(List<Document> documents) {
        List<String> ids = new ArrayList<String>();
        for (Document document : documents) {
            ids.add(document.getId());
        }
        return ids;
    }

    boolean registerAndLogin(String login) {
        byte[] png = client.getCaptchaImage();
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(png, 4));
        // The code is read from the server's only session, the one the client's cookie opened when
        // it asked for the image.
        String code = server.sessions.values().iterator().next().get("captcha");
        return client.newUser("scp", login, "secret", login + "@mail.example", code) && client.login(login, "secret");
    }

    @Test
    public void browse() {
        assertEquals("SCP-001 The Quiet Lamp", client.getDoc("scp-001").get("title"));
        assertNull(client.getDoc("unknown"));
        // Newest first: the seed's last document, scp-003, leads.
        assertEquals(Arrays.asList("scp-003", "scp-002", "scp-001"), ids(client.getNewDocs(null, null, null, null)));
        // Starting at scp-002 in that order and limited to one gives only scp-002.
        assertEquals(Arrays.asList("scp-002"), ids(client.getNewDocs("scp-002", null, null, 1)));
        // scp-002 is the only euclid document, so filtering for safe leaves scp-003 and scp-001.
        assertEquals(Arrays.asList("scp-003", "scp-001"), ids(client.getNewDocs(null, "safe", null, null)));
        // Only scp-001 carries the light tag, so asking for five still yields one.
        assertEquals(Arrays.asList("scp-001"), ids(client.getRandomDocs(null, "light", 5)));
        assertEquals(Arrays.asList("scp-002"), ids(client.getTopVotesDocs("euclid", null)));
        // Matching ignores case: PAPER finds scp-003.
        assertEquals(Arrays.asList("scp-003"), ids(client.searchDocs("PAPER")));
        // Each category comes once, in the order it first appears in the seed.
        assertEquals(Arrays.asList("safe", "euclid"), client.getCategories());
        // JSON numbers come back through Gson as Double, hence 2.0.
        assertEquals(2.0, client.getTags().get(0).get("count"));
    }

    @Test
    public void accounts() {
        client.getCaptchaImage();
        // A wrong code fails, and the login must not exist afterwards.
        assertFalse(client.newUser("scp", "ann", "secret", "ann@mail.example", "wrong"));
        assertFalse(client.existLogin("scp", "ann"));

        // registerAndLogin fetches a fresh image first because the server drops the stored code
        // once it has been checked.
        assertTrue(registerAndLogin("ann"));
        assertTrue(client.existLogin("scp", "ann"));
        assertTrue(client.isLoggedIn());
        client.logout();
        assertFalse(client.isLoggedIn());
        // A wrong password after logout leaves the session logged out.
        assertFalse(client.login("ann", "wrong"));
        assertFalse(client.isLoggedIn());
    }

    @Test
    public void comments() {
        // Posting needs a logged-in session, so it fails before registering.
        assertFalse(client.postComment("scp-001", "first"));
        assertTrue(registerAndLogin("bob"));
        assertTrue(client.postComment("scp-001", "first"));
        assertTrue(client.postComment("scp-001", "second"));

        DocumentList comments = client.listComments("scp-001", null);
        // Comments list in posting order, each tagged with the poster's login.
        assertEquals(Arrays.asList("first", "second"), Arrays.asList(comments.get(0).get("comment"), comments.get(1).get("comment")));
        assertEquals("bob", comments.get(0).get("login"));
        // Passing the second comment's id as the start gives the page from that comment on, itself
        // included.
        DocumentList page = client.listComments("scp-001", comments.get(1).getId());
        assertEquals(1, page.size());
        assertEquals("second", page.get(0).get("comment"));
    }

    @Test
    public void votes() {
        client.vote("scp-002", 5, "device-1");
        client.vote("scp-002", 3, "device-2");
        // device-2's second vote replaces its first, so scp-002 holds 5 and 1: two votes, average
        // (5 + 1) / 2 = 3.
        Document voted = client.vote("scp-002", 1, "device-2");
        assertEquals(2.0, voted.get("votes"));
        assertEquals(3.0, voted.get("ratio"));
        // scp-001 now has one vote of 4.
        client.vote("scp-001", 4, "device-1");

        // By count scp-002 leads, 2 to 1; by ratio scp-001 leads, 4 to 3.
        assertEquals("scp-002", client.getTopVotesDocs(null, null).get(0).getId());
        assertEquals("scp-001", client.getTopRatioDocs(null, null).get(0).getId());
    }
}
