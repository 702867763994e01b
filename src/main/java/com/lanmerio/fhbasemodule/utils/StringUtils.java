package com.lanmerio.fhbasemodule.utils;

/**
 * String checks.
 */
public class StringUtils {

    /**
     * A page title worth showing: not empty and not the page's address, which a web view reports
     * as the title of a page that has none.
     */
    public static boolean isValidTitle(String title) {
        return title != null && !title.trim().isEmpty() && !title.contains("://") && !title.startsWith("www.");
    }
}
