package app.db;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.location.LocationSample;

import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

/**
 * SampleRepository on sampling.db, in the form room-compiler gives a DAO implementation.
 * Timestamps are stored as ISO-8601 text with their offset.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class RoomSampleRepository implements SampleRepository {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<LocationSample> __insertionAdapterOfLocationSample;

    public RoomSampleRepository(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfLocationSample = new EntityInsertionAdapter<LocationSample>(__db) {
            @Override
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `location_samples` (`timestamp`,`latitude`,`longitude`,`usageWifiBytes`,`usageMobileBytes`) VALUES (?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, LocationSample entity) {
                statement.bindString(1, fromDateTime(entity.getTimestamp()));
                if (entity.getLatitude() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindDouble(2, entity.getLatitude());
                }
                if (entity.getLongitude() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindDouble(3, entity.getLongitude());
                }
                statement.bindLong(4, entity.getUsageWifiBytes());
                statement.bindLong(5, entity.getUsageMobileBytes());
            }
        };
    }

    @Override
    public Object write(final LocationSample sample, final Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                __db.beginTransaction();
                try {
                    __insertionAdapterOfLocationSample.insert(sample);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    @Override
    public Flow<List<LocationSample>> allSamples() {
        final String _sql = "SELECT * FROM location_samples ORDER BY julianday(timestamp)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return CoroutinesRoom.createFlow(__db, false, new String[]{"location_samples"}, new Callable<List<LocationSample>>() {
            @Override
            public List<LocationSample> call() {
                return readSamples(DBUtil.query(__db, _statement, false, null));
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public Flow<List<LocationSample>> samplesBetween(final OffsetDateTime start, final OffsetDateTime end) {
        final String _sql = "SELECT * FROM location_samples WHERE julianday(timestamp) BETWEEN julianday(?) AND julianday(?) ORDER BY julianday(timestamp)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        _statement.bindString(1, fromDateTime(start));
        _statement.bindString(2, fromDateTime(end));
        return CoroutinesRoom.createFlow(__db, false, new String[]{"location_samples"}, new Callable<List<LocationSample>>() {
            @Override
            public List<LocationSample> call() {
                return readSamples(DBUtil.query(__db, _statement, false, null));
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public Object earliestTimestamp(final Continuation<? super OffsetDateTime> $completion) {
        final String _sql = "SELECT timestamp FROM location_samples ORDER BY julianday(timestamp) LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<OffsetDateTime>() {
            @Override
            public OffsetDateTime call() {
                try {
                    return readTimestamp(DBUtil.query(__db, _statement, false, _cancellationSignal));
                } finally {
                    _statement.release();
                }
            }
        }, $completion);
    }

    @Override
    public OffsetDateTime latestTimestamp() {
        final String _sql = "SELECT timestamp FROM location_samples ORDER BY julianday(timestamp) DESC LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        try {
            return readTimestamp(DBUtil.query(__db, _statement, false, null));
        } finally {
            _statement.release();
        }
    }

    private static List<LocationSample> readSamples(Cursor _cursor) {
        try {
            final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
            final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
            final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
            final int _cursorIndexOfUsageWifiBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "usageWifiBytes");
            final int _cursorIndexOfUsageMobileBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "usageMobileBytes");
            final List<LocationSample> _result = new ArrayList<LocationSample>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final OffsetDateTime _tmpTimestamp = toDateTime(_cursor.getString(_cursorIndexOfTimestamp));
                final Double _tmpLatitude = _cursor.isNull(_cursorIndexOfLatitude) ? null : _cursor.getDouble(_cursorIndexOfLatitude);
                final Double _tmpLongitude = _cursor.isNull(_cursorIndexOfLongitude) ? null : _cursor.getDouble(_cursorIndexOfLongitude);
                final long _tmpUsageWifiBytes = _cursor.getLong(_cursorIndexOfUsageWifiBytes);
                final long _tmpUsageMobileBytes = _cursor.getLong(_cursorIndexOfUsageMobileBytes);
                _result.add(new LocationSample(_tmpTimestamp, _tmpLatitude, _tmpLongitude, _tmpUsageWifiBytes, _tmpUsageMobileBytes));
            }
            return _result;
        } finally {
            _cursor.close();
        }
    }

    private static OffsetDateTime readTimestamp(Cursor _cursor) {
        try {
            if (_cursor.moveToFirst() && !_cursor.isNull(0)) {
                return toDateTime(_cursor.getString(0));
            }
            return null;
        } finally {
            _cursor.close();
        }
    }

    private static String fromDateTime(OffsetDateTime value) {
        return value.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME);
    }

    private static OffsetDateTime toDateTime(String value) {
        return OffsetDateTime.parse(value, DateTimeFormatter.ISO_OFFSET_DATE_TIME);
    }

    /**
     * The type converters this DAO needs from the database: none.
     */
    public static List<Class<?>> emptyList() {
        return Collections.emptyList();
    }
}
