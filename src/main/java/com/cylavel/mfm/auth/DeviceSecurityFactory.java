/*
 * Builds the device-security block attached to auth requests: an encoded RSA public key, a
 * server-clock timestamp and a signature over the client uid, activation id and that timestamp.
 * Any failure is logged and yields null, so requests then carry no device-security block.
 */
package com.cylavel.mfm.auth;

import android.util.Base64;

import com.cylavel.common.keystore.RsaKeyManager;
import com.cylavel.common.lang.Log2;
import com.cylavel.common.lang.NumberParser;
import com.cylavel.mfm.ActivationId;
import com.cylavel.mfm.auth.json.AuthDeviceSecurityInfo;
import com.cylavel.mfm.iws.IwsScoped;
import com.cylavel.mfm.ofx.OfxUtil;
import org.apache.commons.codec.digest.DigestUtils;

import java.security.interfaces.RSAPublicKey;

import javax.inject.Inject;

@IwsScoped
public class DeviceSecurityFactory {
	private static final Log2 LOG = Log2.LogFactory.create();

	@ActivationId
	@Inject
	private String activationId;

	@Inject
	private RsaKeyManager keyProvider;

	@Inject
	private ServerClock clock;

	AuthDeviceSecurityInfo createDeviceSecurityInfo() {
		try {
			AuthDeviceSecurityInfo deviceSecurity = new AuthDeviceSecurityInfo();
			RSAPublicKey pubKey = keyProvider.getPublicKey2();

			// Modulus is padded to 1024 bits and Exponent is encoded in variable bit length
			final byte[] rsaPublicKeyRawFormatString =
				(Base64.encodeToString(NumberParser.toFixedBytes(pubKey.getModulus(), 128), Base64.NO_WRAP) + "." +
					Base64.encodeToString(pubKey.getPublicExponent().toByteArray(), Base64.NO_WRAP)).getBytes("UTF-8");

			deviceSecurity.publicKey = Base64.encodeToString(rsaPublicKeyRawFormatString, Base64.NO_WRAP);

			// The timestamp is set before hashing because it is part of the signed text; sending
			// the same value lets the receiver rebuild that text.
			deviceSecurity.timeStampUtc = clock.getServerTimeString();
			final byte[] data =
				DigestUtils.sha256(
					Base64.encodeToString(
						(OfxUtil.clientUid + "." + activationId + "." + deviceSecurity.timeStampUtc).getBytes("UTF-8"),
						Base64.NO_WRAP
					)
				);

			final byte[] sign = keyProvider.encrypt(data);
			deviceSecurity.sign = Base64.encodeToString(sign, Base64.NO_WRAP);

			return deviceSecurity;
		} catch (Throwable e) {
			LOG.error(e);
			return null;
		}
	}

}
