package com.tm.sampling.database;

import androidx.room.InvalidationTracker;

import f1.n_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.db.RoomSampleRepository;
import app.db.SampleRepository;

import z0.c0_2;

@SuppressWarnings("unchecked")
public final class SamplerDatabase_Impl extends SamplerDatabase
{
    /**
     * Created lazily, at most once per database instance. The field is volatile for the unlocked
     * first check.
     */
    private volatile SampleRepository locationSampleDao;

    @Override
    public List v(Map autoMigrationSpecs)
    {
        // No migrations are supplied; each call returns a new empty list.
        List migrations = new ArrayList<>();
        return migrations;
    }

    @Override
    public Set C()
    {
        final Set<Class<?>> specs = new HashSet<>();
        return specs;
    }

    @Override
    protected Map F()
    {
        final HashMap<Class<?>, List<Class<?>>> map = new HashMap<>();
        map.put(SampleRepository.class, RoomSampleRepository.emptyList());
        return map;
    }

    @Override
    public SampleRepository locationSampleDao()
    {
        if(locationSampleDao != null)
        {
            return locationSampleDao;
        }

        synchronized(this)
        {
            // Re-checked under the lock, so two threads racing past the first check still share
            // one repository.
            if(locationSampleDao == null)
            {
                locationSampleDao = new RoomSampleRepository(this);
            }

            return locationSampleDao;
        }
    }

    @Override
    protected c0_2 r()
    {
        final c0_2 _helper = new c0_2(
          2,
          "a55ef0292e0aa7d5abf695e0f62573c4", "3aae18437808eab77f7a95f561554931")
        {
            @Override
            public void a(h1.b_2 db)
            {
                // timestamp is the primary key, so each row has a distinct timestamp. latitude and
                // longitude may be NULL; both byte counters may not.
                h1.a_2.a(db, "CREATE TABLE IF NOT EXISTS `location_samples` (`timestamp` TEXT NOT NULL, `latitude` REAL, `longitude` REAL, `usageWifiBytes` INTEGER NOT NULL, `usageMobileBytes` INTEGER NOT NULL, PRIMARY KEY(`timestamp`))");
                h1.a_2.a(db, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The stored hash is the same literal as the first hash passed to the constructor
                // above, so edit both together.
                h1.a_2.a(db, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a55ef0292e0aa7d5abf695e0f62573c4')");
            }

            @Override
            public void b(h1.b_2 db)
            {
                h1.a_2.a(db, "DROP TABLE IF EXISTS `location_samples`");
            }

            @Override
            public void f(h1.b_2 db)
            {
            }

            @Override
            public void g(h1.b_2 db)
            {
                N(db);
            }

            @Override
            public void h(h1.b_2 db)
            {
            }

            @Override
            public void i(h1.b_2 db)
            {
                f1.b_2.a(db);
            }

            @Override
            public c0_2.a_2 j(h1.b_2 db)
            {
                // These five entries must match the CREATE TABLE in a(): the same names, types and
                // NOT NULL flags. Any difference from the table on disk returns false with both
                // descriptions.
                final HashMap<String, n_2.a_2> _columnsLocationSamples = new HashMap<String, n_2.a_2>(5);
                _columnsLocationSamples.put("timestamp", new n_2.a_2("timestamp", "TEXT", true, 1, null, 1));
                _columnsLocationSamples.put("latitude", new n_2.a_2("latitude", "REAL", false, 0, null, 1));
                _columnsLocationSamples.put("longitude", new n_2.a_2("longitude", "REAL", false, 0, null, 1));
                _columnsLocationSamples.put("usageWifiBytes", new n_2.a_2("usageWifiBytes", "INTEGER", true, 0, null, 1));
                _columnsLocationSamples.put("usageMobileBytes", new n_2.a_2("usageMobileBytes", "INTEGER", true, 0, null, 1));
                final HashSet _foreignKeysLocationSamples = new HashSet(0);
                final HashSet _indicesLocationSamples = new HashSet(0);
                final n_2 _infoLocationSamples = new n_2("location_samples", _columnsLocationSamples, _foreignKeysLocationSamples, _indicesLocationSamples);
                final n_2 _existingLocationSamples = n_2.a(db, "location_samples");

                if(!_infoLocationSamples.equals(_existingLocationSamples))
                {
                    return new c0_2.a_2(false, "location_samples(com.tm.sampling.database.LocationSample).\n"
                      + " Expected:\n" + _infoLocationSamples + "\n"
                      + " Found:\n" + _existingLocationSamples);
                }
                return new c0_2.a_2(true, null);
            }
        };
        return _helper;
    }

    @Override
    protected InvalidationTracker q()
    {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Only location_samples is tracked; there are no shadow tables or views.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables,"location_samples");
    }
}
