/*
 * Base for the key store managers: subclasses create and look up an RSA key pair and expose both
 * halves, and encrypt uses the private half with PKCS#1 v1.5 padding. Each encrypt call fetches
 * the private key again through getPrivateKey2, which in the subclasses here first creates the key
 * pair if the alias is missing.
 */
package com.cylavel.common.keystore;

import android.annotation.SuppressLint;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public abstract class RsaKeyManager {
	/**
	 * Algorithm name the subclasses pass to KeyPairGenerator.getInstance together with the key
	 * store provider.
	 */
	protected final static String ALGORITHM = "RSA";

	/**
	 * Encrypt data with the private key
	 * @param data The data to encrypt
	 * @return The encrypted data
	 */
	@SuppressLint("GetInstance")
	public byte[] encrypt(byte[] data) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableEntryException, CertificateException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, getPrivateKey2());
		// A single doFinal block: with the 1024-bit keys the subclasses generate, PKCS#1 v1.5
		// padding takes 11 bytes, so data may be at most 128 - 11 = 117 bytes.
		return cipher.doFinal(data);
	}

	/**
	 * Get the public key
	 */
	public abstract RSAPublicKey getPublicKey2() throws IOException, InvalidAlgorithmParameterException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableEntryException, CertificateException, InvalidKeySpecException;

	/**
	 * Get the private key
	 */
	protected abstract PrivateKey getPrivateKey2() throws IOException, InvalidAlgorithmParameterException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableEntryException, CertificateException, InvalidKeySpecException;
}
