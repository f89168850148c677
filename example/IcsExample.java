import com.gartebex.ics.model.Identity;
import com.gartebex.ics.net.Session;
import com.gartebex.ics.net.rest.RestIcsApi;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * A small program using the library: it logs in to the ICS service at the given host and port
 * with a user of the stand-in's sample data, prints the session's identities and primary
 * organisation, checks access to a resource and ends the session.
 * <p>
 * Usage: java -cp &lt;library and its dependencies&gt; example/IcsExample.java host port [username password]
 */
public class IcsExample {

    public static void main(String[] args) throws Exception {
        BasicConfigurator.configure();
        Logger.getRootLogger().setLevel(Level.WARN);

        RestIcsApi api = new RestIcsApi(args[0], Integer.parseInt(args[1]));
        String username = args.length > 3 ? args[2] : "alice";
        String password = args.length > 3 ? args[3] : "alice-pw";
        // Logging in from Northfield University's address brings the organisation into the session.
        Session session = api.createSession(username, password, "192.0.2.1", null);

        System.out.println("Session " + session.getId().getValue());
        for (Identity identity : api.getIdentities(session, false)) {
            System.out.println("  " + identity.getPropertyValue("type") + " " + identity.getId().getValue()
                    + ": " + identity.getPropertyValue("name"));
        }
        Identity organisation = api.getPrimaryOrganisation(session);
        System.out.println("Primary organisation: " + (organisation == null ? "none" : organisation.getPropertyValue("name")));

        String resourceUri = "http://journals.example.org/heart";
        System.out.println("Access to " + resourceUri + ": " + api.authorizedToResourceByUri(session, resourceUri));

        api.terminateSession(session);
        System.out.println("Session ended: " + !api.isSessionValid(session.getId().getValue()));
    }
}
