/*
 * Implements the key-table operations on a RoomDatabase. It turns CertificateRecord objects into
 * bound SQL parameters and turns cursor rows back into CertificateRecord objects or plain pin
 * strings. The constructor builds an insertion adapter, an update adapter and a shared delete
 * statement that later calls reuse. Insert, update and deleteAll each wrap their single statement
 * in a transaction that commits only when the statement completes. The three finders build an IN
 * list with one placeholder per input element, bind each element in order, and release the cursor
 * and pooled query in finally blocks.
 */
package com.lanrilor.storage.pinning;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.lanrilor.storage.certificatepinning.CertificateRecord;

import java.util.ArrayList;
import java.util.List;

public final class PinningKeyDaoImpl implements PinningKeyDao {
    /**
     * Database shared by every adapter, statement and transaction below.
     */
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<CertificateRecord> __insertionAdapterOfCertificateRecord;

    private final EntityDeletionOrUpdateAdapter<CertificateRecord> __updateAdapterOfCertificateRecord;

    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public PinningKeyDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfCertificateRecord = new EntityInsertionAdapter<CertificateRecord>(__db) {
            @Override
            public String createQuery() {
                // Columns are written in the order _id, host_id, key, cert, matching bind indexes
                // 1 to 4. nullif turns a row id of 0 into NULL, and OR ABORT turns a constraint
                // conflict into an exception.
                return "INSERT OR ABORT INTO `CertificatePinningKeys` (`_id`,`host_id`,`key`,`cert`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CertificateRecord value) {
                stmt.bindLong(1, value.getRowId());
                // host_id is bound without a null check, unlike the pin and certificate columns.
                stmt.bindLong(2, value.getHostId());
                if (value.getPin() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getPin());
                }
                // Certificate bytes go in as a BLOB, or as SQL NULL when the array is null.
                if (value.getCertificate() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindBlob(4, value.getCertificate());
                }
            }
        };
        this.__updateAdapterOfCertificateRecord = new EntityDeletionOrUpdateAdapter<CertificateRecord>(__db) {
            @Override
            public String createQuery() {
                // Every column, including _id, is rewritten, and the row is found by the record's
                // own _id, so _id is bound twice: at index 1 in SET and at index 5 in WHERE.
                return "UPDATE OR ABORT `CertificatePinningKeys` SET `_id` = ?,`host_id` = ?,`key` = ?,`cert` = ? WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CertificateRecord value) {
                stmt.bindLong(1, value.getRowId());
                stmt.bindLong(2, value.getHostId());
                if (value.getPin() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getPin());
                }
                if (value.getCertificate() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindBlob(4, value.getCertificate());
                }
                // Index 5 feeds the WHERE clause; a record whose id matches no row changes
                // nothing.
                stmt.bindLong(5, value.getRowId());
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM CertificatePinningKeys";
                return _query;
            }
        };
    }

    @Override
    public int update(final CertificateRecord record) {
        __db.assertNotSuspendingTransaction();
        // handle returns how many rows the UPDATE changed, so the total is 0 when no row has the
        // record's id.
        int _total = 0;
        __db.beginTransaction();
        try {
            // A conflict under OR ABORT throws here and skips setTransactionSuccessful, so nothing
            // is committed.
            _total +=__updateAdapterOfCertificateRecord.handle(record);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<String> findKeysByHost(final List<String> hostIds) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // Returns only the key column of key rows whose host_id equals the _id of a host row named
        // in the list. The strings passed in are matched against the host column.
        _stringBuilder.append("SELECT `key` FROM CertificatePinningKeys JOIN CertificatePinningHost ON CertificatePinningHost._id=CertificatePinningKeys.host_id  WHERE host IN (");
        final int _inputSize = hostIds.size();
        // Worked example: for "x" and "y" this appends ?,? and binds "x" at 1 and "y" at 2. A host
        // with three key rows adds three strings to the result.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (String _item : hostIds) {
            // A null element binds NULL, which matches no host.
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex ++;
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // The query selects a single column, so each pin is read at index 0.
            final List<String> _result = new ArrayList<String>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final String _row;
                _row = _cursor.getString(0);
                _result.add(_row);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        // Deletes key rows only; host rows stay in place. The statement is acquired before the
        // transaction and released after it ends.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public long insert(final CertificateRecord key) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Returns the new row id. On a conflict the exception skips setTransactionSuccessful,
            // so endTransaction rolls the insert back.
            final long _result = __insertionAdapterOfCertificateRecord.insertAndReturnId(key);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<CertificateRecord> findByPins(final List<String> pins) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT ");
        _stringBuilder.append("*");
        // Filters on the key column, which holds the pin string that the adapters bind from
        // getPin.
        _stringBuilder.append(" FROM CertificatePinningKeys WHERE `key` IN (");
        final int _inputSize = pins.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // Pins are bound in list order at indexes 1 to n; a null pin binds NULL and matches no
        // row.
        for (String _item : pins) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex ++;
        }
        __db.assertNotSuspendingTransaction();
        // false asks Room not to copy the cursor first; null passes no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Indexes are resolved by name once per query; a missing column throws before any row
            // is read.
            final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfHostIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "host_id");
            final int _cursorIndexOfPinValue = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
            final int _cursorIndexOfCertificateBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "cert");
            // The list is sized to the row count; no match gives an empty list.
            final List<CertificateRecord> _result = new ArrayList<CertificateRecord>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final CertificateRecord _row;
                final long _tmpHostIdentifier;
                _tmpHostIdentifier = _cursor.getLong(_cursorIndexOfHostIdentifier);
                final String _tmpPinValue;
                _tmpPinValue = _cursor.getString(_cursorIndexOfPinValue);
                final byte[] _tmpCertificateBytes;
                _tmpCertificateBytes = _cursor.getBlob(_cursorIndexOfCertificateBytes);
                // The constructor takes host id, pin and certificate; the row id is not a
                // constructor argument and is set afterwards.
                _row = new CertificateRecord(_tmpHostIdentifier,_tmpPinValue,_tmpCertificateBytes);
                final long _tmpRowId;
                _tmpRowId = _cursor.getLong(_cursorIndexOfRowId);
                _row.setRowId(_tmpRowId);
                _result.add(_row);
            }
            return _result;
        } finally {
            // The cursor and pooled query are released even if reading a row throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<CertificateRecord> findByHostIds(final List<Long> ids) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT ");
        _stringBuilder.append("*");
        // Same shape as findByPins, but filters on host_id with numeric bindings.
        _stringBuilder.append(" FROM CertificatePinningKeys WHERE host_id IN (");
        final int _inputSize = ids.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // Each Long is unboxed for bindLong; a null element is bound as NULL and matches no row.
        for (Long _item : ids) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindLong(_argIndex, _item);
            }
            _argIndex ++;
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfHostIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "host_id");
            final int _cursorIndexOfPinValue = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
            final int _cursorIndexOfCertificateBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "cert");
            final List<CertificateRecord> _result = new ArrayList<CertificateRecord>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final CertificateRecord _row;
                final long _tmpHostIdentifier;
                _tmpHostIdentifier = _cursor.getLong(_cursorIndexOfHostIdentifier);
                final String _tmpPinValue;
                _tmpPinValue = _cursor.getString(_cursorIndexOfPinValue);
                final byte[] _tmpCertificateBytes;
                _tmpCertificateBytes = _cursor.getBlob(_cursorIndexOfCertificateBytes);
                // Rows are mapped exactly as in findByPins.
                _row = new CertificateRecord(_tmpHostIdentifier,_tmpPinValue,_tmpCertificateBytes);
                final long _tmpRowId;
                _tmpRowId = _cursor.getLong(_cursorIndexOfRowId);
                _row.setRowId(_tmpRowId);
                _result.add(_row);
            }
            return _result;
        } finally {
            // Releasing in finally returns the query object to the pool on every path.
            _cursor.close();
            _statement.release();
        }
    }
}
