/*
 * Delivers the karaoke categories once they have loaded.
 */
package app.karaoke.core.listener.callback;

import com.altevo.freeofflinemusic.data.model.lyrics.CategoryModel;

import java.util.List;

public interface CategoryCallback {
    void onCategoriesLoaded(List<CategoryModel> categories);
}
