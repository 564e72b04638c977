package com.tm.sampling.database;

import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.db.SampleRepository;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SamplerDatabaseTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@After
	public void closeDatabase() {
		SamplerDatabase.getInstance().close();
		SamplerDatabase.setInstance(null);
	}

	@Test
	public void aVersionOneFileIsReplacedByAnEmptyCurrentSchema() throws InterruptedException {
		context.getDatabasePath("sampling.db").getParentFile().mkdirs();
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("sampling.db"), null);
		old.execSQL("CREATE TABLE location_samples (timestamp INTEGER PRIMARY KEY, lat REAL)");
		old.execSQL("INSERT INTO location_samples VALUES (1, 2.0)");
		old.setVersion(1);
		old.close();

		SampleRepository dao = SamplerDatabase.Companion.getDatabase(context).locationSampleDao();
		assertNull(BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> dao.earliestTimestamp(cont)));
	}
}
