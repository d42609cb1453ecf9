/*
 * Declares Room access to the `midis` table: one replacing insert, lists sorted by title, and a
 * lookup by `_id`, plus default methods that only forward to these.
 */
package app.data.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.altevo.freeofflinemusic.data.model.lyrics.LyricWord;

import java.util.List;

/** The karaoke songs (`midis`); MidiDaoImpl implements it. */
@Dao
public interface MediaDao {
    /**
     * A row that clashes on a key is replaced, and the call returns the new row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(LyricWord song);

    /** The favourite songs (flag "1" in `is_approved`), by title. */
    @Query("Select * from midis where is_approved = 1 order by title asc")
    List<LyricWord> getApprovedMidis();

    /**
     * `1 = 1` keeps every row, so the only difference from getApprovedMidis is that no flag filter
     * applies.
     */
    @Query("Select * from midis where 1 = 1 order by title asc")
    List<LyricWord> getAllMidis();

    @Query("Select * from midis where _id = ?")
    LyricWord getMidiById(long id);

    /**
     * This method and getAllMedia both return exactly what getAllMidis returns.
     */
    default List<LyricWord> getAllSongs() {
        return getAllMidis();
    }

    default List<LyricWord> getAllMedia() {
        return getAllMidis();
    }

    /**
     * The Long is unboxed, so a null id throws NullPointerException.
     */
    default LyricWord getSongById(Long id) {
        return getMidiById(id);
    }
}
