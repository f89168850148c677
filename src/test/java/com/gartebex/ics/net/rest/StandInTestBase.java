package com.gartebex.ics.net.rest;

import com.gartebex.ics.model.Identity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;

import standin.IcsStandIn;

/**
 * Starts a fresh ICS stand-in (stubs/) with the sample data on a free local port before each test,
 * with a RestIcsApi pointed at it, and stops it after.
 */
public abstract class StandInTestBase {

    protected IcsStandIn server;
    protected RestIcsApi api;

    @Before
    public void startStandIn() throws Exception {
        server = IcsStandIn.start(0, "stubs/data/ics-sample.xml");
        api = new RestIcsApi("127.0.0.1", server.getPort());
    }

    @After
    public void stopStandIn() {
        server.stop();
    }

    /** The id values of the identities, in order. */
    protected static List<String> ids(List<Identity> identities) {
        List<String> ids = new ArrayList<String>();
        for (Identity identity : identities) {
            ids.add(identity.getId().getValue());
        }
        return ids;
    }
}
