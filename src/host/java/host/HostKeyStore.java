/*
 * Supplies an AndroidKeyStore security provider for AES keys on the JVM: Generator makes a random
 * key from a KeyGenParameterSpec and files it in the static keys map under its alias, Store looks
 * keys up in that map, and KeyCipher encrypts and decrypts with a stored key by delegating to the
 * JDK's AES/CBC cipher. A key bound to biometric enrolment carries a snapshot of the enrolled
 * fingerprint ids, and every cipher init compares it with the sensor's current ids. install must
 * run before lookups, since the JCA finds these classes through the names registered in the
 * constructor.
 */
package host;

import android.hardware.fingerprint.Fingerprint;
import android.hardware.fingerprint.FingerprintManager;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;

import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.AlgorithmParameters;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.CipherSpi;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * The phone's key store ("AndroidKeyStore", which Robolectric lacks) for AES keys: keys stay inside it (their bytes are
 * not handed out), and a key made with invalidatedByBiometricEnrollment and user authentication stops working, as on a
 * phone, once a fingerprint is added to the sensor (or all are removed) after the key was made.
 */
public final class HostKeyStore extends Provider {
    /**
     * Alias to key, shared by every generator, cipher and store instance; a new key under an
     * existing alias replaces the old one.
     */
    static final Map<String, StoredKey> keys = new ConcurrentHashMap<>();

    /** Puts the key store first among the JVM's providers (again for each sandbox, whose classes it uses). */
    public static void install() {
        // insertProviderAt does nothing when a provider of the same name is already installed, so
        // the old one is removed first; position 1 makes lookups that name no provider reach this
        // one first.
        Security.removeProvider("AndroidKeyStore");
        Security.insertProviderAt(new HostKeyStore(), 1);
    }

    HostKeyStore() {
        super("AndroidKeyStore", "1.0", "the phone's key store");
        // Each entry maps a service type and algorithm to a class the JCA instantiates by name,
        // which is why these nested classes are public.
        put("KeyStore.AndroidKeyStore", Store.class.getName());
        put("KeyGenerator.AES", Generator.class.getName());
        put("Cipher.AES/CBC/PKCS7Padding", KeyCipher.class.getName());
    }

    static Set<Integer> enrolledFingers() {
        Set<Integer> ids = new TreeSet<>();
        // The app's fingerprint service is read on every call, so the ids reflect enrolment at
        // that moment.
        FingerprintManager sensor = RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class);
        for (Fingerprint finger : sensor.getEnrolledFingerprints()) {
            ids.add(finger.getBiometricId());
        }
        return ids;
    }

    /** A key kept in the store; only the store's own cipher uses it. */
    static final class StoredKey implements SecretKey {
        final byte[] bytes;
        final Set<Integer> fingers;  // fingers enrolled when the key was made, or null when enrolment doesn't matter

        StoredKey(byte[] bytes, Set<Integer> fingers) {
            this.bytes = bytes;
            this.fingers = fingers;
        }

        public String getAlgorithm() { return "AES"; }
        public String getFormat() { return null; }
        /**
         * With no encoding returned, the key material cannot be read through the SecretKey
         * interface.
         */
        public byte[] getEncoded() { return null; }
    }

    public static final class Generator extends KeyGeneratorSpi {
        private KeyGenParameterSpec spec;
        private SecureRandom random = new SecureRandom();

        /**
         * Only the KeyGenParameterSpec init is accepted: these two throw, and a spec of another
         * type fails the cast below.
         */
        protected void engineInit(SecureRandom random) { throw new IllegalStateException("needs a KeyGenParameterSpec"); }
        protected void engineInit(int keysize, SecureRandom random) { engineInit(random); }
        protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) {
            spec = (KeyGenParameterSpec) params;
        }

        protected SecretKey engineGenerateKey() {
            byte[] bytes = new byte[16];
            random.nextBytes(bytes);
            // Enrolment is captured only when both flags are set; otherwise fingers stays null and
            // later enrolment changes never affect the key.
            boolean bound = spec.isInvalidatedByBiometricEnrollment() && spec.isUserAuthenticationRequired();
            StoredKey key = new StoredKey(bytes, bound ? enrolledFingers() : null);
            // Generating is also what stores the key, so a key is reachable through Store only
            // after this call.
            keys.put(spec.getKeystoreAlias(), key);
            return key;
        }
    }

    public static final class KeyCipher extends CipherSpi {
        private Cipher cipher;

        private void open(int mode, Key key, AlgorithmParameterSpec params) throws java.security.GeneralSecurityException {
            if (!(key instanceof StoredKey)) {
                throw new java.security.InvalidKeyException("not a key of this store");
            }
            StoredKey stored = (StoredKey) key;
            // Checked on every init: a key made with fingers {1, 2} still works after 2 is removed
            // ({1}), fails once 3 is added ({1, 2, 3} is not contained), and fails when none
            // remain.
            if (stored.fingers != null) {
                Set<Integer> now = enrolledFingers();
                if (now.isEmpty() || !stored.fingers.containsAll(now)) {
                    throw new KeyPermanentlyInvalidatedException();
                }
            }
            // The JDK names the same 16-byte block padding PKCS5Padding; naming SunJCE keeps the
            // lookup from resolving to another provider.
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding", "SunJCE");
            // With null params an encrypting cipher picks a fresh IV, readable through
            // engineGetIV; decrypting needs that IV passed back in.
            cipher.init(mode, new SecretKeySpec(stored.bytes, "AES"), params);
        }

        protected void engineInit(int mode, Key key, SecureRandom random) throws java.security.InvalidKeyException {
            engineInit(mode, key, (AlgorithmParameterSpec) null, random);
        }
        protected void engineInit(int mode, Key key, AlgorithmParameterSpec params, SecureRandom random) throws java.security.InvalidKeyException {
            try {
                open(mode, key, params);
            } catch (java.security.InvalidKeyException e) {
                throw e;
            } catch (java.security.GeneralSecurityException e) {
                throw new java.security.InvalidKeyException(e);
            }
        }
        protected void engineInit(int mode, Key key, AlgorithmParameters params, SecureRandom random) throws java.security.InvalidKeyException {
            try {
                // Parameters are turned into an IvParameterSpec; null passes through as no IV.
                engineInit(mode, key, params == null ? null : params.getParameterSpec(javax.crypto.spec.IvParameterSpec.class), random);
            } catch (java.security.spec.InvalidParameterSpecException e) {
                throw new java.security.InvalidKeyException(e);
            }
        }
        /**
         * Mode and padding are fixed by the registered transformation, so these are ignored.
         */
        protected void engineSetMode(String mode) {}
        protected void engineSetPadding(String padding) {}
        protected int engineGetBlockSize() { return 16; }
        /**
         * These delegate to the cipher built by the last init.
         */
        protected int engineGetOutputSize(int inputLen) { return cipher.getOutputSize(inputLen); }
        protected byte[] engineGetIV() { return cipher.getIV(); }
        protected AlgorithmParameters engineGetParameters() { return cipher.getParameters(); }
        protected byte[] engineUpdate(byte[] input, int offset, int len) { return cipher.update(input, offset, len); }
        protected int engineUpdate(byte[] input, int offset, int len, byte[] output, int outputOffset) throws javax.crypto.ShortBufferException {
            return cipher.update(input, offset, len, output, outputOffset);
        }
        protected byte[] engineDoFinal(byte[] input, int offset, int len) throws javax.crypto.IllegalBlockSizeException, javax.crypto.BadPaddingException {
            return cipher.doFinal(input, offset, len);
        }
        protected int engineDoFinal(byte[] input, int offset, int len, byte[] output, int outputOffset)
                throws javax.crypto.IllegalBlockSizeException, javax.crypto.BadPaddingException, javax.crypto.ShortBufferException {
            return cipher.doFinal(input, offset, len, output, outputOffset);
        }
    }

    public static final class Store extends KeyStoreSpi {
        /**
         * The password is not used; keys come only from Generator, since setting entries throws.
         */
        public Key engineGetKey(String alias, char[] password) { return keys.get(alias); }
        public Certificate[] engineGetCertificateChain(String alias) { return null; }
        public Certificate engineGetCertificate(String alias) { return null; }
        public Date engineGetCreationDate(String alias) { return null; }
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) { throw new UnsupportedOperationException(); }
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { throw new UnsupportedOperationException(); }
        public void engineSetCertificateEntry(String alias, Certificate cert) { throw new UnsupportedOperationException(); }
        public void engineDeleteEntry(String alias) { keys.remove(alias); }
        public Enumeration<String> engineAliases() { return Collections.enumeration(keys.keySet()); }
        public boolean engineContainsAlias(String alias) { return keys.containsKey(alias); }
        public int engineSize() { return keys.size(); }
        public boolean engineIsKeyEntry(String alias) { return keys.containsKey(alias); }
        public boolean engineIsCertificateEntry(String alias) { return false; }
        public String engineGetCertificateAlias(Certificate cert) { return null; }
        /**
         * Nothing is written or read: keys live only in the static map.
         */
        public void engineStore(OutputStream stream, char[] password) {}
        public void engineLoad(InputStream stream, char[] password) {}
    }
}
