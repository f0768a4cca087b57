/*
 * Checks the JCClient session: login and logout each pass through a transitional state and finish
 * only when the looper is idled, with each transition recorded as "client old>new". The worked
 * trace maps 1 to idle, 2 to logging in, 3 to logged in and 4 to logging out. It also covers
 * creating a client right after destroy, a refused user id, and a client whose engine fails to
 * start.
 */
package com.zenrimex.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

/** S1: the client session over the engine stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ClientSessionTest {
    private final StandInHarness h = new StandInHarness();

    @After
    public void tearDown() {
        h.tearDown();
    }

    @Test
    public void loginAndLogout() {
        // The engine needs one of these ABIs to start; loginRefused shows that with arm64-v8a
        // alone the client stays uninitialised.
        assertTrue("the engine accepts " + Arrays.toString(Build.SUPPORTED_ABIS),
                Arrays.asList(Build.SUPPORTED_ABIS).contains("x86") || Arrays.asList(Build.SUPPORTED_ABIS).contains("armeabi-v7a"));
        JCClient client = h.createClient();
        assertEquals(JCClient.STATE_IDLE, client.getState());

        client.setConfig(JCClient.CONFIG_KEY_SERVER_ADDRESS, "http://stand.in");
        assertTrue(client.login("guest01", "secret"));
        assertEquals("answered later, never inside the request", JCClient.STATE_LOGINING, client.getState());
        StandInHarness.idle();
        // Login from idle gives 1>2 while the request is out, then 2>3 and the login event once
        // the answer is delivered.
        assertEquals(Arrays.asList("client 1>2", "client 2>3", "login true 0"), h.events);
        assertEquals(JCClient.STATE_LOGINED, client.getState());
        assertEquals("guest01", client.getUserId());

        h.events.clear();
        assertTrue(client.logout());
        assertEquals(JCClient.STATE_LOGOUTING, client.getState());
        StandInHarness.idle();
        assertEquals(Arrays.asList("client 3>4", "client 4>1", "logout 0"), h.events);
        assertEquals(JCClient.STATE_IDLE, client.getState());

        h.login("bob");
        // A login made right after logout, before the idle, is accepted and kept; once the logout
        // completes, the client ends logged in as carol.
        assertTrue(client.logout());
        assertTrue("kept until the logout completes", client.login("carol", "secret"));
        StandInHarness.idle();
        assertEquals(JCClient.STATE_LOGINED, client.getState());
        assertEquals("carol", client.getUserId());
    }

    @Test
    public void createRightAfterDestroy() {
        JCClient old = h.createClient();
        JCClient.destroy();
        // destroy posts its teardown, so creating again before that runs must still give a new
        // client that logs in.
        assertNotSame("a new client, before the posted teardown runs", old, h.createClient());
        h.login("guest01");
        assertEquals(Arrays.asList("client 1>2", "client 2>3", "login true 0"), h.events);
    }

    @Test
    public void loginRefused() {
        JCClient client = h.createClient();
        // An id with a space and punctuation returns false at once, yet the failure is still
        // reported later with REASON_INVALID_PARAM.
        assertFalse("an id outside the rule", client.login("bad id!", "secret"));
        StandInHarness.idle();
        assertEquals(Arrays.asList("login false " + JCClient.REASON_INVALID_PARAM), h.events);
        assertEquals(JCClient.STATE_IDLE, client.getState());

        // Not initialised: destroyed, then created again while the engine refuses to start.
        JCClient.destroy();
        // Idling lets the posted teardown run, so the next create really tries to start the engine
        // again.
        StandInHarness.idle();
        // With only arm64-v8a reported, the engine fails to start and the client is created in
        // NOT_INIT.
        ShadowBuild.setSupportedAbis(new String[]{"arm64-v8a"});
        client = h.createClient();
        assertEquals(JCClient.STATE_NOT_INIT, client.getState());
        h.events.clear();
        assertFalse(client.login("guest01", "secret"));
        StandInHarness.idle();
        assertEquals("a client that failed to start registers no callback", 0, h.events.size());
        assertEquals("stays uninitialised, so a second login is refused too", JCClient.STATE_NOT_INIT, client.getState());
    }
}
