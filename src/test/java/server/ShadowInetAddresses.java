package server;

import android.net.InetAddresses;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric takes any name that resolves for a numeric address; a device takes only literals.
 * The OSS SDK chooses between an IP and a host name endpoint by it, and the server stand-in hands
 * out a host name (see ApiServer's content/pre_send). Registered in robolectric.properties.
 */
@Implements(InetAddresses.class)
public class ShadowInetAddresses {
    @Implementation
    public static boolean isNumericAddress(String address) {
        return com.google.common.net.InetAddresses.isInetAddress(address);
    }
}
