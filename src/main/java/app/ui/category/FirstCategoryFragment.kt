/*
 * Category list preset to SongConstants.typeFirst(), set in onCreate right after the base class
 * creates its list.
 */
package app.ui.category

import android.os.Bundle
import app.data.source.remote.api.SongConstants

class FirstCategoryFragment : CategoryListFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCategoryType(SongConstants.typeFirst())
    }

}
