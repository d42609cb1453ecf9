/*
 * Declares Room access to the `Song` table: single replacing inserts, all-or-nothing batch
 * inserts, reads, and deletes by itemId or of every row, with default methods that only forward.
 */
package app.data.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.altevo.freeofflinemusic.data.model.Song;

import java.util.List;

/** The play queue (`Song`); SongDaoImpl implements it. */
@Dao
public interface SongDao {
    /**
     * A clash on a key replaces the stored row, and the call returns the new row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(Song song);

    @Query("Delete from Song where itemId = ?")
    void deleteByItemId(String itemId);

    /**
     * With ABORT, a clash fails the whole call instead of overwriting any row.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    void insertAll(List<Song> songs);

    @Query("Select * from Song where 1 = 1")
    List<Song> getAll();

    @Query("Delete from Song where 1 = 1")
    void deleteAll();

    /**
     * This returns null when nothing matches, and a null itemId never matches.
     */
    @Query("Select * from Song where itemId = ?")
    Song getByItemId(String itemId);

    /**
     * This method and deleteById only forward to the query methods above.
     */
    default Song findById(String itemId) {
        return getByItemId(itemId);
    }

    default void deleteById(String itemId) {
        deleteByItemId(itemId);
    }
}
