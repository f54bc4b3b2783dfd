/*
 * Rewrites the property table in place into the 4.0.60 layout over a JDBC Connection supplied by
 * the caller. The whole table is read into a map, and the scan also collects OFX and Orpheus user
 * ids, keyed by value and mapped to their key prefix, plus biometric entries grouped by key
 * prefix. setPropertiesForBiometricUsers then adds the enable, startup and password properties
 * under the prefix of the matching user, and SAVEPASSWORD keys gain a PASSWORD_AUTOCOMPLETE twin.
 * Last, the table is emptied and the whole map is inserted back. @Keep stops code shrinking from
 * removing or renaming the class.
 */
package com.cylavel.mfm.database;

import androidx.annotation.Keep;

import org.apache.commons.lang3.tuple.MutablePair;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Procedures for migrating the stored properties between database versions.
 */
@Keep
public final class MigrationProcedures
{
	/**
	 * matches() must cover the whole key, for example "FI1_U2_USERID".
	 */
	private static final Pattern OFX_USER_ID_PATTERN =
		Pattern.compile("FI.+_U.+_USERID");

	private static final Pattern ORPHEUS_USER_ID_PATTERN =
		Pattern.compile("FI.+_OrpheusUser.+_USERID");

	private static final Pattern BIOMETRIC_USER_PATTERN =
		Pattern.compile("FI.+_BU.+");

	private MigrationProcedures()
	{
	}

	/**
	 * Migrates the properties to version 4.0.60.
	 * Biometric (fingerprint and eyeverify) properties are matched by user id to the ofx and
	 * orpheus users and stored as properties of those users, together with their passwords.
	 * Every save-password property also gets a matching password autocomplete property.
	 */
	public static void migrateData4_0_60(final Connection connection) throws SQLException
	{
		Map<String, String> properties = new HashMap<>();
		Map<String,String> ofxUserIds = new HashMap<>();
		Map<String,String> orpheusUserIds = new HashMap<>();
		HashMap<String, MutablePair<String, String>> fingerprintUsers = new HashMap<>();
		HashMap<String, MutablePair<String, String>> biometricUsers = new HashMap<>();

		final Statement statement = connection.createStatement();
		try
		{
			ResultSet resultSet = statement.executeQuery("SELECT * FROM property");
			try
			{
				while (resultSet.next())
				{
					final String key = resultSet.getString("code");
					final String value = resultSet.getString("value");

					// Every row is kept, including the user id and biometric rows that are only
					// collected below.
					properties.put(key, value);

					// A key containing SAVEPASSWORD skips all the user id and biometric checks.
					final int savePasswordIndex = key.indexOf("SAVEPASSWORD");

					//Collect user ids and biometric users needed to set the biometric properties
					if (savePasswordIndex == -1)
					{
						if (OFX_USER_ID_PATTERN.matcher(key).matches())
						{
							// Maps the user id to its key prefix, so "FI1_U2_USERID" = "bob"
							// stores "bob" -> "FI1_U2_". A second key with the same id overwrites
							// the prefix.
							ofxUserIds.put(value, key.substring(0, key.lastIndexOf("USERID")));
							continue;
						}

						if (ORPHEUS_USER_ID_PATTERN.matcher(key).matches())
						{
							orpheusUserIds.put(value, key.substring(0, key.lastIndexOf("USERID")));
							continue;
						}

						// Fingerprint keys are found anywhere in the key by substring, and they
						// are checked before the BU pattern.
						if (addBiometricUser(fingerprintUsers, key, "fingerprintUserId", value, null))
						{
							continue;
						}

						if (addBiometricUser(fingerprintUsers, key, "fingerprintPassword", null, value))
						{
							continue;
						}

						if (BIOMETRIC_USER_PATTERN.matcher(key).matches())
						{
							if (addBiometricUser(biometricUsers, key, "USERID", value, null))
							{
								continue;
							}

							// A BU key that contains neither USERID nor PASSWORD is kept but not
							// grouped.
							addBiometricUser(biometricUsers, key, "PASSWORD", null, value);

							continue;
						}

						continue;
					}

					//Add the password autocomplete property for the save-password property
					properties.put(key.substring(0, savePasswordIndex) + "PASSWORD_AUTOCOMPLETE", value);
				}
			}
			finally
			{
				resultSet.close();
			}

			//Set biometric properties for the matching ofx and orpheus users
			setPropertiesForBiometricUsers(properties, ofxUserIds, orpheusUserIds, fingerprintUsers, true);
			// Biometric users run second, so for a prefix shared with a fingerprint user, their
			// PASSWORD value replaces the fingerprint one.
			setPropertiesForBiometricUsers(properties, ofxUserIds, orpheusUserIds, biometricUsers, false);

			// Everything is deleted and reinserted, so the new properties and the originals come
			// back from the same map.
			statement.executeUpdate("DELETE FROM property");

			final PreparedStatement insertQuery =
				connection.prepareStatement("INSERT INTO property (code, value) VALUES (?, ?)");
			try
			{
				for (Map.Entry<String, String> entry : properties.entrySet())
				{
					insertQuery.setString(1, entry.getKey());
					insertQuery.setString(2, entry.getValue());
					insertQuery.execute();
				}
			}
			finally
			{
				insertQuery.close();
			}
		}
		finally
		{
			statement.close();
		}
	}

	/**
	 * Keys of the result map are key prefixes, not ids: the biometric user id is looked up among
	 * the Orpheus ids first and then the OFX ids. A biometric entry whose id matches neither is
	 * skipped.
	 */
	private static void setPropertiesForBiometricUsers(
		Map<String, String> properties,
		Map<String, String> ofxUserIds,
		Map<String, String> orpheusUserIds,
		Map<String, MutablePair<String, String>> biometricUsers,
		boolean fingerprint
	)
	{
		for (MutablePair<String, String> biometricUser : biometricUsers.values())
		{
			String userId = orpheusUserIds.get(biometricUser.getLeft());
			if (userId == null)
			{
				userId = ofxUserIds.get(biometricUser.getLeft());
			}

			if (userId != null)
			{
				if (fingerprint)
				{
					properties.put(userId + "fingerprintEnabled", "1");
				}
				else
				{
					properties.put(userId + "eyeverifyEnabled", "1");
				}
				properties.put(userId + "requestBiometricOnStartup", "1");
				properties.put(userId + "SAVEPASSWORD", "1");

				// Without a biometric password key the user's own saved password stays.
				if (biometricUser.getRight() != null)
				{
					properties.put(userId + "PASSWORD", biometricUser.getRight());
				}
			}
		}
	}

	/**
	 * Returns true whenever the key contains keyPostfix, even when both values are null. Values
	 * are merged per prefix and a null never overwrites, so row order does not matter. For
	 * example, "FI1_BU3_USERID" = "bob" and "FI1_BU3_PASSWORD" = "pw" both land under "FI1_BU3_"
	 * as ("bob", "pw").
	 */
	private static boolean addBiometricUser(
		Map<String, MutablePair<String, String>> biometricUsers,
		String key,
		String keyPostfix,
		String userId,
		String password
	)
	{
		final int postfixIndex = key.indexOf(keyPostfix);
		if (postfixIndex == -1)
		{
			return false;
		}

		final String prefix = key.substring(0, postfixIndex);
		final MutablePair<String, String> entry = biometricUsers.get(prefix);
		if (entry == null)
		{
			biometricUsers.put(prefix, MutablePair.of(userId, password));
		}
		else
		{
			if (userId != null)
			{
				entry.setLeft(userId);
			}
			if (password != null)
			{
				entry.setRight(password);
			}
		}

		return true;
	}
}
