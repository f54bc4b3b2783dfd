package com.cylavel.common.keystore;

import android.annotation.TargetApi;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;
import java.security.interfaces.RSAPublicKey;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Provides key management for Android API 23 and above
 */
@Singleton
@TargetApi(Build.VERSION_CODES.M)
public class MarshmallowRsaKeyManager extends LegacyRsaKeyManager {
	
	/**
	 * getPrivateKey2 is inherited. Through virtual dispatch it calls this class's ensureKeyPair,
	 * not the API 19 one.
	 */
	@Inject
	private MarshmallowRsaKeyManager() { }

	/**
	 * Get the public key
	 */
	@Override
	public RSAPublicKey getPublicKey2() throws IOException, InvalidAlgorithmParameterException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, CertificateException {
		ensureKeyPair();

		// Get the entries keys from the Keystore
		KeyStore keyStore=KeyStore.getInstance(PROVIDER_NAME);
		keyStore.load(null);
		// Reads the public key straight from the stored certificate, without fetching the private
		// key entry.
		return (RSAPublicKey)keyStore.getCertificate(KEY_ALIAS).getPublicKey();
	}
	
	/**
	 * Prepare the keys
	 */
	@Override
	protected void ensureKeyPair() throws IOException, InvalidAlgorithmParameterException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, CertificateException {
		
		// Get the entries keys from the Keystore
		KeyStore keyStore=KeyStore.getInstance(PROVIDER_NAME);
		keyStore.load(null);
		
		// If a key does not exist, generate new one
		if (!keyStore.containsAlias(KEY_ALIAS)) {
			// Create a new pair of asymmetric keys
			KeyPairGenerator keyGenerator=KeyPairGenerator.getInstance(ALGORITHM, PROVIDER_NAME);
			
			// PKCS1 encryption padding matches the RSA/ECB/PKCS1Padding cipher in encrypt; the key
			// can only be used with the paddings and digests listed here.
			KeyGenParameterSpec algorithmParameterSpec=new KeyGenParameterSpec.Builder(KEY_ALIAS, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT | KeyProperties.PURPOSE_SIGN)
					.setKeySize(1024) // TODO: determine if 1024 is secure
					.setDigests(KeyProperties.DIGEST_NONE)
					.setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
					.setSignaturePaddings(KeyProperties.SIGNATURE_PADDING_RSA_PKCS1)
					.build();
			
			keyGenerator.initialize(algorithmParameterSpec);
			keyGenerator.generateKeyPair();
		}
	}
}
