CREATE ALIAS MIGRATE_DATA_4_0_60 FOR "com.cylavel.mfm.database.MigrationProcedures.migrateData4_0_60";
CALL MIGRATE_DATA_4_0_60();
