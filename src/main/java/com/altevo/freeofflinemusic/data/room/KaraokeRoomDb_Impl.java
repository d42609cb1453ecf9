/*
 * Room database implementation for two tables, midis and h, handing out one lazily built DAO for
 * each. createOpenHelper describes schema version 1 to RoomOpenHelper. On a new file it creates
 * the tables and the master row. On each open it checks the stored identity hash. After a
 * migration it compares the live table layout with the expected one. onOpen stores the database
 * and starts the invalidation tracker before any registered callbacks run.
 */
package com.altevo.freeofflinemusic.data.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.data.dao.KeyValueDao;
import app.data.dao.KeyValueDaoImpl;
import app.data.dao.MediaDao;
import app.data.dao.MidiDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

public final class KaraokeRoomDb_Impl extends  KaraokeRoomDb {
  /**
   * Volatile so a DAO published inside the synchronized block is seen fully built by threads that
   * take the unlocked fast path.
   */
  private volatile MediaDao midiDao;

  private volatile KeyValueDao timeLineDao;

  /**
   * Double-checked locking: the unlocked read serves the common case, and the second null check
   * under the lock stops two racing threads from each building a MidiDaoImpl. The same instance is
   * then returned for the life of this database object.
   */
  @Override
  public MediaDao midiDao() {
    if (midiDao != null) {
      return midiDao;
    } else {
      synchronized(this) {
        if(midiDao == null) {
          midiDao = new MidiDaoImpl(this);
        }
        return midiDao;
      }
    }
  }

  /**
   * Same double-checked pattern as midiDao, creating one KeyValueDaoImpl on the first call.
   */
  @Override
  public KeyValueDao timeLineDao() {
    if (timeLineDao != null) {
      return timeLineDao;
    } else {
      synchronized(this) {
        if(timeLineDao == null) {
          timeLineDao = new KeyValueDaoImpl(this);
        }
        return timeLineDao;
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Names the tables whose writes are tracked, so observers of midis or h are notified; a table
    // left out here would not trigger invalidation.
    return new InvalidationTracker(this, "midis","h");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 1, which Room compares with the file's version to decide whether migrations
    // run. The first hash passed after this delegate must equal the one written into
    // room_master_table, or opening an existing file fails.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // _id lacks NOT NULL, which is why validateMigration declares it with notNull false. Only
        // title, lyrics, lyrics_preview, distinct_lyrics, fileName and duration are required
        // columns.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `midis` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `title` TEXT NOT NULL, `artist` TEXT, `lyrics` TEXT NOT NULL, `lyrics_preview` TEXT NOT NULL, `distinct_lyrics` TEXT NOT NULL, `genre` TEXT, `submitted_by_fk` TEXT, `date_added` TEXT, `album` TEXT, `description` TEXT, `is_approved` TEXT, `composer` TEXT, `createdBy` TEXT, `sourceUrl` TEXT, `fileName` TEXT NOT NULL, `duration` TEXT NOT NULL, `views` INTEGER, `language` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `h` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `value` TEXT NOT NULL)");
        // Room's bookkeeping table: the single row with id 42 holds the identity hash that is
        // checked on later opens.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"664e2f02dc2103c1ce17101fdf9aaade\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only the two entity tables; room_master_table stays and its row is replaced by
        // INSERT OR REPLACE when createAllTables runs again.
        _db.execSQL("DROP TABLE IF EXISTS `midis`");
        _db.execSQL("DROP TABLE IF EXISTS `h`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Forwards first-time creation to every registered callback in list order; a null list
        // means none were registered.
        if (KaraokeRoomDb_Impl.this.mCallbacks != null) {
          final int _size = KaraokeRoomDb_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            KaraokeRoomDb_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database reference is stored and the tracker initialized before callbacks run, so a
        // callback that queries or observes sees a ready database.
        KaraokeRoomDb_Impl.this.mDatabase = _db;
        KaraokeRoomDb_Impl.this.internalInitInvalidationTracker(_db);
        if (KaraokeRoomDb_Impl.this.mCallbacks != null) {
          final int _size = KaraokeRoomDb_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            KaraokeRoomDb_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Compare the expected schema of each table with the one found in the database.
        final HashMap<String, TableInfo.Column> _columnsmidis = new HashMap<String, TableInfo.Column>(19);
        // Column arguments are name, SQL type, notNull and primary-key position; 1 marks _id as
        // the only key column, and 0 means not part of the key.
        _columnsmidis.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1));
        _columnsmidis.put("title", new TableInfo.Column("title", "TEXT", true, 0));
        _columnsmidis.put("artist", new TableInfo.Column("artist", "TEXT", false, 0));
        _columnsmidis.put("lyrics", new TableInfo.Column("lyrics", "TEXT", true, 0));
        _columnsmidis.put("lyrics_preview", new TableInfo.Column("lyrics_preview", "TEXT", true, 0));
        _columnsmidis.put("distinct_lyrics", new TableInfo.Column("distinct_lyrics", "TEXT", true, 0));
        _columnsmidis.put("genre", new TableInfo.Column("genre", "TEXT", false, 0));
        _columnsmidis.put("submitted_by_fk", new TableInfo.Column("submitted_by_fk", "TEXT", false, 0));
        _columnsmidis.put("date_added", new TableInfo.Column("date_added", "TEXT", false, 0));
        _columnsmidis.put("album", new TableInfo.Column("album", "TEXT", false, 0));
        _columnsmidis.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        _columnsmidis.put("is_approved", new TableInfo.Column("is_approved", "TEXT", false, 0));
        _columnsmidis.put("composer", new TableInfo.Column("composer", "TEXT", false, 0));
        _columnsmidis.put("createdBy", new TableInfo.Column("createdBy", "TEXT", false, 0));
        _columnsmidis.put("sourceUrl", new TableInfo.Column("sourceUrl", "TEXT", false, 0));
        _columnsmidis.put("fileName", new TableInfo.Column("fileName", "TEXT", true, 0));
        _columnsmidis.put("duration", new TableInfo.Column("duration", "TEXT", true, 0));
        _columnsmidis.put("views", new TableInfo.Column("views", "INTEGER", false, 0));
        _columnsmidis.put("language", new TableInfo.Column("language", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysmidis = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesmidis = new HashSet<TableInfo.Index>(0);
        final TableInfo _infomidis = new TableInfo("midis", _columnsmidis, _foreignKeysmidis, _indicesmidis);
        // Reads the table's actual columns, foreign keys and indices from the database; any
        // difference in name, type, nullability or key position makes equals fail.
        final TableInfo _existingmidis = TableInfo.read(_db, "midis");
        if (! _infomidis.equals(_existingmidis)) {
          // Throwing here stops the database from opening with a layout the DAOs do not expect;
          // the message prints both layouts for comparison.
          throw new IllegalStateException("Migration didn't properly handle midis(com.altevo.freeofflinemusic.data.model.karaoke.Midi).\n"
                  + " Expected:\n" + _infomidis + "\n"
                  + " Found:\n" + _existingmidis);
        }
        final HashMap<String, TableInfo.Column> _columnsh = new HashMap<String, TableInfo.Column>(2);
        _columnsh.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1));
        _columnsh.put("value", new TableInfo.Column("value", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysh = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesh = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoh = new TableInfo("h", _columnsh, _foreignKeysh, _indicesh);
        final TableInfo _existingh = TableInfo.read(_db, "h");
        if (! _infoh.equals(_existingh)) {
          throw new IllegalStateException("Migration didn't properly handle h(com.altevo.freeofflinemusic.data.model.karaoke.TimeLine).\n"
                  + " Expected:\n" + _infoh + "\n"
                  + " Found:\n" + _existingh);
        }
      }
    }, "664e2f02dc2103c1ce17101fdf9aaade", "64723cf96bf97e2b3d444f1fe1883458");
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
    _sqliteConfigBuilder.name(configuration.name);
    _sqliteConfigBuilder.callback(_openCallback);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
    // The factory supplied in the configuration builds the real SQLite helper, with the
    // RoomOpenHelper above as its callback.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }
}
