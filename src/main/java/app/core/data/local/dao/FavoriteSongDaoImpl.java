/*
 * Runs favourite-song reads and writes against a RoomDatabase. The constructor builds one
 * insert-or-replace adapter and one shared delete statement, and both are reused on every call.
 * Reads take a pooled query and pass it to the query helper, which turns each cursor row into a
 * FavoriteSong. Writes run inside a transaction that is ended in finally. Reads close the cursor
 * and release the query even when mapping a row throws.
 */
package app.core.data.local.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.altevo.freeofflinemusic.data.model.FavoriteSong;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps FavoriteSong objects to and from rows of the `FavoriteSong` table (the columns SongRoomDb_Impl
 * creates), in the same shape as SongDaoImpl.
 */
public final class FavoriteSongDaoImpl implements FavoriteSongDao {
  private final RoomDatabase database;

  /**
   * Built once; its bind fills the 19 placeholders in the same order as the column list in
   * createQuery.
   */
  private final EntityInsertionAdapter<FavoriteSong> insertOrReplaceAdapter;

  /**
   * Compiled once and reused across calls; each delete acquires it, binds the itemId and releases
   * it afterwards.
   */
  private final SharedSQLiteStatement deleteByItemIdStatement;

  public FavoriteSongDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertOrReplaceAdapter = new EntityInsertionAdapter<FavoriteSong>(database) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so a new row gets a key from the database
        // instead of id 0. Example: id 0 inserts a new row, while id 7 writes over the row with id
        // 7. OR REPLACE makes a clash on a key replace the old row rather than fail.
        return "INSERT OR REPLACE INTO `FavoriteSong`(`id`,`songId`,`title`,`data`,`duration`,`albumId`,`artistId`,`albumName`,`artistName`,`trackNumber`,`year`,`dateModified`,`isOffline`,`isSound`,`plaCount`,`favoriteCount`,`itemId`,`thumb`,`share`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FavoriteSong value) {
        // Each index must match its column's position in the list above; index 1 is id, which
        // nullif then checks.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getSongId());
        bindString(stmt, 3, value.getTitle());
        bindString(stmt, 4, value.getData());
        stmt.bindLong(5, value.getDuration());
        stmt.bindLong(6, value.getAlbumId());
        stmt.bindLong(7, value.getArtistId());
        bindString(stmt, 8, value.getAlbumName());
        bindString(stmt, 9, value.getArtistName());
        stmt.bindLong(10, value.getTrackNumber());
        stmt.bindLong(11, value.getYear());
        stmt.bindLong(12, value.getDateModified());
        // Booleans are stored as 1 or 0, and query reads any non-zero value back as true.
        stmt.bindLong(13, value.isOffline() ? 1 : 0);
        stmt.bindLong(14, value.isSound() ? 1 : 0);
        stmt.bindLong(15, value.getPlaCount());
        stmt.bindLong(16, value.getFavoriteCount());
        bindString(stmt, 17, value.getItemId());
        bindString(stmt, 18, value.getThumb());
        bindString(stmt, 19, value.getShare());
      }
    };
    this.deleteByItemIdStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        return "Delete from FavoriteSong where itemId = ?";
      }
    };
  }

  /**
   * A null string is bound as SQL NULL instead of being passed to bindString.
   */
  private static void bindString(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  @Override
  public long insert(FavoriteSong song) {
    // The transaction is ended in finally; if the insert throws before setTransactionSuccessful,
    // ending it rolls the write back.
    database.beginTransaction();
    try {
      // Returns the row id SQLite reports for the row just written.
      long _result = insertOrReplaceAdapter.insertAndReturnId(song);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public int deleteByItemId(String itemId) {
    // Acquired before the transaction and released in finally after it ends, so the statement
    // returns for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = deleteByItemIdStatement.acquire();
    database.beginTransaction();
    try {
      bindString(_stmt, 1, itemId);
      // The number of rows removed: 0 when no favourite has that itemId. A null itemId also gives
      // 0, because = NULL is never true in SQL.
      final int _result = _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
      deleteByItemIdStatement.release(_stmt);
    }
  }

  @Override
  public FavoriteSong getByItemId(String itemId) {
    // Taken from Room's query pool, sized for one argument; the query helper releases it back.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("Select * from FavoriteSong where itemId = ?", 1);
    // Same null handling as bindString, applied directly to the pooled query.
    if (itemId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, itemId);
    }
    final List<FavoriteSong> _result = query(_statement);
    // Only the first row the cursor yields is returned; null when no row matches.
    return _result.isEmpty() ? null : _result.get(0);
  }

  @Override
  public List<FavoriteSong> getAll() {
    // Takes no arguments; rows come back with the highest id first.
    return query(RoomSQLiteQuery.acquire("Select * from FavoriteSong order by id desc", 0));
  }

  private List<FavoriteSong> query(RoomSQLiteQuery _statement) {
    final Cursor _cursor = database.query(_statement);
    try {
      // Sized to the row count up front, so the list never grows while it is filled.
      final List<FavoriteSong> _result = new ArrayList<FavoriteSong>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // Columns are found by name, so their order in the table doesn't matter, but a missing
        // column throws. The arguments must follow FavoriteSong's constructor, not the insert
        // order: trackNumber and year, for example, come before duration here.
        final FavoriteSong _item = new FavoriteSong(
            _cursor.getLong(_cursor.getColumnIndexOrThrow("songId")),
            _cursor.getString(_cursor.getColumnIndexOrThrow("title")),
            _cursor.getInt(_cursor.getColumnIndexOrThrow("trackNumber")),
            _cursor.getInt(_cursor.getColumnIndexOrThrow("year")),
            _cursor.getLong(_cursor.getColumnIndexOrThrow("duration")),
            _cursor.getString(_cursor.getColumnIndexOrThrow("data")),
            _cursor.getLong(_cursor.getColumnIndexOrThrow("dateModified")),
            _cursor.getInt(_cursor.getColumnIndexOrThrow("albumId")),
            _cursor.getString(_cursor.getColumnIndexOrThrow("albumName")),
            _cursor.getInt(_cursor.getColumnIndexOrThrow("artistId")),
            _cursor.getString(_cursor.getColumnIndexOrThrow("artistName")),
            _cursor.getString(_cursor.getColumnIndexOrThrow("itemId")),
            _cursor.getString(_cursor.getColumnIndexOrThrow("thumb")),
            _cursor.getLong(_cursor.getColumnIndexOrThrow("plaCount")),
            _cursor.getLong(_cursor.getColumnIndexOrThrow("favoriteCount")),
            _cursor.getInt(_cursor.getColumnIndexOrThrow("isOffline")) != 0,
            _cursor.getInt(_cursor.getColumnIndexOrThrow("isSound")) != 0,
            _cursor.getString(_cursor.getColumnIndexOrThrow("share")));
        // id isn't a constructor argument and is set afterwards, so a later insert of this object
        // writes over this row instead of adding one.
        _item.setId(_cursor.getLong(_cursor.getColumnIndexOrThrow("id")));
        _result.add(_item);
      }
      return _result;
    } finally {
      // Both steps run even when mapping a row throws: the cursor is closed and the query is
      // handed back to Room's pool.
      _cursor.close();
      _statement.release();
    }
  }
}
