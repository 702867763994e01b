package com.lanmerio.net.api;

/**
 * Answers a request in place of the server, with the body for the given url.
 */
public interface ResponseProvider {
    byte[] respond(String url);
}
