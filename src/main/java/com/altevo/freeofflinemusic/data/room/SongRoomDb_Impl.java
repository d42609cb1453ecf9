/*
 * Room database implementation holding Song and FavoriteSong, two tables with the same 19 columns,
 * and handing out one lazily built DAO for each. Schema version 2 is declared to RoomOpenHelper.
 * On a new file it creates both tables, a unique index on FavoriteSong and the master row. On each
 * open it checks the stored identity hash, and after migrations it validates both tables column by
 * column, plus the index. onOpen records the database and starts invalidation tracking before
 * registered callbacks run.
 */
package com.altevo.freeofflinemusic.data.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.core.data.local.dao.FavoriteSongDao;
import app.core.data.local.dao.FavoriteSongDaoImpl;
import app.data.dao.SongDao;
import app.data.dao.SongDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public final class SongRoomDb_Impl extends SongRoomDb {
  /**
   * Volatile so a SongDaoImpl assigned under the lock is seen fully constructed by threads reading
   * without it.
   */
  private volatile SongDao songDao;

  private volatile FavoriteSongDao favoriteSongDao;

  /**
   * Double-checked locking: the lock is taken only while the field is still null, and the inner
   * check keeps a second racing thread from replacing the first instance.
   */
  @Override
  public SongDao songDao() {
    if (songDao != null) {
      return songDao;
    } else {
      synchronized(this) {
        if(songDao == null) {
          songDao = new SongDaoImpl(this);
        }
        return songDao;
      }
    }
  }

  /**
   * Same pattern as songDao, creating a single FavoriteSongDaoImpl on first use.
   */
  @Override
  public FavoriteSongDao favoriteSongDao() {
    if (favoriteSongDao != null) {
      return favoriteSongDao;
    } else {
      synchronized(this) {
        if(favoriteSongDao == null) {
          favoriteSongDao = new FavoriteSongDaoImpl(this);
        }
        return favoriteSongDao;
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Writes to Song or FavoriteSong invalidate observers of those tables; a table missing from
    // this list would not notify them.
    return new InvalidationTracker(this, "Song","FavoriteSong");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 2: an existing file at a lower version goes through Room's migration handling before
    // validateMigration runs. The first hash after this delegate must match the one stored in
    // room_master_table.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // id is declared NOT NULL as well as AUTOINCREMENT, so validation expects notNull true for
        // it. itemId, thumb and share are TEXT NOT NULL, so every row needs non-null strings
        // there.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Song` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `songId` INTEGER NOT NULL, `title` TEXT, `data` TEXT NOT NULL, `duration` INTEGER NOT NULL, `albumId` INTEGER NOT NULL, `artistId` INTEGER NOT NULL, `albumName` TEXT, `artistName` TEXT, `trackNumber` INTEGER NOT NULL, `year` INTEGER NOT NULL, `dateModified` INTEGER NOT NULL, `isOffline` INTEGER NOT NULL, `isSound` INTEGER NOT NULL, `plaCount` INTEGER NOT NULL, `favoriteCount` INTEGER NOT NULL, `itemId` TEXT NOT NULL, `thumb` TEXT NOT NULL, `share` TEXT NOT NULL)");
        // Same 19 columns as Song; the two tables differ only in the unique index created next.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FavoriteSong` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `songId` INTEGER NOT NULL, `title` TEXT, `data` TEXT NOT NULL, `duration` INTEGER NOT NULL, `albumId` INTEGER NOT NULL, `artistId` INTEGER NOT NULL, `albumName` TEXT, `artistName` TEXT, `trackNumber` INTEGER NOT NULL, `year` INTEGER NOT NULL, `dateModified` INTEGER NOT NULL, `isOffline` INTEGER NOT NULL, `isSound` INTEGER NOT NULL, `plaCount` INTEGER NOT NULL, `favoriteCount` INTEGER NOT NULL, `itemId` TEXT NOT NULL, `thumb` TEXT NOT NULL, `share` TEXT NOT NULL)");
        // Unique on the pair (data, itemId): a second FavoriteSong row with the same pair violates
        // the index, and how that insert ends depends on the conflict strategy of the calling DAO
        // method.
        _db.execSQL("CREATE UNIQUE INDEX `index_FavoriteSong_data_itemId` ON `FavoriteSong` (`data`, `itemId`)");
        // Single bookkeeping row with id 42 that holds the identity hash checked on later opens.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"54f0e12dbcc35830bf830fe8bfcaa548\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Dropping FavoriteSong also removes its index, so createAllTables can recreate both
        // afterwards.
        _db.execSQL("DROP TABLE IF EXISTS `Song`");
        _db.execSQL("DROP TABLE IF EXISTS `FavoriteSong`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Forwards first-time creation to each registered callback in list order; a null list
        // means there are none.
        if (SongRoomDb_Impl.this.mCallbacks != null) {
          final int _size = SongRoomDb_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            SongRoomDb_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is stored and the tracker initialized before callbacks, so callbacks that
        // query or observe see a ready database.
        SongRoomDb_Impl.this.mDatabase = _db;
        SongRoomDb_Impl.this.internalInitInvalidationTracker(_db);
        if (SongRoomDb_Impl.this.mCallbacks != null) {
          final int _size = SongRoomDb_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            SongRoomDb_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Compare the expected schema of each table with the one found in the database.
        final HashMap<String, TableInfo.Column> _columnsSong = new HashMap<String, TableInfo.Column>(19);
        // Arguments are name, SQL type, notNull and primary-key position; id is the only column
        // with position 1, matching its single-column primary key.
        _columnsSong.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsSong.put("songId", new TableInfo.Column("songId", "INTEGER", true, 0));
        _columnsSong.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsSong.put("data", new TableInfo.Column("data", "TEXT", true, 0));
        _columnsSong.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0));
        _columnsSong.put("albumId", new TableInfo.Column("albumId", "INTEGER", true, 0));
        _columnsSong.put("artistId", new TableInfo.Column("artistId", "INTEGER", true, 0));
        _columnsSong.put("albumName", new TableInfo.Column("albumName", "TEXT", false, 0));
        _columnsSong.put("artistName", new TableInfo.Column("artistName", "TEXT", false, 0));
        _columnsSong.put("trackNumber", new TableInfo.Column("trackNumber", "INTEGER", true, 0));
        _columnsSong.put("year", new TableInfo.Column("year", "INTEGER", true, 0));
        _columnsSong.put("dateModified", new TableInfo.Column("dateModified", "INTEGER", true, 0));
        _columnsSong.put("isOffline", new TableInfo.Column("isOffline", "INTEGER", true, 0));
        _columnsSong.put("isSound", new TableInfo.Column("isSound", "INTEGER", true, 0));
        _columnsSong.put("plaCount", new TableInfo.Column("plaCount", "INTEGER", true, 0));
        _columnsSong.put("favoriteCount", new TableInfo.Column("favoriteCount", "INTEGER", true, 0));
        _columnsSong.put("itemId", new TableInfo.Column("itemId", "TEXT", true, 0));
        _columnsSong.put("thumb", new TableInfo.Column("thumb", "TEXT", true, 0));
        _columnsSong.put("share", new TableInfo.Column("share", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSong = new HashSet<TableInfo.ForeignKey>(0);
        // Song has no indices, so the expected set is empty and any index found on the live table
        // makes validation fail.
        final HashSet<TableInfo.Index> _indicesSong = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSong = new TableInfo("Song", _columnsSong, _foreignKeysSong, _indicesSong);
        // Reads the live layout of Song; equals compares columns, foreign keys and indices against
        // the expected description above.
        final TableInfo _existingSong = TableInfo.read(_db, "Song");
        if (! _infoSong.equals(_existingSong)) {
          throw new IllegalStateException("Migration didn't properly handle Song(com.altevo.freeofflinemusic.data.model.Song).\n"
                  + " Expected:\n" + _infoSong + "\n"
                  + " Found:\n" + _existingSong);
        }
        // Mirrors the Song column map exactly, since both tables were created from the same column
        // list.
        final HashMap<String, TableInfo.Column> _columnsFavoriteSong = new HashMap<String, TableInfo.Column>(19);
        _columnsFavoriteSong.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsFavoriteSong.put("songId", new TableInfo.Column("songId", "INTEGER", true, 0));
        _columnsFavoriteSong.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsFavoriteSong.put("data", new TableInfo.Column("data", "TEXT", true, 0));
        _columnsFavoriteSong.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0));
        _columnsFavoriteSong.put("albumId", new TableInfo.Column("albumId", "INTEGER", true, 0));
        _columnsFavoriteSong.put("artistId", new TableInfo.Column("artistId", "INTEGER", true, 0));
        _columnsFavoriteSong.put("albumName", new TableInfo.Column("albumName", "TEXT", false, 0));
        _columnsFavoriteSong.put("artistName", new TableInfo.Column("artistName", "TEXT", false, 0));
        _columnsFavoriteSong.put("trackNumber", new TableInfo.Column("trackNumber", "INTEGER", true, 0));
        _columnsFavoriteSong.put("year", new TableInfo.Column("year", "INTEGER", true, 0));
        _columnsFavoriteSong.put("dateModified", new TableInfo.Column("dateModified", "INTEGER", true, 0));
        _columnsFavoriteSong.put("isOffline", new TableInfo.Column("isOffline", "INTEGER", true, 0));
        _columnsFavoriteSong.put("isSound", new TableInfo.Column("isSound", "INTEGER", true, 0));
        _columnsFavoriteSong.put("plaCount", new TableInfo.Column("plaCount", "INTEGER", true, 0));
        _columnsFavoriteSong.put("favoriteCount", new TableInfo.Column("favoriteCount", "INTEGER", true, 0));
        _columnsFavoriteSong.put("itemId", new TableInfo.Column("itemId", "TEXT", true, 0));
        _columnsFavoriteSong.put("thumb", new TableInfo.Column("thumb", "TEXT", true, 0));
        _columnsFavoriteSong.put("share", new TableInfo.Column("share", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFavoriteSong = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFavoriteSong = new HashSet<TableInfo.Index>(1);
        // Index arguments are name, unique flag and ordered column list; the order data then
        // itemId must match the CREATE UNIQUE INDEX statement or the comparison fails.
        _indicesFavoriteSong.add(new TableInfo.Index("index_FavoriteSong_data_itemId", true, Arrays.asList("data", "itemId")));
        final TableInfo _infoFavoriteSong = new TableInfo("FavoriteSong", _columnsFavoriteSong, _foreignKeysFavoriteSong, _indicesFavoriteSong);
        final TableInfo _existingFavoriteSong = TableInfo.read(_db, "FavoriteSong");
        // Throwing here stops the database from opening with a FavoriteSong layout the DAOs do not
        // expect; both layouts go into the message.
        if (! _infoFavoriteSong.equals(_existingFavoriteSong)) {
          throw new IllegalStateException("Migration didn't properly handle FavoriteSong(com.altevo.freeofflinemusic.data.model.FavoriteSong).\n"
                  + " Expected:\n" + _infoFavoriteSong + "\n"
                  + " Found:\n" + _existingFavoriteSong);
        }
      }
    }, "54f0e12dbcc35830bf830fe8bfcaa548", "90ea527ec8999cc7cc2f0a83df15b6ee");
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
    _sqliteConfigBuilder.name(configuration.name);
    _sqliteConfigBuilder.callback(_openCallback);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
    // The configured factory builds the real SQLite helper, with the RoomOpenHelper above as its
    // callback.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }
}
