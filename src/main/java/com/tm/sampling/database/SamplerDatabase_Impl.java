/*
 * Room's concrete database for the single table location_samples. createOpenHelper gives the
 * SQLite helper a delegate at schema version 2. That delegate creates, drops and checks the table
 * and stores an identity hash in room_master_table, and Room calls its hooks while opening the
 * file. The DAO is built lazily once per database object. clearAllTables empties the table and
 * compacts the file, and the invalidation tracker watches only location_samples.
 */
package com.tm.sampling.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.db.RoomSampleRepository;
import app.db.SampleRepository;

@SuppressWarnings("unchecked")
public final class SamplerDatabase_Impl extends SamplerDatabase
{
    private volatile SampleRepository locationSampleDao;

    @Override
    public List getAutoMigrations(Map autoMigrationSpecs)
    {
        List migrations = new ArrayList<>();
        return migrations;
    }

    @Override
    public Set getRequiredAutoMigrationSpecs()
    {
        final Set<Class<?>> specs = new HashSet<>();
        return specs;
    }

    @Override
    protected Map getRequiredTypeConverters()
    {
        final HashMap<Class<?>, List<Class<?>>> map = new HashMap<>();
        map.put(SampleRepository.class, RoomSampleRepository.emptyList());
        return map;
    }

    @Override
    public SampleRepository locationSampleDao()
    {
        // Fast path without locking; the field is volatile, so a repository published under the
        // lock is seen fully built.
        if(locationSampleDao != null)
        {
            return locationSampleDao;
        }

        synchronized(this)
        {
            // Re-checked under the lock because another thread may have created the repository
            // while this one waited.
            if(locationSampleDao == null)
            {
                locationSampleDao = new RoomSampleRepository(this);
            }

            return locationSampleDao;
        }
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config)
    {
        // 2 is the schema version. The two strings are identity hashes that Room compares with the
        // value stored in room_master_table, and the first equals the one inserted in
        // createAllTables.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(2)
        {
            @Override
            public void createAllTables(@NonNull SupportSQLiteDatabase db)
            {
                // timestamp is the primary key, so each timestamp holds at most one sample. The
                // coordinates may be null, while both byte counters are required.
                db.execSQL("CREATE TABLE IF NOT EXISTS `location_samples` (`timestamp` TEXT NOT NULL, `latitude` REAL, `longitude` REAL, `usageWifiBytes` INTEGER NOT NULL, `usageMobileBytes` INTEGER NOT NULL, PRIMARY KEY(`timestamp`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE overwrites the single keyed row, so rerunning creation after a
                // destructive reset still leaves one hash row.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a55ef0292e0aa7d5abf695e0f62573c4')");
            }

            @Override
            public void dropAllTables(@NonNull SupportSQLiteDatabase db)
            {
                db.execSQL("DROP TABLE IF EXISTS `location_samples`");
            }

            @Override
            public void onCreate(@NonNull SupportSQLiteDatabase db)
            {
                // Null when no callbacks were registered, so it is checked before iterating.
                if(mCallbacks != null)
                {
                    for(RoomDatabase.Callback _callback : mCallbacks)
                    {
                        _callback.onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(@NonNull SupportSQLiteDatabase db)
            {
                // The handle and the invalidation tracker are set before user callbacks run, so a
                // callback that queries through Room sees a ready database.
                mDatabase = db;
                internalInitInvalidationTracker(db);
                if(mCallbacks != null)
                {
                    for(RoomDatabase.Callback _callback : mCallbacks)
                    {
                        _callback.onOpen(db);
                    }
                }
            }

            @Override
            public void onPostMigrate(@NonNull SupportSQLiteDatabase db)
            {
            }

            @Override
            public void onPreMigrate(@NonNull SupportSQLiteDatabase db)
            {
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull SupportSQLiteDatabase db)
            {
                // Expected shape, mirroring the CREATE TABLE above. Column takes the name,
                // affinity, not-null flag, primary-key position (1 for timestamp, 0 otherwise),
                // default value and a source flag.
                final HashMap<String, TableInfo.Column> _columnsLocationSamples = new HashMap<String, TableInfo.Column>(5);
                _columnsLocationSamples.put("timestamp", new TableInfo.Column("timestamp", "TEXT", true, 1, null, 1));
                _columnsLocationSamples.put("latitude", new TableInfo.Column("latitude", "REAL", false, 0, null, 1));
                _columnsLocationSamples.put("longitude", new TableInfo.Column("longitude", "REAL", false, 0, null, 1));
                _columnsLocationSamples.put("usageWifiBytes", new TableInfo.Column("usageWifiBytes", "INTEGER", true, 0, null, 1));
                _columnsLocationSamples.put("usageMobileBytes", new TableInfo.Column("usageMobileBytes", "INTEGER", true, 0, null, 1));
                final HashSet _foreignKeysLocationSamples = new HashSet(0);
                final HashSet _indicesLocationSamples = new HashSet(0);
                final TableInfo _infoLocationSamples = new TableInfo("location_samples", _columnsLocationSamples, _foreignKeysLocationSamples, _indicesLocationSamples);
                // Reads the table as it exists on disk. equals compares columns, foreign keys and
                // indices, so a changed column, such as latitude made NOT NULL, fails validation.
                final TableInfo _existingLocationSamples = TableInfo.read(db, "location_samples");

                if(!_infoLocationSamples.equals(_existingLocationSamples))
                {
                    // A false result makes Room refuse to open the database, and this
                    // expected-versus-found text goes into the error.
                    return new RoomOpenHelper.ValidationResult(false, "location_samples(com.tm.sampling.database.LocationSample).\n"
                      + " Expected:\n" + _infoLocationSamples + "\n"
                      + " Found:\n" + _existingLocationSamples);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "a55ef0292e0aa7d5abf695e0f62573c4", "3aae18437808eab77f7a95f561554931");
        // The file name comes from config.name, which is the name passed to the builder in
        // SamplerDatabase.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
        final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public void clearAllTables()
    {
        // Throws when called on the main thread.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try
        {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `location_samples`");
            super.setTransactionSuccessful();
        }
        finally
        {
            // endTransaction runs in finally, so a failed DELETE is rolled back and the
            // transaction is always closed.
            super.endTransaction();
            // The FULL checkpoint writes the write-ahead log back into the main file before
            // compaction.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM is skipped while an enclosing transaction is still open, since SQLite does
            // not allow it inside a transaction.
            if(!_db.inTransaction())
            {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker()
    {
        // There are no FTS shadow tables or views, so both maps are empty.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables,"location_samples");
    }
}
