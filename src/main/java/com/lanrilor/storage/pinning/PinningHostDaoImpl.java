/*
 * Implements the host-table operations on a RoomDatabase by binding arguments to SQL statements
 * and mapping cursor rows back into HostRecord objects. The constructor prepares one insertion
 * adapter and one shared delete statement, which every later insert and deleteAll call reuses
 * against the same database. Writes run inside a transaction that is marked successful only after
 * the statement completes, so a thrown error ends it without committing. Reads acquire a pooled
 * query, walk the cursor, and close and release both in a finally block.
 */
package com.lanrilor.storage.pinning;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.lanrilor.storage.certificatepinning.HostRecord;

import java.util.ArrayList;
import java.util.List;

public final class PinningHostDaoImpl implements PinningHostDao {
    /**
     * Database that every statement and transaction in this class runs against; fixed at
     * construction.
     */
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<HostRecord> __insertionAdapterOfHostRecord;

    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public PinningHostDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        // The insert writes _id and host. nullif turns a row id of 0 into NULL, so a record whose
        // id is still 0 is inserted with a NULL _id rather than 0. OR ABORT makes a constraint
        // conflict fail the statement with an exception instead of skipping or replacing the row.
        this.__insertionAdapterOfHostRecord = new EntityInsertionAdapter<HostRecord>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `CertificatePinningHost` (`_id`,`host`) VALUES (nullif(?, 0),?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, HostRecord value) {
                // Bind indexes are 1-based and follow the column list in createQuery: 1 is _id, 2
                // is host.
                stmt.bindLong(1, value.getRowId());
                // A null host goes through bindNull so the column receives SQL NULL rather than a
                // string.
                if (value.getHost() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getHost());
                }
            }
        };
        // Holds the DELETE statement so repeated deleteAll calls can reuse one compiled statement.
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM CertificatePinningHost";
                return _query;
            }
        };
    }

    @Override
    public long insert(final HostRecord host) {
        // Room's check that this blocking call is not made inside a suspending transaction.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Returns the row id SQLite gives the new row. A conflict under OR ABORT throws here,
            // which skips setTransactionSuccessful so the transaction ends without committing.
            final long _result = __insertionAdapterOfHostRecord.insertAndReturnId(host);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            // Runs on both success and failure; the transaction commits only if it was marked
            // successful above.
            __db.endTransaction();
        }
    }

    @Override
    public List<HostRecord> findByHosts(final List<String> hostList) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT ");
        _stringBuilder.append("*");
        _stringBuilder.append(" FROM CertificatePinningHost WHERE host IN (");
        final int _inputSize = hostList.size();
        // Worked example: a hostList of "x" and "y" has size 2, so the SQL ends in IN (?,?) and
        // the two names are bound at indexes 1 and 2.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (String _item : hostList) {
            // A null element binds NULL; in SQL a comparison with NULL is never true, so it adds
            // no rows.
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex ++;
        }
        __db.assertNotSuspendingTransaction();
        // false asks Room not to copy the cursor first, and null passes no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column indexes are looked up by name once, before the loop; a missing column throws
            // instead of reading the wrong field.
            final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfHostName = CursorUtil.getColumnIndexOrThrow(_cursor, "host");
            // getCount sizes the list to the row count; no matching rows gives an empty list, not
            // null.
            final List<HostRecord> _result = new ArrayList<HostRecord>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final HostRecord _row;
                final String _tmpHostName;
                _tmpHostName = _cursor.getString(_cursorIndexOfHostName);
                // The constructor takes only the host name; the row id is set afterwards through
                // setRowId.
                _row = new HostRecord(_tmpHostName);
                final long _tmpRowId;
                _tmpRowId = _cursor.getLong(_cursorIndexOfRowId);
                _row.setRowId(_tmpRowId);
                _result.add(_row);
            }
            return _result;
        } finally {
            // The cursor is closed and the pooled query released even if mapping throws, so the
            // query object goes back for reuse.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        // The statement is taken from the shared holder before the transaction begins and handed
        // back only after it ends, in the finally block.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            // Removes every host row; the number of deleted rows is not passed back to the caller.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public List<HostRecord> getAll() {
        final String _sql = "SELECT * FROM CertificatePinningHost";
        // Zero arguments, since this SQL is fixed and has no placeholders.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfHostName = CursorUtil.getColumnIndexOrThrow(_cursor, "host");
            final List<HostRecord> _result = new ArrayList<HostRecord>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final HostRecord _item;
                final String _tmpHostName;
                _tmpHostName = _cursor.getString(_cursorIndexOfHostName);
                // Rows are mapped the same way as in findByHosts: host through the constructor,
                // then the row id through the setter.
                _item = new HostRecord(_tmpHostName);
                final long _tmpRowId;
                _tmpRowId = _cursor.getLong(_cursorIndexOfRowId);
                _item.setRowId(_tmpRowId);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
