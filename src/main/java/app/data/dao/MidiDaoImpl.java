/*
 * Stores and reads rows of the `midis` SQLite table through Room, mapping each row to and from a
 * LyricWord object. Writes go through a single insertion adapter built in the constructor, and
 * insert wraps each write in a transaction. Each read runs a SELECT and looks up all column
 * indices by name once per cursor. It then copies the 19 columns of each row into a new LyricWord.
 * The column order in the INSERT, the bind positions and the column names read back must stay in
 * step with one another and with the table, and every method shares the database handle passed to
 * the constructor.
 */
package app.data.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.altevo.freeofflinemusic.data.model.lyrics.LyricWord;

import java.util.ArrayList;
import java.util.List;

public final class MidiDaoImpl implements MediaDao {
  /**
   * The Room database that every query and transaction here runs on; it is set once by the
   * constructor and never replaced.
   */
  private final RoomDatabase database;

  /**
   * Adapter used by insert; it keeps the INSERT OR REPLACE statement and the logic that binds a
   * LyricWord's properties to its placeholders.
   */
  private final EntityInsertionAdapter<LyricWord> insertionAdapter;

  

  /**
   * The adapter is created once per instance, so repeated insert calls reuse the same statement
   * text and binding logic instead of rebuilding them.
   */
  public MidiDaoImpl(final RoomDatabase _database) {
    this.database = _database;
    this.insertionAdapter = new EntityInsertionAdapter<LyricWord>(_database) {
      @java.lang.Override
      public String createQuery() {
        // OR REPLACE means that when a new row clashes with an existing row's key, SQLite deletes
        // the old row and inserts the new one, so insert also acts as an overwrite. The nineteen
        // columns map, in the order listed, to placeholders 1 through 19, which bind below must
        // follow exactly.
        return "INSERT OR REPLACE INTO `midis`(`_id`,`title`,`artist`,`lyrics`,`lyrics_preview`,`distinct_lyrics`,`genre`,`submitted_by_fk`,`date_added`,`album`,`description`,`is_approved`,`composer`,`createdBy`,`sourceUrl`,`fileName`,`duration`,`views`,`language`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @java.lang.Override
      public void bind(SupportSQLiteStatement stmt, LyricWord value) {
        // The id is a Long, bound with bindLong. A null id is bound as SQL NULL rather than 0, so
        // a missing id stays distinct from an id of zero.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        // The title, lyrics, lyricsPreview, distinctLyrics, fileName and duration values are read
        // as fields and the rest through getters. Both forms bind the same way.
        if (value.title == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.title);
        }
        if (value.getArtist() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getArtist());
        }
        if (value.lyrics == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.lyrics);
        }
        if (value.lyricsPreview == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.lyricsPreview);
        }
        if (value.distinctLyrics == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.distinctLyrics);
        }
        if (value.getGenre() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getGenre());
        }
        if (value.getSubmittedByFk() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getSubmittedByFk());
        }
        if (value.getDateAdded() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getDateAdded());
        }
        if (value.getAlbum() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getAlbum());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getDescription());
        }
        // is_approved is written as text here and read back with getString, so the value keeps its
        // string form on a round trip through insert.
        if (value.getIsApproved() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getIsApproved());
        }
        if (value.getComposer() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getComposer());
        }
        if (value.getCreatedBy() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getCreatedBy());
        }
        if (value.getSourceUrl() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getSourceUrl());
        }
        if (value.fileName == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.fileName);
        }
        if (value.duration == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.duration);
        }
        // views is an Integer that is widened to long for bindLong. Because every value written
        // here fits in an int, the later getInt read returns it unchanged.
        if (value.getViews() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, value.getViews());
        }
        if (value.getLanguage() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getLanguage());
        }
      }
    };
    // Second adapter (INSERT OR ROLLBACK) is constructed but never kept
    new EntityInsertionAdapter<LyricWord>(_database) {
      @java.lang.Override
      public String createQuery() {
        return "INSERT OR ROLLBACK INTO `midis`(`_id`,`title`,`artist`,`lyrics`,`lyrics_preview`,`distinct_lyrics`,`genre`,`submitted_by_fk`,`date_added`,`album`,`description`,`is_approved`,`composer`,`createdBy`,`sourceUrl`,`fileName`,`duration`,`views`,`language`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @java.lang.Override
      public void bind(SupportSQLiteStatement stmt, LyricWord value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.title == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.title);
        }
        if (value.getArtist() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getArtist());
        }
        if (value.lyrics == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.lyrics);
        }
        if (value.lyricsPreview == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.lyricsPreview);
        }
        if (value.distinctLyrics == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.distinctLyrics);
        }
        if (value.getGenre() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getGenre());
        }
        if (value.getSubmittedByFk() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getSubmittedByFk());
        }
        if (value.getDateAdded() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getDateAdded());
        }
        if (value.getAlbum() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getAlbum());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getDescription());
        }
        if (value.getIsApproved() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getIsApproved());
        }
        if (value.getComposer() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getComposer());
        }
        if (value.getCreatedBy() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getCreatedBy());
        }
        if (value.getSourceUrl() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getSourceUrl());
        }
        if (value.fileName == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.fileName);
        }
        if (value.duration == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.duration);
        }
        if (value.getViews() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, value.getViews());
        }
        if (value.getLanguage() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getLanguage());
        }
      }
    };
  }

  /**
   * Begins a transaction, runs the insert, and marks the transaction successful only after
   * insertAndReturnId returns. If the insert throws, setTransactionSuccessful is skipped, and
   * endTransaction in the finally block rolls the write back before the exception propagates.
   */
  @Override
  public long insert(final LyricWord lyricWord) {
    database.beginTransaction();
    try {
      // Returns the SQLite row id of the row just written. When OR REPLACE removes a clashing row,
      // the id returned belongs to the newly inserted row.
      final long result = insertionAdapter.insertAndReturnId(lyricWord);
      database.setTransactionSuccessful();
      return result;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public List<LyricWord> getApprovedMidis() {
    // Keeps only rows whose is_approved compares equal to 1 and sorts them by title in ascending
    // order. The query has no placeholders, so no arguments are bound.
    final String _sql = "Select * from midis where is_approved = 1 order by title asc";
    // The query object is taken from Room's shared pool with zero arguments and must be returned
    // through release, which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = database.query(_statement);
    try {
      // Each column index is resolved by name once before the loop, not once per row.
      // getColumnIndexOrThrow throws IllegalArgumentException if a column is absent from the
      // result, so renaming a column in the table breaks this read at once.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfArtist = _cursor.getColumnIndexOrThrow("artist");
      final int _cursorIndexOfLyrics = _cursor.getColumnIndexOrThrow("lyrics");
      final int _cursorIndexOfLyricsPreview = _cursor.getColumnIndexOrThrow("lyrics_preview");
      final int _cursorIndexOfDistinctLyrics = _cursor.getColumnIndexOrThrow("distinct_lyrics");
      final int _cursorIndexOfGenre = _cursor.getColumnIndexOrThrow("genre");
      final int _cursorIndexOfSubmittedByFk = _cursor.getColumnIndexOrThrow("submitted_by_fk");
      final int _cursorIndexOfDateAdded = _cursor.getColumnIndexOrThrow("date_added");
      final int _cursorIndexOfAlbum = _cursor.getColumnIndexOrThrow("album");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfIsApproved = _cursor.getColumnIndexOrThrow("is_approved");
      final int _cursorIndexOfComposer = _cursor.getColumnIndexOrThrow("composer");
      final int _cursorIndexOfCreatedBy = _cursor.getColumnIndexOrThrow("createdBy");
      final int _cursorIndexOfSourceUrl = _cursor.getColumnIndexOrThrow("sourceUrl");
      final int _cursorIndexOfFileName = _cursor.getColumnIndexOrThrow("fileName");
      final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
      final int _cursorIndexOfViews = _cursor.getColumnIndexOrThrow("views");
      final int _cursorIndexOfLanguage = _cursor.getColumnIndexOrThrow("language");
      // The list is sized to the row count up front. When no rows match, the loop never runs and
      // an empty list is returned, never null.
      final List<LyricWord> _result = new ArrayList<LyricWord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LyricWord _item;
        _item = new LyricWord();
        // _id is checked with isNull first because getLong on a NULL column yields 0, which could
        // not be told apart from a real id of 0. The string columns need no such check, since
        // getString already returns null for NULL.
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        _item.title = _cursor.getString(_cursorIndexOfTitle);
        _item.setArtist(_cursor.getString(_cursorIndexOfArtist));
        _item.lyrics = _cursor.getString(_cursorIndexOfLyrics);
        _item.lyricsPreview = _cursor.getString(_cursorIndexOfLyricsPreview);
        _item.distinctLyrics = _cursor.getString(_cursorIndexOfDistinctLyrics);
        _item.setGenre(_cursor.getString(_cursorIndexOfGenre));
        _item.setSubmittedByFk(_cursor.getString(_cursorIndexOfSubmittedByFk));
        _item.setDateAdded(_cursor.getString(_cursorIndexOfDateAdded));
        _item.setAlbum(_cursor.getString(_cursorIndexOfAlbum));
        _item.setDescription(_cursor.getString(_cursorIndexOfDescription));
        _item.setIsApproved(_cursor.getString(_cursorIndexOfIsApproved));
        _item.setComposer(_cursor.getString(_cursorIndexOfComposer));
        _item.setCreatedBy(_cursor.getString(_cursorIndexOfCreatedBy));
        _item.setSourceUrl(_cursor.getString(_cursorIndexOfSourceUrl));
        _item.fileName = _cursor.getString(_cursorIndexOfFileName);
        _item.duration = _cursor.getString(_cursorIndexOfDuration);
        // views uses the same isNull guard as the id, so a NULL count stays null instead of
        // becoming 0.
        final Integer _tmpViews;
        if (_cursor.isNull(_cursorIndexOfViews)) {
          _tmpViews = null;
        } else {
          _tmpViews = _cursor.getInt(_cursorIndexOfViews);
        }
        _item.setViews(_tmpViews);
        _item.setLanguage(_cursor.getString(_cursorIndexOfLanguage));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<LyricWord> getAllMidis() {
    // The condition 1 = 1 is true for every row, so this returns the whole table sorted by title.
    // Apart from the missing approval filter, the mapping is identical to getApprovedMidis.
    final String _sql = "Select * from midis where 1 = 1 order by title asc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = database.query(_statement);
    try {
      // Column indices are resolved by name once, before any row is read, and a missing column
      // throws before the list is built.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfArtist = _cursor.getColumnIndexOrThrow("artist");
      final int _cursorIndexOfLyrics = _cursor.getColumnIndexOrThrow("lyrics");
      final int _cursorIndexOfLyricsPreview = _cursor.getColumnIndexOrThrow("lyrics_preview");
      final int _cursorIndexOfDistinctLyrics = _cursor.getColumnIndexOrThrow("distinct_lyrics");
      final int _cursorIndexOfGenre = _cursor.getColumnIndexOrThrow("genre");
      final int _cursorIndexOfSubmittedByFk = _cursor.getColumnIndexOrThrow("submitted_by_fk");
      final int _cursorIndexOfDateAdded = _cursor.getColumnIndexOrThrow("date_added");
      final int _cursorIndexOfAlbum = _cursor.getColumnIndexOrThrow("album");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfIsApproved = _cursor.getColumnIndexOrThrow("is_approved");
      final int _cursorIndexOfComposer = _cursor.getColumnIndexOrThrow("composer");
      final int _cursorIndexOfCreatedBy = _cursor.getColumnIndexOrThrow("createdBy");
      final int _cursorIndexOfSourceUrl = _cursor.getColumnIndexOrThrow("sourceUrl");
      final int _cursorIndexOfFileName = _cursor.getColumnIndexOrThrow("fileName");
      final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
      final int _cursorIndexOfViews = _cursor.getColumnIndexOrThrow("views");
      final int _cursorIndexOfLanguage = _cursor.getColumnIndexOrThrow("language");
      // Sized to the row count. An empty table yields an empty list.
      final List<LyricWord> _result = new ArrayList<LyricWord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LyricWord _item;
        _item = new LyricWord();
        // The same NULL guard as the approved query keeps a NULL _id as null instead of 0.
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        _item.title = _cursor.getString(_cursorIndexOfTitle);
        _item.setArtist(_cursor.getString(_cursorIndexOfArtist));
        _item.lyrics = _cursor.getString(_cursorIndexOfLyrics);
        _item.lyricsPreview = _cursor.getString(_cursorIndexOfLyricsPreview);
        _item.distinctLyrics = _cursor.getString(_cursorIndexOfDistinctLyrics);
        _item.setGenre(_cursor.getString(_cursorIndexOfGenre));
        _item.setSubmittedByFk(_cursor.getString(_cursorIndexOfSubmittedByFk));
        _item.setDateAdded(_cursor.getString(_cursorIndexOfDateAdded));
        _item.setAlbum(_cursor.getString(_cursorIndexOfAlbum));
        _item.setDescription(_cursor.getString(_cursorIndexOfDescription));
        _item.setIsApproved(_cursor.getString(_cursorIndexOfIsApproved));
        _item.setComposer(_cursor.getString(_cursorIndexOfComposer));
        _item.setCreatedBy(_cursor.getString(_cursorIndexOfCreatedBy));
        _item.setSourceUrl(_cursor.getString(_cursorIndexOfSourceUrl));
        _item.fileName = _cursor.getString(_cursorIndexOfFileName);
        _item.duration = _cursor.getString(_cursorIndexOfDuration);
        // A NULL views value stays null and is not read as 0.
        final Integer _tmpViews;
        if (_cursor.isNull(_cursorIndexOfViews)) {
          _tmpViews = null;
        } else {
          _tmpViews = _cursor.getInt(_cursorIndexOfViews);
        }
        _item.setViews(_tmpViews);
        _item.setLanguage(_cursor.getString(_cursorIndexOfLanguage));
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cleanup mirrors getApprovedMidis: the cursor is closed and the pooled query released on
      // every exit path.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LyricWord getMidiById(final long id) {
    // The single placeholder is filled with the id, so the value is passed as a bound argument and
    // never spliced into the SQL text.
    final String _sql = "Select * from midis where _id = ?";
    // The pool is asked for a query with room for one argument, matching the one placeholder
    // above. Bind indices start at 1.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = database.query(_statement);
    try {
      // The indices are resolved before moveToFirst, so a missing column throws even when no row
      // matches the id.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfArtist = _cursor.getColumnIndexOrThrow("artist");
      final int _cursorIndexOfLyrics = _cursor.getColumnIndexOrThrow("lyrics");
      final int _cursorIndexOfLyricsPreview = _cursor.getColumnIndexOrThrow("lyrics_preview");
      final int _cursorIndexOfDistinctLyrics = _cursor.getColumnIndexOrThrow("distinct_lyrics");
      final int _cursorIndexOfGenre = _cursor.getColumnIndexOrThrow("genre");
      final int _cursorIndexOfSubmittedByFk = _cursor.getColumnIndexOrThrow("submitted_by_fk");
      final int _cursorIndexOfDateAdded = _cursor.getColumnIndexOrThrow("date_added");
      final int _cursorIndexOfAlbum = _cursor.getColumnIndexOrThrow("album");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfIsApproved = _cursor.getColumnIndexOrThrow("is_approved");
      final int _cursorIndexOfComposer = _cursor.getColumnIndexOrThrow("composer");
      final int _cursorIndexOfCreatedBy = _cursor.getColumnIndexOrThrow("createdBy");
      final int _cursorIndexOfSourceUrl = _cursor.getColumnIndexOrThrow("sourceUrl");
      final int _cursorIndexOfFileName = _cursor.getColumnIndexOrThrow("fileName");
      final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
      final int _cursorIndexOfViews = _cursor.getColumnIndexOrThrow("views");
      final int _cursorIndexOfLanguage = _cursor.getColumnIndexOrThrow("language");
      final LyricWord _result;
      // Only the first row is mapped. If no row has this id, moveToFirst returns false and the
      // method returns null. Any further matching rows would be ignored.
      if(_cursor.moveToFirst()) {
        _result = new LyricWord();
        // The same isNull check as the list queries keeps a NULL _id from turning into 0.
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _result.setId(_tmpId);
        _result.title = _cursor.getString(_cursorIndexOfTitle);
        _result.setArtist(_cursor.getString(_cursorIndexOfArtist));
        _result.lyrics = _cursor.getString(_cursorIndexOfLyrics);
        _result.lyricsPreview = _cursor.getString(_cursorIndexOfLyricsPreview);
        _result.distinctLyrics = _cursor.getString(_cursorIndexOfDistinctLyrics);
        _result.setGenre(_cursor.getString(_cursorIndexOfGenre));
        _result.setSubmittedByFk(_cursor.getString(_cursorIndexOfSubmittedByFk));
        _result.setDateAdded(_cursor.getString(_cursorIndexOfDateAdded));
        _result.setAlbum(_cursor.getString(_cursorIndexOfAlbum));
        _result.setDescription(_cursor.getString(_cursorIndexOfDescription));
        _result.setIsApproved(_cursor.getString(_cursorIndexOfIsApproved));
        _result.setComposer(_cursor.getString(_cursorIndexOfComposer));
        _result.setCreatedBy(_cursor.getString(_cursorIndexOfCreatedBy));
        _result.setSourceUrl(_cursor.getString(_cursorIndexOfSourceUrl));
        _result.fileName = _cursor.getString(_cursorIndexOfFileName);
        _result.duration = _cursor.getString(_cursorIndexOfDuration);
        // A NULL views value maps to null, as in the list queries.
        final Integer _tmpViews;
        if (_cursor.isNull(_cursorIndexOfViews)) {
          _tmpViews = null;
        } else {
          _tmpViews = _cursor.getInt(_cursorIndexOfViews);
        }
        _result.setViews(_tmpViews);
        _result.setLanguage(_cursor.getString(_cursorIndexOfLanguage));
      } else {
        // A missing id produces null rather than an exception, so callers must check the result
        // before using it.
        _result = null;
      }
      return _result;
    } finally {
      // Runs whether a row was found or not, closing the cursor and returning the query to Room's
      // pool.
      _cursor.close();
      _statement.release();
    }
  }
}
