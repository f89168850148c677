/*
 * HTTP verbs a request can declare; each request picks one in its constructor.
 */
package com.gartebex.ics.net.rest.request;

public enum HttpMethodType {
    GET, POST, PUT, DELETE;
}
