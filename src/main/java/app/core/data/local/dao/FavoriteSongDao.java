/*
 * Declares four favourite-song operations: insert or replace, look up one by itemId, list all with
 * the highest id first, and delete by itemId. insert returns a row id and delete returns a row
 * count. FavoriteSongDaoImpl runs these same SQL strings.
 */
package app.core.data.local.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.altevo.freeofflinemusic.data.model.FavoriteSong;

import java.util.List;

/** The favourite songs (`FavoriteSong`); FavoriteSongDaoImpl implements it. */
@Dao
public interface FavoriteSongDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(FavoriteSong song);

    @Query("Select * from FavoriteSong where itemId = ?")
    FavoriteSong getByItemId(String itemId);

    @Query("Select * from FavoriteSong order by id desc")
    List<FavoriteSong> getAll();

    @Query("Delete from FavoriteSong where itemId = ?")
    int deleteByItemId(String itemId);
}
