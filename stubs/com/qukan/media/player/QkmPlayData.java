package com.qukan.media.player;

/**
 * Stand-in for the QKM player's play report (not served): only the field the app reads.
 */
public class QkmPlayData {
    public String mConnectIpAddr;
}
