/*
 * Room database that keeps one process-wide instance in a volatile static field. Callers obtain it
 * through Companion.getDatabase, which returns the stored instance when there is one. Otherwise it
 * builds sampling.db under a lock on the Companion object and stores the result. Data access goes
 * through locationSampleDao.
 */
package com.tm.sampling.database;

import android.content.Context;

import app.db.SampleRepository;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import androidx.room.Room;
import androidx.room.RoomDatabase;

public abstract class SamplerDatabase extends RoomDatabase
{
    private static volatile SamplerDatabase INSTANCE;

    public abstract SampleRepository locationSampleDao();

    public static final class Companion
    {
        public Companion(DefaultConstructorMarker marker)
        {
            this();
        }

        public final SamplerDatabase getDatabase(Context context)
        {
            Intrinsics.checkNotNullParameter(context, "context");
            // Fast path without locking; the volatile field makes a stored instance visible to
            // every thread.
            SamplerDatabase it = getInstance();
            if(it != null)
            {
                return it;
            }

            synchronized(this)
            {
                // Re-read under the lock because another thread may have built the database while
                // this one waited, so getDatabase does not build it twice.
                SamplerDatabase existing = getInstance();
                if(existing != null)
                {
                    return existing;
                }

                // The application context is used so the cached database does not keep the caller,
                // for example an activity, alive.
                Context appContext = context.getApplicationContext();
                Intrinsics.checkNotNullExpressionValue(appContext, "getApplicationContext(...)");

                // A version-1 file has its tables dropped and recreated instead of migrated, so
                // its old rows are lost.
                SamplerDatabase instance = (SamplerDatabase) Room.databaseBuilder(appContext, SamplerDatabase.class, "sampling.db").fallbackToDestructiveMigrationFrom(1).build();
                setInstance(instance);
                return instance;
            }
        }

        private Companion()
        {
        }
    }

    public static final SamplerDatabase getInstance()
    {
        return INSTANCE;
    }

    public static final void setInstance(SamplerDatabase instance)
    {
        INSTANCE = instance;
    }

    public static final SamplerDatabase.Companion Companion = new SamplerDatabase.Companion((DefaultConstructorMarker) null);
}
