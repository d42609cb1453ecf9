/*
 * Base for the detail screens. initViews creates the fragment-scoped ArtistViewModel, so
 * subclasses must call super.initViews before they use viewModel.
 */
package app.ui.detail

import androidx.lifecycle.ViewModelProviders
import app.ui.list.BaseListFragment
import app.viewmodel.ArtistViewModel

abstract class DetailFragment : BaseListFragment() {

    protected var viewModel: ArtistViewModel? = null
    override fun initViews() {
        super.initViews()
        viewModel = ViewModelProviders.of(this).get(ArtistViewModel::class.java)


    }

    abstract fun setupToolbar()

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
