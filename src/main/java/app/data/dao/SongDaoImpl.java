/*
 * Maps Song objects to and from the `Song` table by hand, in the shape Room generates. The
 * constructor builds a replacing and an aborting insertion adapter plus shared delete statements
 * once. The write methods wrap each change in beginTransaction, setTransactionSuccessful and
 * endTransaction. The read methods acquire a RoomSQLiteQuery and turn its cursor into Song
 * objects. The binders and both readers must agree on the same nineteen columns, and every method
 * runs synchronously on the calling thread against the given RoomDatabase.
 */
package app.data.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.altevo.freeofflinemusic.data.model.Song;

import java.util.ArrayList;
import java.util.List;

/**
 * Room-style DAO for the `Song` table. Each query method closes its cursor and each write method
 * calls `endTransaction()` in a finally, so both happen even when a step throws.
 */
public final class SongDaoImpl implements SongDao {
  /**
   * Every adapter and statement below is bound to this database, and it owns the transactions that
   * the write methods open and close.
   */
  private final RoomDatabase database;

  /**
   * Adapter for the single-row insert; as a shared statement it is acquired and released inside
   * each adapter call.
   */
  private final EntityInsertionAdapter<Song> insertOrReplaceAdapter;


  /**
   * A parameterised delete reused by deleteByItemId, which must pair each acquire with a release.
   */
  private final SharedSQLiteStatement deleteByItemIdStatement;


  /**
   * The adapter behind insertAll; unlike the replacing adapter, a clash on a unique key makes the
   * batch fail instead of overwriting.
   */
  private final EntityInsertionAdapter<Song> insertOrAbortAdapter;

  /**
   * A reused statement for deleteAll, which binds no arguments.
   */
  private final SharedSQLiteStatement deleteAllStatement;

  /**
   * Only the SQL is supplied here; each statement is compiled when it is first acquired.
   */
  public SongDaoImpl(RoomDatabase database) {
    this.database = database;
    // Writes rows with INSERT OR REPLACE, used by `insert`. A row that clashes on a unique key is
    // deleted and the new one takes its place.
    this.insertOrReplaceAdapter = new EntityInsertionAdapter<Song>(database) {
      @Override
      public void bind(SupportSQLiteStatement statement, Song value) {
        // Positions 1 to 19 must follow the column list in the SQL returned by `createQuery()`. Reordering
        // either side alone would write values into the wrong columns.
        statement.bindLong(1, value.getId());
        // songId is bound as it is, unlike id, so a songId of 0 is stored as 0.
        statement.bindLong(2, value.getSongId());
        // Reference-typed fields are checked for null and bound through the one-argument form.
        // Primitive getters are bound directly because they cannot be null.
        if (value.getTitle() == null) {
          statement.bindNull(3);
        } else {
          // The null check is needed because bindString rejects a null value, while bindNull
          // writes SQL NULL.
          statement.bindString(3, value.getTitle());
        }
        if (value.getData() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getData());
        }
        // duration, albumId and artistId are bound as longs; the readers take albumId and artistId
        // back with getInt.
        statement.bindLong(5, value.getDuration());
        statement.bindLong(6, value.getAlbumId());
        statement.bindLong(7, value.getArtistId());
        if (value.getAlbumName() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getAlbumName());
        }
        if (value.getArtistName() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.getArtistName());
        }
        // trackNumber and year are also read back with getInt, and dateModified with getLong.
        statement.bindLong(10, value.getTrackNumber());
        statement.bindLong(11, value.getYear());
        statement.bindLong(12, value.getDateModified());
        // Booleans are stored as 1 or 0. The readers treat any non-zero value as true.
        final int tmp;
        tmp = value.isOffline() ? 1 : 0;
        statement.bindLong(13, tmp);
        final int tmp_1;
        tmp_1 = value.isSound() ? 1 : 0;
        statement.bindLong(14, tmp_1);
        // The two counters go to positions 15 and 16 as longs and are read back with getLong.
        statement.bindLong(15, value.getPlaCount());
        statement.bindLong(16, value.getFavoriteCount());
        // A row stored with a null itemId can never be found or deleted by itemId later, because
        // `itemId = ?` does not match NULL.
        if (value.getItemId() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, value.getItemId());
        }
        if (value.getThumb() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, value.getThumb());
        }
        // share is the last of the nineteen positions and matches `share` at the end of the column
        // list.
        if (value.getShare() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, value.getShare());
        }
      }

      @Override
      public String createQuery() {
        // `nullif(?, 0)` turns an id of 0 into NULL, so a Song whose id is still 0 is never stored
        // with the literal id 0.
        return "INSERT OR REPLACE INTO `Song`(`id`,`songId`,`title`,`data`,`duration`,`albumId`,`artistId`,`albumName`,`artistName`,`trackNumber`,`year`,`dateModified`,`isOffline`,`isSound`,`plaCount`,`favoriteCount`,`itemId`,`thumb`,`share`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }
    };
    new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "Delete from Song where id = ? ";
        return _query;
      }
    };
    // `itemId = ?` never matches a NULL `itemId` in SQL, so a null argument deletes no rows.
    this.deleteByItemIdStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // The single placeholder is bound again on each call to deleteByItemId.
        final String _query = "Delete from Song where itemId = ?";
        return _query;
      }
    };
    // Same binding as the replace adapter, used by `insertAll`. Both binders must change together
    // with the `Song` columns.
    this.insertOrAbortAdapter = new EntityInsertionAdapter<Song>(database) {
      @Override
      public void bind(SupportSQLiteStatement statement, Song value) {
        statement.bindLong(1, value.getId());
        statement.bindLong(2, value.getSongId());
        if (value.getTitle() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getTitle());
        }
        if (value.getData() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getData());
        }
        statement.bindLong(5, value.getDuration());
        statement.bindLong(6, value.getAlbumId());
        statement.bindLong(7, value.getArtistId());
        if (value.getAlbumName() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getAlbumName());
        }
        if (value.getArtistName() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.getArtistName());
        }
        statement.bindLong(10, value.getTrackNumber());
        statement.bindLong(11, value.getYear());
        statement.bindLong(12, value.getDateModified());
        final int tmp;
        tmp = value.isOffline() ? 1 : 0;
        statement.bindLong(13, tmp);
        final int tmp_1;
        tmp_1 = value.isSound() ? 1 : 0;
        statement.bindLong(14, tmp_1);
        statement.bindLong(15, value.getPlaCount());
        statement.bindLong(16, value.getFavoriteCount());
        if (value.getItemId() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, value.getItemId());
        }
        if (value.getThumb() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, value.getThumb());
        }
        if (value.getShare() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, value.getShare());
        }
      }

      @Override
      public String createQuery() {
        // With OR ABORT, a constraint conflict throws, so `insertAll` skips
        // `setTransactionSuccessful()` and its `endTransaction()` undoes the rows already inserted.
        return "INSERT OR ABORT INTO `Song`(`id`,`songId`,`title`,`data`,`duration`,`albumId`,`artistId`,`albumName`,`artistName`,`trackNumber`,`year`,`dateModified`,`isOffline`,`isSound`,`plaCount`,`favoriteCount`,`itemId`,`thumb`,`share`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }
    };

    // Kept as a field and reused by every deleteAll call through acquire and release.
    this.deleteAllStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // `1 = 1` matches every row. On an empty table nothing is removed and no error is raised.
        final String _query = "Delete from Song where 1 = 1";
        return _query;
      }
    };
  }

  @Override
  public long insert(Song song) {
    // Android nests transactions, so when a caller already holds one, this write commits only when
    // the outer transaction does.
    database.beginTransaction();
    // `setTransactionSuccessful()` is reached only if the insert returned without throwing.
    // `endTransaction()` runs on every path.
    try {
      // insertAndReturnId gives the row id of the written row; under REPLACE this is the new row
      // even when an older clashing row was removed.
      long _result = insertOrReplaceAdapter.insertAndReturnId(song);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void deleteByItemId(String itemId) {
    // The statement is taken before the try and handed back in the finally, after `endTransaction()`, so it is
    // returned even when execution fails.
    final SupportSQLiteStatement _stmt = deleteByItemIdStatement.acquire();
    database.beginTransaction();
    try {
      // Binding happens inside the transaction, and a null itemId binds NULL instead of throwing.
      if (itemId == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, itemId);
      }
      // The count of deleted rows is dropped here, so callers cannot tell whether anything
      // matched.
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteByItemIdStatement.release(_stmt);
    }
  }

  @Override
  public void insertAll(List<Song> value) {
    database.beginTransaction();
    try {
      // All songs go through one `insert(value)` call inside the transaction. Any exception skips
      // `setTransactionSuccessful()` for the whole list.
      insertOrAbortAdapter.insert(value);
      // An empty list reaches this point with no rows written and commits an empty transaction.
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public List<Song> getAll() {
    // The SQL is the same as the @Query on SongDao.getAll; there is no ORDER BY, so rows come back
    // in the order SQLite returns them.
    final String _sql = "Select * from Song where 1 = 1";
    // There are zero bind arguments, and the pooled query object goes back through release in the
    // finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The cursor is obtained before the try, so a failing query leaves nothing to close.
    final Cursor _cursor = database.query(_statement);
    try {
      // `getColumnIndexOrThrow` throws if a column name is missing. These names must match the
      // columns of `Song`.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfSongId = _cursor.getColumnIndexOrThrow("songId");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfData = _cursor.getColumnIndexOrThrow("data");
      final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
      final int _cursorIndexOfAlbumId = _cursor.getColumnIndexOrThrow("albumId");
      final int _cursorIndexOfArtistId = _cursor.getColumnIndexOrThrow("artistId");
      final int _cursorIndexOfAlbumName = _cursor.getColumnIndexOrThrow("albumName");
      final int _cursorIndexOfArtistName = _cursor.getColumnIndexOrThrow("artistName");
      final int _cursorIndexOfTrackNumber = _cursor.getColumnIndexOrThrow("trackNumber");
      final int _cursorIndexOfYear = _cursor.getColumnIndexOrThrow("year");
      final int _cursorIndexOfDateModified = _cursor.getColumnIndexOrThrow("dateModified");
      final int _cursorIndexOfIsOffline = _cursor.getColumnIndexOrThrow("isOffline");
      final int _cursorIndexOfIsSound = _cursor.getColumnIndexOrThrow("isSound");
      final int _cursorIndexOfPlaCount = _cursor.getColumnIndexOrThrow("plaCount");
      final int _cursorIndexOfFavoriteCount = _cursor.getColumnIndexOrThrow("favoriteCount");
      final int _cursorIndexOfItemId = _cursor.getColumnIndexOrThrow("itemId");
      final int _cursorIndexOfThumb = _cursor.getColumnIndexOrThrow("thumb");
      final int _cursorIndexOfShare = _cursor.getColumnIndexOrThrow("share");
      // The list is presized to the row count. An empty table yields an empty list, never null.
      final List<Song> _result = new ArrayList<Song>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits every row, the first one
      // included.
      while (_cursor.moveToNext()) {
        final long _item_songId;
        _item_songId = _cursor.getLong(_cursorIndexOfSongId);
        final String _item_title;
        // For a NULL text column, getString gives null, so nullable String fields come back as
        // null.
        _item_title = _cursor.getString(_cursorIndexOfTitle);
        final String _item_data;
        _item_data = _cursor.getString(_cursorIndexOfData);
        final long _item_duration;
        _item_duration = _cursor.getLong(_cursorIndexOfDuration);
        final int _item_albumId;
        _item_albumId = _cursor.getInt(_cursorIndexOfAlbumId);
        final int _item_artistId;
        _item_artistId = _cursor.getInt(_cursorIndexOfArtistId);
        final String _item_albumName;
        _item_albumName = _cursor.getString(_cursorIndexOfAlbumName);
        final String _item_artistName;
        _item_artistName = _cursor.getString(_cursorIndexOfArtistName);
        final int _item_trackNumber;
        _item_trackNumber = _cursor.getInt(_cursorIndexOfTrackNumber);
        final int _item_year;
        _item_year = _cursor.getInt(_cursorIndexOfYear);
        final long _item_dateModified;
        _item_dateModified = _cursor.getLong(_cursorIndexOfDateModified);
        final boolean _item_isOffline;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsOffline);
        _item_isOffline = _tmp != 0;
        final boolean _item_isSound;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsSound);
        _item_isSound = _tmp_1 != 0;
        final long _item_plaCount;
        _item_plaCount = _cursor.getLong(_cursorIndexOfPlaCount);
        final long _item_favoriteCount;
        _item_favoriteCount = _cursor.getLong(_cursorIndexOfFavoriteCount);
        final String _item_itemId;
        // itemId is read like any other column; getByItemId and deleteByItemId match on it.
        _item_itemId = _cursor.getString(_cursorIndexOfItemId);
        final String _item_thumb;
        _item_thumb = _cursor.getString(_cursorIndexOfThumb);
        final String _item_share;
        _item_share = _cursor.getString(_cursorIndexOfShare);
        final Song _item;
        // Constructor arguments follow the `Song` constructor, not the column order. For example,
        // `trackNumber` comes third here but is the tenth column.
        _item = new Song(_item_songId,_item_title,_item_trackNumber,_item_year,_item_duration,_item_data,_item_dateModified,_item_albumId,_item_albumName,_item_artistId,_item_artistName,_item_itemId,_item_thumb,_item_plaCount,_item_favoriteCount,_item_isOffline,_item_isSound,_item_share);
        // `id` is not a constructor argument, so it is set after construction.
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        _result.add(_item);
      }
      // Rows keep cursor order in a new ArrayList that the caller may change.
      return _result;
    } finally {
      // Runs even if a column lookup throws, so the cursor is never left open.
      _cursor.close();
      _statement.release();
    }
  }
  @Override
  public void deleteAll() {
    // As in deleteByItemId, the statement is acquired outside the transaction and released after
    // it ends.
    final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
    database.beginTransaction();
    try {
      // A single statement removes every row of the table, and the row count is ignored.
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteAllStatement.release(_stmt);
    }
  }

  @Override
  public Song getByItemId(String itemId) {
    final String _sql = "Select * from Song where itemId = ?";
    // One bind argument, filled at position 1 below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // SQLite bind positions start at 1, not 0.
    int _argIndex = 1;
    if (itemId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, itemId);
    }
    // For a null itemId the query still runs but matches nothing, so the method returns null.
    final Cursor _cursor = database.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfSongId = _cursor.getColumnIndexOrThrow("songId");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfData = _cursor.getColumnIndexOrThrow("data");
      final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
      final int _cursorIndexOfAlbumId = _cursor.getColumnIndexOrThrow("albumId");
      final int _cursorIndexOfArtistId = _cursor.getColumnIndexOrThrow("artistId");
      final int _cursorIndexOfAlbumName = _cursor.getColumnIndexOrThrow("albumName");
      final int _cursorIndexOfArtistName = _cursor.getColumnIndexOrThrow("artistName");
      final int _cursorIndexOfTrackNumber = _cursor.getColumnIndexOrThrow("trackNumber");
      final int _cursorIndexOfYear = _cursor.getColumnIndexOrThrow("year");
      final int _cursorIndexOfDateModified = _cursor.getColumnIndexOrThrow("dateModified");
      final int _cursorIndexOfIsOffline = _cursor.getColumnIndexOrThrow("isOffline");
      final int _cursorIndexOfIsSound = _cursor.getColumnIndexOrThrow("isSound");
      final int _cursorIndexOfPlaCount = _cursor.getColumnIndexOrThrow("plaCount");
      final int _cursorIndexOfFavoriteCount = _cursor.getColumnIndexOrThrow("favoriteCount");
      final int _cursorIndexOfItemId = _cursor.getColumnIndexOrThrow("itemId");
      final int _cursorIndexOfThumb = _cursor.getColumnIndexOrThrow("thumb");
      final int _cursorIndexOfShare = _cursor.getColumnIndexOrThrow("share");
      final Song _result;
      // Only the first matching row is read; if several rows share an itemId, the others are
      // ignored.
      if(_cursor.moveToFirst()) {
        final long _tmpSongId;
        _tmpSongId = _cursor.getLong(_cursorIndexOfSongId);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpData;
        _tmpData = _cursor.getString(_cursorIndexOfData);
        final long _tmpDuration;
        _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
        final int _tmpAlbumId;
        _tmpAlbumId = _cursor.getInt(_cursorIndexOfAlbumId);
        final int _tmpArtistId;
        _tmpArtistId = _cursor.getInt(_cursorIndexOfArtistId);
        final String _tmpAlbumName;
        _tmpAlbumName = _cursor.getString(_cursorIndexOfAlbumName);
        final String _tmpArtistName;
        _tmpArtistName = _cursor.getString(_cursorIndexOfArtistName);
        final int _tmpTrackNumber;
        _tmpTrackNumber = _cursor.getInt(_cursorIndexOfTrackNumber);
        final int _tmpYear;
        _tmpYear = _cursor.getInt(_cursorIndexOfYear);
        final long _tmpDateModified;
        _tmpDateModified = _cursor.getLong(_cursorIndexOfDateModified);
        final boolean _tmpIsOffline;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsOffline);
        _tmpIsOffline = _tmp != 0;
        final boolean _tmpIsSound;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsSound);
        _tmpIsSound = _tmp_1 != 0;
        final long _tmpPlaCount;
        _tmpPlaCount = _cursor.getLong(_cursorIndexOfPlaCount);
        final long _tmpFavoriteCount;
        _tmpFavoriteCount = _cursor.getLong(_cursorIndexOfFavoriteCount);
        final String _tmpItemId;
        _tmpItemId = _cursor.getString(_cursorIndexOfItemId);
        final String _tmpThumb;
        _tmpThumb = _cursor.getString(_cursorIndexOfThumb);
        final String _tmpShare;
        _tmpShare = _cursor.getString(_cursorIndexOfShare);
        // The constructor order is the same as in getAll, so both readers must change together
        // with the Song constructor.
        _result = new Song(_tmpSongId,_tmpTitle,_tmpTrackNumber,_tmpYear,_tmpDuration,_tmpData,_tmpDateModified,_tmpAlbumId,_tmpAlbumName,_tmpArtistId,_tmpArtistName,_tmpItemId,_tmpThumb,_tmpPlaCount,_tmpFavoriteCount,_tmpIsOffline,_tmpIsSound,_tmpShare);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
      } else {
        // No matching row gives null, so callers must check the result before using it.
        _result = null;
      }
      return _result;
    } finally {
      // Closing and releasing here covers both the found path and the not-found path.
      _cursor.close();
      _statement.release();
    }
  }
}
