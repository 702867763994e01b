/*
 * Builds an SSLSocketFactory whose context checks server certificates against the platform's
 * default trust store.
 */
package com.lanmerio.net.ssl;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class SslFactory {

	public static SSLSocketFactory createSocketFactory() {
		SSLSocketFactory ssfFactory;
		try {
			SSLContext sc = SSLContext.getInstance("SSL");
			// Null key managers mean the context presents no client certificate.
			sc.init(null, createTrustManagers(), new SecureRandom());
			ssfFactory = sc.getSocketFactory();
		} catch (Exception e) {
			// Any failure, such as an unavailable protocol or trust algorithm, reaches callers as
			// a RuntimeException wrapping the cause.
			throw new RuntimeException(e);
		}
		return ssfFactory;

	}

	// Trust managers backed by the platform's default trust store
	private static TrustManager[] createTrustManagers() throws GeneralSecurityException {
		TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		factory.init((KeyStore) null);
		return factory.getTrustManagers();
	}
}
