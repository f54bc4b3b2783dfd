/*
 * Provides the RSA key pair for RsaKeyManager without a platform key store. Both getters call
 * ensureKeyPair, which on its first call either reads a serialized KeyPair from a file in the
 * app's files directory or generates a 1024-bit pair and writes it to that file. The result is
 * cached in keyPair, so the file is read or written at most once for each instance.
 */
package com.cylavel.mfm.keystore;

import com.cylavel.common.android.AppContext;
import com.cylavel.common.keystore.RsaKeyManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.interfaces.RSAPublicKey;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * RSA key management below API 19, where there is no Android key store: the pair is made in
 * software on first use and kept in the app's private files, so later runs reuse it.
 */
@Singleton
public class PreKitKatRsaKeyManager extends RsaKeyManager {
	private static final String KEY_FILE = "rsa_key_pair";

	/**
	 * Null until the first ensureKeyPair call, and read or set only inside that synchronized
	 * method.
	 */
	private KeyPair keyPair;

	@Inject
	PreKitKatRsaKeyManager() { }

	@Override
	public RSAPublicKey getPublicKey2() throws IOException, NoSuchAlgorithmException {
		// The cast assumes that the stored or generated pair holds an RSA public key; any other
		// key type fails here with ClassCastException.
		return (RSAPublicKey) ensureKeyPair().getPublic();
	}

	@Override
	protected PrivateKey getPrivateKey2() throws IOException, NoSuchAlgorithmException {
		return ensureKeyPair().getPrivate();
	}

	/**
	 * Synchronized so that two first calls at the same time cannot both generate a pair and
	 * overwrite each other's file.
	 */
	private synchronized KeyPair ensureKeyPair() throws IOException, NoSuchAlgorithmException {
		if (keyPair == null) {
			final File file = new File(AppContext.application.getFilesDir(), KEY_FILE);
			if (file.exists()) {
				try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
					// A file that exists but does not hold a KeyPair fails with
					// ClassCastException, and a truncated file fails with an IOException; in both
					// cases no new pair is generated.
					keyPair = (KeyPair) in.readObject();
				} catch (ClassNotFoundException e) {
					// Wrapped so that callers only need to handle the IOException this method
					// declares.
					throw new IOException(e);
				}
			} else {
				// Same key size as the key store managers.
				final KeyPairGenerator generator = KeyPairGenerator.getInstance(ALGORITHM);
				generator.initialize(1024);
				keyPair = generator.generateKeyPair();
				// keyPair is already set before this write. If the write throws, this instance
				// keeps using a pair that was never saved, and the next run generates a different
				// pair.
				try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
					out.writeObject(keyPair);
				}
			}
		}
		return keyPair;
	}
}
