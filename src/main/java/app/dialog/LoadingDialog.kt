/*
 * Shows a titled loading dialog with a custom layout that the user cannot dismiss with back or an
 * outside tap. The code that shows it has to dismiss it.
 */
package app.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.afollestad.materialdialogs.MaterialDialog
import com.karaoke.sing.karaoke.lite.free.R

class LoadingDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = MaterialDialog.Builder(activity!!)
        builder.title(getString(R.string.loading))
        builder.customView(R.layout.dialog_loading, false)
        // Makes the built dialog itself ignore back presses and outside taps.
        builder.cancelable(false)
        // DialogFragment applies its own flag to the dialog, so it is cleared too.
        isCancelable = false

        return builder.build()
    }

    companion object {
        fun newInstance(): LoadingDialog {
            return LoadingDialog()
        }
    }
}
