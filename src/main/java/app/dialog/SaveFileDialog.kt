/*
 * Asks the user for a file name, prefilled from the title passed in the arguments, and hands the
 * typed name back through an android.os.Message. The binding is inflated in onCreateDialog and
 * released in onDestroy. Both buttons route through onClick, which tells them apart by view id.
 * The caller must set the reply Message before Save is pressed, or the name goes nowhere.
 */
package app.dialog

import android.app.Dialog
import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import app.binding.databinding.DialogFileSaveBinding
import com.afollestad.materialdialogs.MaterialDialog
import com.karaoke.sing.karaoke.lite.free.R

class SaveFileDialog : DialogFragment(), View.OnClickListener {
    private var defaultName: String? = null
    private var replyMessage: Message? = null
    private var binding: DialogFileSaveBinding? = null

    // listener that ignores all clicks
    private val noOpClickListener = View.OnClickListener { }

    private fun prefillName() {
        // A title of "Song" prefills the field with "Song Cutter".
        binding!!.myDeitTextName.setText(defaultName + " Cutter")
    }

    /**
     * Kept only in this field; the Message's target handler receives the name when Save is
     * pressed.
     */
    fun setReplyMessage(replyMessage: Message?) {
        this.replyMessage = replyMessage
    }

    override fun onDestroy() {
        super.onDestroy()
        binding!!.unbind()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        binding = DataBindingUtil.inflate(
            LayoutInflater.from(activity),
            R.layout.dialog_file_save,
            null,
            false
        )
        // Same key that newInstance writes the title under.
        defaultName = arguments!!.getString("Data")
        // Both buttons share the fragment's onClick, which dispatches on the clicked view's id.
        binding?.myButtonSave?.setOnClickListener(this::onClick)
        binding?.myButtonCancel?.setOnClickListener(this::onClick)
        prefillName()
        val builder = MaterialDialog.Builder(activity!!)
        builder.customView(binding!!.root, false)
        // Sets the dialog's own background to transparent, so only the custom layout's drawing
        // shows.
        builder.backgroundColor(resources.getColor(R.color.transparent))
        return builder.build()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.myButtonSave -> {
                // obj carries the field's Editable itself rather than a String. A dialog recreated
                // by the system has no replyMessage, and Save then only closes it.
                replyMessage?.obj = binding!!.myDeitTextName.text
                replyMessage?.sendToTarget()
                dismiss()
            }
            // Cancel closes without sending the reply Message.
            R.id.myButtonCancel -> dismiss()
        }
    }

    companion object {
        fun newInstance(songTitle: String?): SaveFileDialog {
            val dialog = SaveFileDialog()
            val args = Bundle()
            args.putString("Data", songTitle)
            dialog.arguments = args
            return dialog
        }
    }
}
