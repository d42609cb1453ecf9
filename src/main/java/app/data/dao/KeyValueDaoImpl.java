/*
 * Looks up a single KeyValue row in table h by its _id through Room. getById binds the id into a
 * pooled query, runs it and maps the first cursor row to a KeyValue, returning null when nothing
 * matches. The constructor also builds two insert statements for the same two columns, differing
 * only in conflict policy.
 */
package app.data.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.altevo.freeofflinemusic.data.model.lyrics.KeyValue;

public final class KeyValueDaoImpl implements KeyValueDao {
  private final RoomDatabase database;

  public KeyValueDaoImpl(RoomDatabase database) {
    this.database = database;
    new EntityInsertionAdapter<com.altevo.freeofflinemusic.data.model.lyrics.KeyValue>(database) {
      @Override
      public void bind(SupportSQLiteStatement stmt, com.altevo.freeofflinemusic.data.model.lyrics.KeyValue value) {
        // Each bind maps a null id or value to SQL NULL, and otherwise to a long or string, in the
        // column order of the INSERT.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId().longValue());
        }
        if (value.value == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.value);
        }
      }

      @Override
      public String createQuery() {
        // OR REPLACE deletes any conflicting row and writes the new one in its place.
        return "INSERT OR REPLACE INTO `h`(`_id`,`value`) VALUES (?,?)";
      }
    };
    new EntityInsertionAdapter<com.altevo.freeofflinemusic.data.model.lyrics.KeyValue>(database) {
      @Override
      public void bind(SupportSQLiteStatement stmt, com.altevo.freeofflinemusic.data.model.lyrics.KeyValue value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId().longValue());
        }
        if (value.value == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.value);
        }
      }

      @Override
      public String createQuery() {
        // OR ROLLBACK instead aborts the statement and rolls back the enclosing transaction on a
        // conflict.
        return "INSERT OR ROLLBACK INTO `h`(`_id`,`value`) VALUES (?,?)";
      }
    };
  }

  @Override
  public KeyValue getById(long columnName) {
    final String _sql = "Select * from h where _id = ?";
    // One argument slot for the _id placeholder; the pooled query is handed back in the finally
    // block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, columnName);
    final Cursor _cursor = database.query(_statement);
    try {
      final int _cursorIndexOf_id = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfValue  = _cursor.getColumnIndexOrThrow("value");
      final KeyValue _result;
      // Only the first row is mapped and any further rows are ignored; an empty result yields
      // null.
      if(_cursor.moveToFirst()) {
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOf_id)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOf_id);
        }
        _result = new KeyValue();
        _result.setId(_tmpId);
        final String _tmpValue;
        _tmpValue = _cursor.getString(_cursorIndexOfValue);
        _result.value = _tmpValue;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
