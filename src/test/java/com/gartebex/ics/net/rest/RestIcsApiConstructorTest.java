/*
 * Checks RestIcsApi construction and its HTTP layer, against the server that StandInTestBase
 * provides and against local ServerSockets. One test logs in through each constructor. One
 * captures RequestDispatcher's log4j output. One uses sockets that never reply to check timeouts
 * and the connection limit.
 */
package com.gartebex.ics.net.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.gartebex.athens.AthensOrganisations;
import com.gartebex.ics.IcsException;
import com.gartebex.ics.net.rest.request.RequestDispatcher;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.Test;

/**
 * Every RestIcsApi constructor reaches the stand-in; the logging configurator logs slow requests.
 */
public class RestIcsApiConstructorTest extends StandInTestBase {

    @Test
    public void everyConstructorFormReachesTheServer() throws Exception {
        String host = "127.0.0.1";
        int port = server.getPort();
        RestRequestLoggingConfigurator configurator = new RestRequestLoggingConfigurator();
        // The last two numbers of the six-argument forms are the per-host and total connection
        // limits, as requestFiguresReachTheClient shows.
        RestIcsApi[] apis = {
                new RestIcsApi(host, port, "webapp"),
                new RestIcsApi(host, port, configurator),
                new RestIcsApi(host, port, "webapp", new AthensOrganisations()),
                new RestIcsApi(host, port, 1, 5000, 2, 4),
                new RestIcsApi(host, port, 1, 5000, 2, 4, configurator),
                new RestIcsApi(host, port, 1, 5000, 2, 4, new AthensOrganisations())};
        for (RestIcsApi each : apis) {
            // Each API logs in with a sample user, and its session must resolve to id200.
            assertEquals("id200", each.getIndividual(each.createSession("alice", "alice-pw", null, null)).getId().getValue());
        }
    }

    @Test
    public void loggingConfiguratorLogsSlowRequests() throws Exception {
        final List<String> messages = new ArrayList<String>();
        // Records each rendered message. It is attached to RequestDispatcher's logger at DEBUG, so
        // no event is filtered before it reaches the appender.
        AppenderSkeleton appender = new AppenderSkeleton() {
            protected void append(LoggingEvent event) {
                messages.add(event.getRenderedMessage());
            }

            public void close() {
            }

            public boolean requiresLayout() {
                return false;
            }
        };
        Logger logger = Logger.getLogger(RequestDispatcher.class);
        logger.addAppender(appender);
        logger.setLevel(Level.DEBUG);
        try {
            RestRequestLoggingConfigurator configurator = new RestRequestLoggingConfigurator();
            // A maximum request time of 0 is expected to make every request count as slow, so both
            // requests are logged at WARN.
            configurator.setMaximumRequestTime(0);
            configurator.setLoggingLevel("WARN");
            RestIcsApi logged = new RestIcsApi("127.0.0.1", server.getPort(), configurator);
            // One request with a body (the login) and one without, each expected to produce its
            // own message.
            logged.createSession("alice", "alice-pw", null, null, false);
            logged.createSession();
        } finally {
            // Removed in finally so the appender stops collecting even when a request fails.
            logger.removeAppender(appender);
        }
        assertTrue(messages.toString(), messages.toString().contains("REST request with body executed in"));
        assertTrue(messages.toString(), messages.toString().contains("REST request without body executed in"));
    }

    @Test(timeout = 10000)
    public void requestFiguresReachTheClient() throws Exception {
        // Port 0 lets the system pick free ports. With backlog 10, connections complete even
        // though nothing on silent ever replies.
        ServerSocket silent = new ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"));
        ServerSocket holding = new ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"));
        List<Socket> held = new ArrayList<Socket>();
        try {
            try {
                // With 300 as the timeout value and a server that never replies, createSession
                // must end in IcsException rather than hang. The 10000 ms test timeout bounds the
                // whole method.
                new RestIcsApi("127.0.0.1", silent.getLocalPort(), 0, 300, 1, 1).createSession();
                fail();
            } catch (IcsException expected) {
            }
            // Four callers at once against a server that holds each request: the total of three
            // connections, not the per-host four nor commons-httpclient's default of two, is the cap.
            final RestIcsApi limited = new RestIcsApi("127.0.0.1", holding.getLocalPort(), 0, 3000, 4, 3);
            // Four threads each start one request; an IcsException when the held connections are
            // closed is swallowed.
            for (int i = 0; i < 4; i++) {
                new Thread() {
                    public void run() {
                        try {
                            limited.createSession();
                        } catch (IcsException expected) {
                        }
                    }
                }.start();
            }
            // Up to 1500 ms per accept gives the three permitted connections time to arrive.
            holding.setSoTimeout(1500);
            for (int i = 0; i < 3; i++) {
                held.add(holding.accept());
            }
            // A fourth accept within 500 ms must time out. That shows the client opened no fourth
            // connection while the first three were held unanswered.
            holding.setSoTimeout(500);
            try {
                held.add(holding.accept());
                fail("a fourth connection");
            } catch (SocketTimeoutException expected) {
            }
        } finally {
            // Closing the accepted sockets and both servers ends the requests still waiting in the
            // client threads.
            for (Socket socket : held) {
                socket.close();
            }
            silent.close();
            holding.close();
        }
    }
}
