package com.cylavel.mfm.database;

import org.junit.Test;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import static org.junit.Assert.assertTrue;

/**
 * The 4.0.60 changeset's migration on an H2 property table (the app's database): a fingerprint
 * user stored with a user id key only is enabled on the matching saved user, whose saved password
 * stays.
 */
public class MigrationProceduresTest {
    @Test
    public void fingerprintUserKeepsSavedPassword() throws Exception {
        try (Connection connection = DriverManager.getConnection("jdbc:h2:mem:migration");
             Statement statement = connection.createStatement()) {
            statement.execute("CREATE TABLE property (code VARCHAR(255), value VARCHAR(4000))");
            statement.execute("INSERT INTO property VALUES ('FI0_U0_USERID', 'alice'), ('FI0_U0_PASSWORD', 'Harbour-2024'),"
                    + " ('FI0_U0_SAVEPASSWORD', '1'), ('FI0_fingerprintUserId', 'alice')");
            MigrationProcedures.migrateData4_0_60(connection);
            ResultSet rows = statement.executeQuery("SELECT code, value FROM property WHERE code LIKE 'FI0_U0_%' ORDER BY code");
            StringBuilder properties = new StringBuilder();
            while (rows.next()) {
                properties.append(rows.getString(1)).append('=').append(rows.getString(2)).append(' ');
            }
            assertTrue(properties.toString(), properties.toString().contains("FI0_U0_fingerprintEnabled=1 "));
            assertTrue(properties.toString(), properties.toString().contains("FI0_U0_PASSWORD=Harbour-2024 "));
        }
    }
}
