package com.gartebex.ics.net.rest;

import java.util.List;

/**
 * The <code>Utils</code> class contains supporting methods used by ICS
 */
public class Utils {

    /**
     * A simple utility method to convert the lines of a message to a single string. Each message
     * in the list to be separated by a line separtor.
     * 
     * @param messages <code>List<String></code>
     * @param seperator <code>String</code> usually should be the "\n" character
     * @return <code>String</code>
     */
    public final static String responseMessagesToString(List<String> messages, String seperator) {
        // The separator goes only between messages, never before the first or after the last. For
        // example, ["a", "b"] with "\n" gives "a\nb", and an empty list gives "". The list must
        // not be null.
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (String message : messages) {
            if (!first) {
                sb.append(seperator);
            }
            first = false;
            sb.append(message);
        }
        return sb.toString();
    }

    /**
     * A simple utility method to convert the lines of a message and the response code to a single 
     * string. All messages in the list to be separated by a line separtor.
     * 
     * @param responseCode <code>ResponseCode</code> may be <code>null</code>
     * @param messages <code>List<String></code>
     * @param seperator <code>String</code> usually should be the "\n" character
     * @return <code>String</code>
     */
    public final static String responseMessagesToString(ResponseCode responseCode, List<String> messages, String seperator) {
        StringBuilder sb = new StringBuilder();
        // A code, when given, forms the first line, so the separator also comes before the first
        // message: "Error: <value> - <description>\na". A null code gives the same result as the
        // two-argument overload.
        boolean first = true;
        if (responseCode != null) {
            sb.append("Error: " + responseCode.value() + " - " + responseCode.description());
            first = false;
        }
        for (String message : messages) {
            if (!first) {
                sb.append(seperator);
            }
            first = false;
            sb.append(message);
        }
        return sb.toString();
    }

}
