package com.lanmerio.funhot.business.h5.action;

/**
 * Handler for one kind of in-page URL scheme.
 */
public interface UrlAction {

    /**
     * handle url
     * @param url the url to handle
     * @return if url deal with, return true.
     */
    boolean handle(String url);
}
