/*
 * Builds a TLS SSLSocketFactory from a BKS keystore asset that serves as both the key store and
 * the trust store, and caches it in a static field so later calls reuse it. The no-argument getter
 * opens the asset through AssetsUtils and the Context overload opens it from the context's assets.
 * The socket helpers create sockets from the factory. The stream overload closes the stream it is
 * given whether or not it builds a factory.
 */
package com.alratec.communication.utils;

import android.content.Context;

import java.io.InputStream;
import java.net.Socket;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class SSLUtils {
	final static String KEY_STORE_FILE_NAME = "keystore.bks";
	final static String KEY_PASSWORD = "";
	final static String AGREEMENT = "TLS";
	final static String NAME = "174d07846b737df9f8ad9d22a2ba08d458d942281537c8d654bb3cc32b70602157d4b1c5e95bcd5b06999d075361d53d";
	final static String STORE_TYPE = "BKS";
	final static String KEY_MANAGER = "X509";
	final static String TRUST_MANAGER = "X509";

	/**
	 * Set by the first successful build and returned by every later call; it stays null after a
	 * failed build, so the next call tries again.
	 */
	private static SSLSocketFactory factory;

	/**
	 * Any failure, including an absent asset, yields null rather than an exception.
	 */
	public static SSLSocketFactory getSSLSocketFactory() {
		try {
			InputStream inputStream = AssetsUtils
					.getAssetFileInputStream(KEY_STORE_FILE_NAME);
			if (inputStream == null) {
				return null;
			} else {

				return getSSLSocketFactory(inputStream);

			}
		} catch (Exception e) {
			return null;
		}
	}

	public static final SSLSocketFactory getSSLSocketFactory(InputStream is)
			throws Exception {
		// Once cached, the stream is only closed, not read, so a different keystore passed later
		// has no effect.
		if (factory != null) {
			if (is != null) {
				is.close();
			}
			return factory;
		}

		try {
			KeyStore keyStore = KeyStore.getInstance(STORE_TYPE);
			// The same keystore feeds both factories below, so its certificates decide which
			// servers are trusted and its keys are the ones presented to them.
			keyStore.load(is, null);

			KeyManagerFactory keyManageFactory = KeyManagerFactory
					.getInstance(KEY_MANAGER);
			keyManageFactory.init(keyStore, KEY_PASSWORD.toCharArray());

			TrustManagerFactory trustManagerFactory = TrustManagerFactory
					.getInstance(TRUST_MANAGER);
			trustManagerFactory.init(keyStore);

			// A null SecureRandom lets the provider pick its default source.
			SSLContext sslContext = SSLContext.getInstance(AGREEMENT);
			sslContext.init(keyManageFactory.getKeyManagers(),
					trustManagerFactory.getTrustManagers(), null);

			factory = sslContext.getSocketFactory();

		} catch (Exception e) {
			// a keystore that cannot be loaded leaves the factory unset
		} finally {
			if (is != null) {

				is.close();

			}
		}
		return factory;
	}

	public static Socket getSecureSocket(InputStream is) throws Exception {
		SSLSocketFactory ssFactory = getSSLSocketFactory(is);
		Socket socket = null;
		if (ssFactory != null) {
			// The no-argument createSocket returns an unconnected socket, so the caller must
			// connect it.
			socket = ssFactory.createSocket();
		}
		return socket;
	}

	/**
	 * Unlike the no-argument getter, a missing asset makes open throw an IOException out of this
	 * method.
	 */
	public static Socket getSecureSocket(Context context) throws Exception {
		SSLSocketFactory ssFactory = getSSLSocketFactory(context.getAssets()
				.open(KEY_STORE_FILE_NAME));
		Socket socket = null;
		if (ssFactory != null) {
			socket = ssFactory.createSocket();
		}
		return socket;
	}

}
