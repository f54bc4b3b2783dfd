package com.cylavel.common.keystore;

import android.annotation.TargetApi;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;

import com.cylavel.common.android.AppContext;

import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.security.interfaces.RSAPublicKey;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.inject.Inject;
import javax.inject.Singleton;
import javax.security.auth.x500.X500Principal;

/**
 * Provides RSA key management in the Android key store for API 19
 */
@Singleton
@TargetApi(Build.VERSION_CODES.KITKAT)
public class LegacyRsaKeyManager extends RsaKeyManager {
	/**
	 * Both managers use this alias. A pair already stored under it is reused, whichever class
	 * created it.
	 */
	static final String KEY_ALIAS = "RSA_KEY";
	static final String PROVIDER_NAME = "AndroidKeyStore";
	
	@Inject
	LegacyRsaKeyManager() { }
	
	/**
	 * Get the public key
	 */
	@Override
	public RSAPublicKey getPublicKey2() throws IOException, InvalidAlgorithmParameterException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableEntryException, CertificateException {
		// Creates the pair on first use, so the lookup below always finds the alias.
		ensureKeyPair();

		// Get the entries keys from the Keystore
		KeyStore keyStore=KeyStore.getInstance(PROVIDER_NAME);
		// The AndroidKeyStore must be loaded, with no stream, before its entries can be read.
		keyStore.load(null);
		// Throws ClassCastException if the alias holds an entry other than a private key entry.
		KeyStore.PrivateKeyEntry privateKeyEntry=(KeyStore.PrivateKeyEntry)keyStore.getEntry(KEY_ALIAS, null);
		return (RSAPublicKey)privateKeyEntry.getCertificate().getPublicKey();
	}

	@Override
	protected PrivateKey getPrivateKey2() throws IOException, InvalidAlgorithmParameterException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableEntryException, CertificateException {
		ensureKeyPair();

		// Get the entries keys from the Keystore
		KeyStore keyStore=KeyStore.getInstance(PROVIDER_NAME);
		keyStore.load(null);
		KeyStore.PrivateKeyEntry privateKeyEntry=(KeyStore.PrivateKeyEntry)keyStore.getEntry(KEY_ALIAS, null);
		return privateKeyEntry.getPrivateKey();
	}

	/**
	 * Prepare the keys
	 */
	protected void ensureKeyPair() throws IOException, InvalidAlgorithmParameterException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, CertificateException {

		// Get the entries keys from the Keystore
		KeyStore keyStore=KeyStore.getInstance(PROVIDER_NAME);
		keyStore.load(null);

		// If a key does not exist, generate new one
		if(!keyStore.containsAlias(KEY_ALIAS)) {
			// Create a new pair of asymmetric keys
			KeyPairGenerator keyGenerator=KeyPairGenerator.getInstance(ALGORITHM, PROVIDER_NAME);
			// The certificate runs from now until one year later. ensureKeyPair checks only that
			// the alias exists, not these dates.
			Calendar end=new GregorianCalendar();
			end.add(Calendar.YEAR, 1); // valid for 1 year
			// The API 19 spec needs a context; subject and serial number are fixed values for the
			// generated certificate.
			KeyPairGeneratorSpec algorithmParameterSpec=new KeyPairGeneratorSpec.Builder(AppContext.application)
					.setAlias(KEY_ALIAS).setKeySize(1024) // TODO: determine if 1024 is secure
					.setSubject(new X500Principal("CN=" + KEY_ALIAS)).setSerialNumber(BigInteger.ONE)
					.setStartDate(new Date()).setEndDate(end.getTime())
					.build();
			keyGenerator.initialize(algorithmParameterSpec);
			// The provider stores the new pair under KEY_ALIAS. The returned pair is not kept,
			// because callers read it back from the key store.
			keyGenerator.generateKeyPair();
		}
	}
}
