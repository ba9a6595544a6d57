/*
 * Exercises HttpClient against a StubServer started fresh for each test. call sends a request and
 * then blocks in waitFor until a callback has fired, so every assertion sees a finished response.
 * The config test shows several things: an empty sid yields a new user and a new sid, sending that
 * sid back returns the same session and tab list, and the sid also works for the tab config. An
 * unknown sid ends in onError with the server's NO_USER code and a message.
 */
package com.garrilix.net;

import com.garrilix.net.config.NetConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import server.ServerTestSupport;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
    private StubServer server;

    static class Result implements HttpClient.HttpCallback<Object> {
        /**
         * Stays null until either callback fires; call waits on this flag.
         */
        Boolean success;
        Object data;
        int code;
        String msg;

        @Override
        public void onSuccess(Object data, int code, String msg) {
            this.success = true;
            this.data = data;
            this.code = code;
        }

        @Override
        public void onError(boolean serverError, int code, String msg) {
            this.success = false;
            this.code = code;
            this.msg = msg;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = ServerTestSupport.start();
    }

    @After
    public void tearDown() {
        ServerTestSupport.stop(server);
    }

    private Result call(String path, String... params) throws Exception {
        Result r = new Result();
        // Data is requested as Object, so the assertions read JSON objects as Map and numbers as
        // Double; this is why isNew is compared with 1.0.
        new HttpClient().send(path, Object.class, r, params);
        ServerTestSupport.waitFor(() -> r.success != null, 0);
        return r;
    }

    @Test
    public void configLoadGivesSidThatASecondCallSeesAgain() throws Exception {
        Result first = call(NetConfig.CONFIG, "sid", "");
        assertEquals(Boolean.TRUE, first.success);
        String sid = (String) ((Map) first.data).get("sid");
        assertFalse(sid.isEmpty());
        assertEquals(1.0, ((Map) ((Map) first.data).get("userData")).get("isNew"));

        Result second = call(NetConfig.CONFIG, "sid", sid);
        assertEquals(Boolean.TRUE, second.success);
        assertEquals(sid, ((Map) second.data).get("sid"));
        assertEquals(((Map) first.data).get("tabList"), ((Map) second.data).get("tabList"));

        Result tabs = call(NetConfig.TAB_CONFIG, "sid", sid);
        assertEquals(Boolean.TRUE, tabs.success);
        assertTrue(!((List) ((Map) tabs.data).get("list")).isEmpty());

        // A second load with an empty sid creates another user, so its sid must differ from the
        // first.
        assertNotEquals(sid, ((Map) call(NetConfig.CONFIG, "sid", "").data).get("sid"));
        assertEquals(Boolean.FALSE, ((Map) call(NetConfig.UPDATE, "version_code", "1").data).get("update"));
    }

    @Test
    public void unknownSidGetsError() throws Exception {
        Result r = call(NetConfig.TAB_CONFIG, "sid", "no-such-sid");
        assertEquals(Boolean.FALSE, r.success);
        assertEquals(StubServer.NO_USER, r.code);
        assertFalse(r.msg.isEmpty());
    }
}
