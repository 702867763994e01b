/*
 * Holds the module's version string plus mutable static switches and an interval, each switch
 * defaulting to true.
 */
package com.lanmerio.reportmodule.config;

public class ReportConfig {
    public static final String version = "1.0.0";
    public static boolean reportEnabled = true;
    public static boolean uploadEnabled = true;
    public static boolean encodeEnabled = true;
    public static int batchInterval = 30;
}
