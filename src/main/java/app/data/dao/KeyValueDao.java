/*
 * Reads one row of table `h` by its `_id` through a Room query.
 */
package app.data.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.altevo.freeofflinemusic.data.model.lyrics.KeyValue;

/** The lyric timelines (`h`); KeyValueDaoImpl implements it. */
@Dao
public interface KeyValueDao {
    @Query("Select * from h where _id = ?")
    KeyValue getById(long id);

    /**
     * The Long is unboxed for getById, so a null id throws NullPointerException.
     */
    default KeyValue getMidiById(Long id) {
        return getById(id);
    }
}
