package app.ui.lazy

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import androidx.fragment.app.Fragment
import com.karaoke.sing.karaoke.lite.free.R
import com.altevo.freeofflinemusic.ui.activity.MusicBaseActivity

/**
 * A fragment that inflates and initialises its real layout only once it is first shown.
 */
abstract class LazyFragment: Fragment() {

    private var loaded: Boolean = false
    private var savedState: Bundle? = null
    protected var mActivity: MusicBaseActivity? = null

    protected abstract fun getLayoutResId(): Int
    protected abstract fun onViewInflated(view: View?, savedInstanceState: Bundle?)

    // The real layout sits in this ViewStub and is inflated when the user first sees the fragment.
    private var viewStub: ViewStub? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_view_stub, container, false)
        viewStub = view.findViewById(R.id.fragmentViewStub)
        viewStub?.layoutResource = getLayoutResId()
        // Kept so that a later inflation from setUserVisibleHint still gets the state bundle.
        savedState = savedInstanceState

        // Both this and setUserVisibleHint can inflate the stub, and the loaded flag lets only the
        // first of them do it. If the fragment is already visible when its view is built, the real
        // layout is inflated now; otherwise setUserVisibleHint does it later.
        if (userVisibleHint && !loaded) {
            // Inflate the ViewStub's layout.
            val inflatedView = viewStub?.inflate()
            onViewInflated(inflatedView, savedState)
            markLoaded(view)
        }
        return view
    }

    protected fun markLoaded(view: View?) {
        loaded = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mActivity = activity as MusicBaseActivity?
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The next view brings a new stub, which is inflated again.
        loaded = false
        viewStub = null
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The hint can arrive before onCreateView, when there is no stub yet. In that case
        // onCreateView inflates instead.
        if (isVisibleToUser && viewStub != null && !loaded) {
            // Inflate the ViewStub's layout.
            val inflatedView = viewStub!!.inflate()
            onViewInflated(inflatedView, savedState)
            markLoaded(view)
        }
    }
}
