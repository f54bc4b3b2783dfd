/*
 * Owns the app's embedded H2 database, whose files are encrypted with AES, and moves its schema
 * and data through one DataSource that the JdbcTemplate, the named-parameter helper and the
 * transaction manager all share. The changeset versions are read from the app assets at class load
 * and sorted in numeric order. That makes VERSIONS the upgrade path, and its last entry is the
 * version written to DATABASE_VERSION. initialize() must run before the read and write methods: it
 * re-keys old files, checks for the property table and applies missing changesets. If any of those
 * steps fails, it deletes the files and rebuilds the schema from the first changeset. saveAll
 * replaces all properties, members and mail in one transaction.
 */
package com.cylavel.mfm.database;

import android.content.res.AssetManager;

import com.google.common.base.Throwables;
import com.google.common.base.Preconditions;
import com.google.common.base.Charsets;
import com.cylavel.common.android.AppContext;
import com.cylavel.common.android.AppResources;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.lang.CollectionHelper;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.common.lang.Log2;
import com.cylavel.common.lang.SafeFiles;
import com.cylavel.common.lang.DoubleKeyMap;
import com.cylavel.mfm.Base64Codec;
import com.cylavel.mfm.Member;
import com.cylavel.mfm.WebLinkHelper;
import com.cylavel.mfm.messages.MessageRecord;
import com.cylavel.mfm.ofx.MailMessage;
import com.cylavel.ofxclmobile.R;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

import java.io.File;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.inject.Singleton;
import javax.sql.DataSource;

import org.h2.tools.ChangeFileEncryption;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.TransactionStatus;

/**
 * Manages all interaction with the database.
 * Schema changes are SQL changeset files in CHANGESETS_DIR, named "<version>.sql"; they are
 * applied in version order.
 */
@Singleton
public class DatabaseManager
{
	private static final Log2 LOG = Log2.LogFactory.create();

	/**
	 * An object that calls the most commonly used API in the JDBC source in a simple manner.
	 */
	public final JdbcTemplate jdbcTemplate;

	/**
	 * Named-parameter wrapper built on jdbcTemplate, so it runs on the same data source.
	 */
	public final org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate queryHelper;

	/**
	 * Transaction template for database queries.
	 */
	public final org.springframework.transaction.support.TransactionTemplate transactionTemplate;

	/**
	 * DB_NAME is the file base name in the JDBC URL and the name passed to ChangeFileEncryption.
	 * DB_USER is the login, and it is also the user whose password recoverFromEncryption resets.
	 */
	private static final String
		DB_NAME = "mfm",
		DB_USER = "mfm_user";

	/**
	 * These names must match DB_NAME. The list drives the legacy-file move, the legacy check and
	 * the deletion in shutdown.
	 */
	private static final String[] DB_FILES = new String[] {
		"mfm.mv.db",
		"mfm.lock.db",
		"mfm.trace.db"
	};

	/**
	 * Asset folder of SQL scripts. Each file name without ".sql" is taken as a version.
	 */
	static final String CHANGESETS_DIR = "database_changesets";

	/**
	 * Computed once at class load from the activation id resource. The result is deterministic, so
	 * the same id reopens the same files on every launch. It serves as both the user password and
	 * the file password.
	 */
	private static final String DB_PASSWORD = encryptPassword(AppResources.getString(R.string.activationID));

	static final File DB_DIR = new File(WebLinkHelper.mfmDir, "database");

	/**
	 * Compares dot-separated versions segment by segment as integers, so "3.9" sorts before "3.10"
	 * (9 < 10), where plain string order would reverse them. When one version is a prefix of the
	 * other, the shorter sorts first, so "4.0" comes before "4.0.60". A non-numeric segment throws
	 * NumberFormatException.
	 */
	private static final Comparator<String> VERSION_ORDER =
		new Comparator<String>()
		{
			@Override
			public int compare(String o1, String o2)
			{
				return compareVersions(o1, o2);
			}

			public int compareVersions(String v1, String v2)
			{
				final String[] n1 = StringUtils.split(v1, '.'), n2 = StringUtils.split(v2, '.');
				for (int i = 0; i < Math.min(n1.length, n2.length); i++)
				{
					int result = LangUtils.compare(Integer.parseInt(n1[i]), Integer.parseInt(n2[i]));
					if (result != 0)
					{
						return result;
					}
				}
				return LangUtils.compare(n1.length, n2.length);
			}
		};

	/**
	 * Must be declared after VERSION_ORDER because static fields initialize in textual order. An
	 * empty changeset folder leaves it empty, and then VERSIONS[VERSIONS.length - 1] throws in
	 * writeProperties and in migrateSchema.
	 */
	private static final String[] VERSIONS = listChangesets(CHANGESETS_DIR);

	/**
	 * Read and written only inside the synchronized initialize().
	 */
	private boolean initialized = false;

	/**
	 * Reached only through SingletonHolder. Building the data source may move legacy files, but
	 * DriverManagerDataSource opens a connection only when a query needs one.
	 */
	private DatabaseManager()
	{
		final DataSource dataSource = createDataSource();
		jdbcTemplate = new JdbcTemplate(dataSource);

		queryHelper = new org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate(jdbcTemplate);
		transactionTemplate = new org.springframework.transaction.support.TransactionTemplate(
			new DataSourceTransactionManager(dataSource)
		);
	}

	/**
	 * Migrates database into most actual state.
	 */
	public synchronized void initialize()
	{
		if (initialized)
		{
			return;
		}

		// Runs before any schema query, so that files still keyed with the old password are
		// re-keyed first. Otherwise the table check below would fail and the catch would delete
		// them.
		recoverFromEncryption();

		try
		{
			// On a fresh database the count is 0, so checkState throws and the catch below builds
			// the schema from scratch.
			Preconditions.checkState(jdbcTemplate.queryForObject(
				"SELECT count(*) FROM information_schema.tables "
				+ "WHERE lower(table_name) = 'property'",
				Integer.class
			) == 1);
			// A missing version row makes readVersion return null, and normalizeVersion then
			// throws NullPointerException, which also leads to the rebuild.
			migrateSchema(normalizeVersion(readVersion()));
		}
		catch (Throwable e)
		{
			LOG.error(e);
			shutdown(); // Delete the database files and create the schema from scratch
			// A null version gives index -1, so every changeset runs and a new DATABASE_VERSION
			// row is inserted. If this call throws, the exception escapes and initialized stays
			// false.
			migrateSchema(null);
		}

		initialized = true;
	}

	/**
	 * Reads all application properties.
	 */
	public Map<String, String> getProperties()
	{
		// Every row is returned, including DATABASE_VERSION, since writeProperties stores it among
		// the properties. If two rows share a code, the one read last wins.
		final Map<String, String> properties = new HashMap<>();
		for (Map<String, Object> data : jdbcTemplate.queryForList("SELECT * FROM property"))
		{
			properties.put((String)data.get("code"), (String)data.get("value"));
		}
		return properties;
	}

	/**
	 * Returns the mail of the one member that matches both the username and the hash. With IS, a
	 * null hash matches members stored with a null hash, where = would match none.
	 */
	public List<MailMessage> getMail(final String username, String memberNumberHash)
	{
		return jdbcTemplate.query(
			"SELECT mail.* FROM mail "
			+ "   JOIN member ON member.member_id = mail.member_id "
			+ "WHERE username = ? AND member_number_hash IS ?",
			new RowMapper<MailMessage>()
			{
				public MailMessage mapRow(ResultSet rs, int rowNum) throws SQLException
				{
					// The username comes from the argument, not from the row.
					MailMessage message = new MailMessage(username);
					message.trnUid = rs.getString("trnuid");
					message.dateText = rs.getString("fmtdtcreated");
					message.timestamp = rs.getLong("dtdtcreated");
					message.from = rs.getString("mail_from");
					message.to = rs.getString("mail_to");
					message.subject = rs.getString("subject");
					message.body = rs.getString("body");
					message.hasInlineImages = rs.getBoolean("incimages");
					message.useHtml = rs.getBoolean("usehtml");
					// The stored read flag is restored through setSelected.
					message.setSelected(rs.getBoolean("read"));
					message.deleted = rs.getBoolean("deleted");

					return message;
				}
			},
			new Object[] {username, memberNumberHash}
		);
	}

	public void checkpoint()
	{
		// Needed because the URL sets WRITE_DELAY=500, so committed changes can wait in memory for
		// up to 500 ms before reaching the file.
		jdbcTemplate.execute("CHECKPOINT SYNC");
	}

	public void saveAll(
		final Map<String, String> properties,
		final DoubleKeyMap<String, String, Member> messages,
		final Collection<MessageRecord> mails
	)
	{
		// TransactionTemplate rolls back on a runtime exception, so a failure part-way through
		// writeData leaves the earlier rows in place.
		transactionTemplate.execute(
			new org.springframework.transaction.support.TransactionCallback<Void>()
			{
				public Void doInTransaction(TransactionStatus transactionState)
				{
					writeData(properties, messages, mails);
					return null;
				}
			}
		);
	}

	/**
	 * Replaces the stored properties, members and mail with the given ones.
	 * Must be run in a transaction.
	 */
	private void writeData(
		Map<String, String> properties,
		DoubleKeyMap<String, String, Member> messages,
		Collection<MessageRecord> mails
	)
	{
		writeProperties(properties);
		// Mail rows point at member ids that are about to be reassigned, so they are removed
		// before the members.
		jdbcTemplate.update("DELETE FROM mail");
		jdbcTemplate.update("DELETE FROM member");
		for (Member member : messages.values())
		{
			// The new id is stored on the Member object itself, and the mail insert below reads it
			// through mail.member. So members must be inserted first, and a mail whose member is
			// not in messages keeps whatever id it held before.
			member.memberId = nextMemberId();
			jdbcTemplate.update(
				"INSERT INTO member (member_id, username, member_number_hash) "
				+ "VALUES (?, ?, ?)",
				member.memberId, member.username, member.memberNumberHash
			);
		}
		// A null or empty collection stores members and properties but no mail.
		if (CollectionHelper.isEmptyOrNull(mails))
		{
			return;
		}

		for (MessageRecord mail : mails)
		{
			// mail_id takes values from the same 'seq' sequence as the member ids.
			jdbcTemplate.update(
				"INSERT INTO mail (mail_id, member_id, trnuid, fmtdtcreated, dtdtcreated, "
				+ "mail_from, mail_to, subject, body, incimages, usehtml, read, deleted) "
				+ "VALUES (nextval('seq'), ?, ?, ?, ?, "
				+ "?, ?, ?, ?, ?, ?, ?, ?)",
				mail.member.memberId, mail.trnUid, mail.dateText, mail.timestamp,
				mail.from, mail.to, mail.subject, mail.body, mail.hasInlineImages, mail.useHtml, mail.read, mail.deleted
			);
		}
	}

	private long nextMemberId()
	{
		return jdbcTemplate.queryForObject("SELECT nextval('seq')", Long.class);
	}

	private void writeProperties(Map<String, String> properties)
	{
		// The table is rebuilt in full, so any property missing from the map is dropped.
		jdbcTemplate.update("DELETE FROM property");

		final List<Map.Entry<String, String>> entries =
			new ArrayList<>(properties.size() + 1);
		// Listed first so that the stored version is always the newest changeset. If the map also
		// holds a DATABASE_VERSION key, a second row with that code is inserted.
		entries.add(new AbstractMap.SimpleImmutableEntry<>("DATABASE_VERSION", VERSIONS[VERSIONS.length - 1]));
		for (Map.Entry<String, String> entry : properties.entrySet())
		{
			// Entries with a null key are skipped, while null values are kept and stored as SQL
			// NULL below.
			if (entry.getKey() != null)
			{
				entries.add(entry);
			}
		}

		jdbcTemplate.batchUpdate(
			"INSERT INTO property (code, value) "
			+ "VALUES (?, ?)",
			new BatchPreparedStatementSetter()
			{
				@Override
				public void setValues(PreparedStatement ps, int i) throws SQLException
				{
					ps.setString(1, entries.get(i).getKey());
					String value = entries.get(i).getValue();
					if (value == null)
					{
						ps.setNull(2, Types.NULL);
					}
					else
					{
						ps.setString(2, value);
					}
				}

				@Override
				public int getBatchSize()
				{
					// Spring calls setValues once for each i from 0 to size - 1, so the batch
					// covers every collected entry.
					return entries.size();
				}
			}
		);
	}

	/**
	 * The JVM initializes this holder class only on first access to INSTANCE, so the
	 * DatabaseManager is built lazily and exactly once.
	 */
	public static class SingletonHolder
	{
		public static final DatabaseManager INSTANCE = new DatabaseManager();

		private SingletonHolder()
		{
		}
	}

	/**
	 * If legacy files exist in the app data directory, each one is moved into DB_DIR. mkdirs()
	 * returns false when the folder already exists, which is why isDirectory() is also checked. A
	 * failed rename throws IllegalStateException out of the constructor.
	 */
	private static DataSource createDataSource()
	{
		if (hasLegacyFiles())
		{
			// Move the database files from the old location into DB_DIR.

			for (String dbFile : DB_FILES)
			{
				File legacyFile = new File(AppResources.dataDirectory, dbFile);
				if (legacyFile.exists() && (DB_DIR.mkdirs() || DB_DIR.isDirectory()))
				{
					Preconditions.checkState(legacyFile.renameTo(new File(DB_DIR, dbFile)));
				}
			}
		}

		return openDatabase(DB_DIR.getAbsolutePath(), DB_PASSWORD, DB_PASSWORD);
	}

	/**
	 * SHOW TABLES is a cheap probe for whether the files open with the current password. Only a
	 * failure whose stack trace contains "90049" starts the re-keying; any other failure is just
	 * logged. Failures during re-keying are only logged as well, and initialize then falls into
	 * its rebuild path.
	 */
	private void recoverFromEncryption()
	{
		try
		{
			jdbcTemplate.execute("SHOW TABLES");
		}
		catch (Throwable e)
		{
			LOG.warn(e);

			// On an encryption error, re-encrypt the files from the old password to the current one
			if (Throwables.getStackTraceAsString(e).contains("90049"))
			{
				// The old password is the same derivation applied to the text "null".
				final String oldPassword = encryptPassword("null");
				try
				{
					final String path = DB_DIR.getAbsolutePath();
					ChangeFileEncryption.execute(
						path,
						DB_NAME,
						"AES",
						oldPassword.toCharArray(),
						DB_PASSWORD.toCharArray(),
						false
					);

					// H2 reads the part before the space as the file password and the part after
					// as the user password. So the newly re-keyed files open with DB_PASSWORD
					// while the login still uses the old password, and the ALTER USER then moves
					// the login to DB_PASSWORD.
					DataSource dataSource = openDatabase(path, DB_PASSWORD, oldPassword);
					new JdbcTemplate(dataSource).execute(
						"ALTER USER " + DB_USER + " SET PASSWORD '" + DB_PASSWORD + '\''
					);
				}
				catch (Throwable t)
				{
					LOG.warn(t);
				}
			}
		}
	}

	private static DataSource openDatabase(
		String dir,
		String password, String encryptionPassword
	)
	{
		try
		{
			// Loading the H2 driver class registers it with DriverManager before the first
			// connection.
			Class.forName("org.h2.Driver");
		}
		catch (ClassNotFoundException e)
		{
			throw new IllegalStateException(e);
		}

		// The URL sets CIPHER=AES, so the password string carries a file password and a user
		// password separated by a space. DB_CLOSE_DELAY=-1 keeps the database open for the life of
		// the VM, which is why shutdown issues an explicit SHUTDOWN.
		return new org.springframework.jdbc.datasource.DriverManagerDataSource(
			"jdbc:h2:" + dir + '/' + DB_NAME
			+ ";FILE_LOCK=FS;PAGE_SIZE=4096;CACHE_SIZE=8192;CIPHER=AES"
			+ ";WRITE_DELAY=500;DB_CLOSE_DELAY=-1",
			DB_USER,
			password + ' ' + encryptionPassword
		);
	}

	/**
	 * Encrypts the input, with a fixed suffix added, under a fixed DES key in ECB mode. It then
	 * Base64-encodes the bytes, appends a constant and normalizes the result, so equal inputs
	 * always give equal passwords. Any failure is rethrown unchecked; during DB_PASSWORD
	 * initialization that fails class loading.
	 */
	private static String encryptPassword(String databasePassword)
	{
		try
		{
			final Cipher pbe = Cipher.getInstance("DES/ECB/PKCS5Padding");
			pbe.init(
				Cipher.ENCRYPT_MODE,
				SecretKeyFactory.getInstance("DES").generateSecret(
					new DESKeySpec("secret_key".getBytes(Charsets.UTF_8))
				)
			);
			byte[] encryptedActId = pbe.doFinal(
				(databasePassword + "strings_password").getBytes(Charsets.UTF_8)
			);

			return LangUtils.normalizeKey(Base64Codec.encode(encryptedActId) + "PASSWORD_SUFFIX_PLACEHOLDER");
		}
		catch (Exception e)
		{
			throw Throwables.propagate(e);
		}
	}

	private static boolean hasLegacyFiles()
	{
		// A single existing file is enough to start the move.
		for (String dbFile : DB_FILES)
		{
			File file = new File(AppResources.dataDirectory, dbFile);
			if (file.exists())
			{
				return true;
			}
		}
		return false;
	}

	private void shutdown()
	{
		try
		{
			// Failure is expected when the database is already unusable, so it is only logged
			// before the files are deleted.
			jdbcTemplate.execute("SHUTDOWN IMMEDIATELY");
		}
		catch (Throwable t)
		{
			LOG.info(t);
		}

		for (String dbFile : DB_FILES)
		{
			// After deletion, the next connection makes H2 create an empty database at the same
			// path.
			SafeFiles.delete(new File(DB_DIR, dbFile));
		}
	}

	private void migrateSchema(final CharSequence version)
	{
		// ArrayUtils.indexOf also returns -1 for a version not in VERSIONS, so an unknown version
		// is treated like none. Every changeset then runs against the existing tables, and a
		// DATABASE_VERSION row is inserted.
		final int currentIndex =
			StringUtils.isBlank(version) ? -1 : ArrayUtils.indexOf(VERSIONS, version);

		transactionTemplate.execute(new org.springframework.transaction.support.TransactionCallback<Void>()
		{
			public Void doInTransaction(TransactionStatus transactionState)
			{
				// For example, with VERSIONS [3.9, 3.10, 4.0.60] and a stored "3.10", currentIndex
				// is 1, so only 4.0.60.sql runs.
				for (int i = currentIndex + 1; i < VERSIONS.length; i++)
				{
					jdbcTemplate.execute(
						ViewUtils.readAssetText(CHANGESETS_DIR + '/' + VERSIONS[i] + ".sql")
					);
				}

				// Update DATABASE_VERSION property
				final String lastVersion = VERSIONS[VERSIONS.length - 1];
				// With no known version the row is inserted; otherwise it is updated only when the
				// stored value differs from the newest version.
				if (currentIndex < 0)
				{
					jdbcTemplate.update(
						"INSERT INTO property (code, value) "
						+ "VALUES ('DATABASE_VERSION', '" + lastVersion + "')"
					);
				}
				else if (!lastVersion.equals(version))
				{
					jdbcTemplate.update(
						"UPDATE property SET value = '" + lastVersion + "'"
							+ " WHERE code = 'DATABASE_VERSION'"
					);
				}
				return null;
			}
		});
	}

	/**
	 * A null version throws NullPointerException here, which initialize catches.
	 */
	private static CharSequence normalizeVersion(String version)
	{
		// Old version numbers are mapped to the matching changeset versions
		if (version.equals("1.0"))
		{
			version = "3.9";
		}

		if (version.equals("1.1"))
		{
			version = "3.10";
		}

		return version;
	}

	private String readVersion()
	{
		List<String> versions =
			jdbcTemplate.query(
				"SELECT value FROM property WHERE code = 'DATABASE_VERSION'",
				new RowMapper<String>()
				{
					public String mapRow(ResultSet rs, int rowNum) throws SQLException
					{
						return rs.getString("value");
					}
				}
			);

		// Only the first matching row is used; with no row, the result is null.
		return versions.isEmpty() ? null : versions.get(0);
	}

	private static String[] listChangesets(String dir)
	{
		final AssetManager assets = AppContext.application.getAssets();

		String[] list;
		try
		{
			list = assets.list(dir);
		}
		catch (IOException e)
		{
			throw Throwables.propagate(e);
		}
		for (int i = 0; i < list.length; i++)
		{
			// substringBefore returns the whole name when ".sql" is absent, so any other asset in
			// the folder also becomes a version and must parse as numbers when sorted.
			list[i] = StringUtils.substringBefore(list[i], ".sql");
		}
		Arrays.sort(list, VERSION_ORDER);
		return list;
	}
}
