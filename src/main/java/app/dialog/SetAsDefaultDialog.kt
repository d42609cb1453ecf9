/*
 * Lets the user set the song from the arguments as the device's default ringtone, notification
 * sound or alarm. Each button calls saveAs with the file at the song's path and a type code.
 * saveAs either sends the user to the system write-settings screen or runs SetRingtoneTask on a
 * thread pool. The task's callbacks drive a shared ProgressDialog, which onCreateDialog creates,
 * so clicks depend on onCreateDialog having run first. Success closes both dialogs; failure shows
 * a toast and leaves this dialog open for another try.
 */
package app.dialog

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import app.binding.databinding.DialogAfterSaveActionBinding
import app.util.ringtone.SetRingtoneTask
import com.afollestad.materialdialogs.MaterialDialog
import com.karaoke.sing.karaoke.lite.free.R
import com.altevo.freeofflinemusic.data.model.Song
import app.core.util.ScreenUtils
import app.core.util.MessageUtils
import java.io.File

/**
 * Offers to set the song from the arguments as the default ringtone, notification sound or alarm.
 * Cancel, and a successful set, close the dialog.
 */
class SetAsDefaultDialog : DialogFragment(), View.OnClickListener {
    private var progressDialog: ProgressDialog? = null
    private var song: Song? = null
    private var binding: DialogAfterSaveActionBinding? = null

    /**
     * Without the permission, this click only opens the settings screen; the user has to press the
     * button again after granting it.
     */
    private fun saveAs(song: Song?, fileCreated: File, ringtoneType: Int) {
        if (!ScreenUtils.hasWriteSettingsPermission(context)) {
            requestWriteSettings()
        } else {
            val ringtoneTask =
                SetRingtoneTask(context!!, song!!, fileCreated, ringtoneType, object : SetRingtoneTask.Callback {
                    // Shows the progress dialog if it is not already visible and sets its message
                    // each time the task starts.
                    override fun start() {
                        if (!progressDialog!!.isShowing) {
                            progressDialog!!.show()
                        }
                        progressDialog!!.setMessage(getString(R.string.loading))
                    }

                    override fun onSuccess() {
                        // On success this dialog closes; the screen that showed it stays.
                        progressDialog!!.dismiss()
                        // The callback arrives asynchronously, possibly after the host has saved
                        // its state, where plain dismiss would throw.
                        dismissAllowingStateLoss()
                    }

                    // Keeps this dialog open so another type can be tried; only the progress
                    // dialog closes.
                    override fun onFailure() {
                        MessageUtils.makeText(
                            context!!,
                            R.string.failed,
                            Toast.LENGTH_SHORT
                        ).show()
                        progressDialog!!.dismiss()
                    }
                })
            // Runs on the shared thread pool instead of AsyncTask's default serial executor, so it
            // does not queue behind other AsyncTasks.
            ringtoneTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        binding!!.unbind()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        binding = DataBindingUtil.inflate(
            LayoutInflater.from(activity),
            R.layout.dialog_after_save_action,
            null,
            false
        )
        // Same key that newInstance writes the song under; each button later needs it non-null.
        song = arguments!!.getParcelable<Song>("Data")
        binding?.myButtonSetAsDefaultRingtone?.setOnClickListener(this::onClick)
        binding?.myButtonSetAsDefaultNotification?.setOnClickListener(this::onClick)
        binding?.myButtonSetAsDefaultAlarm?.setOnClickListener(this::onClick)
        binding?.myButtonCancel?.setOnClickListener(this::onClick)
        // Indeterminate and non-cancelable, so it stays up until a task callback dismisses it.
        progressDialog = ProgressDialog(
            context,
            ProgressDialog.THEME_HOLO_LIGHT
        )
        progressDialog!!.setCancelable(false)
        progressDialog!!.isIndeterminate = true
        val builder = MaterialDialog.Builder(activity!!)
        builder.customView(binding!!.root, false)
        builder.backgroundColor(resources.getColor(R.color.transparent))
        return builder.build()
    }

    // ringtone type passed to the task: 0 ringtone, 1 alarm, 2 notification
    override fun onClick(v: View) {
        when (v.id) {
            R.id.myButtonSetAsDefaultRingtone -> saveAs(
                song!!,
                File(song!!.path),
                0
            )
            R.id.myButtonSetAsDefaultNotification -> saveAs(
                song!!,
                File(song!!.path),
                2
            )
            R.id.myButtonSetAsDefaultAlarm -> saveAs(
                song!!,
                File(song!!.path),
                1
            )
            R.id.myButtonCancel -> {
                dismiss()
            }
        }
    }

    /**
     * Lets subclasses read the same progress dialog that the task callbacks show and dismiss.
     */
    protected val progressDialogObj: ProgressDialog?
        protected get() = progressDialog

    protected fun requestWriteSettings() {
        // Below API 23 nothing is launched, so on those versions the click has no visible effect
        // here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(context)) {
                // The package URI opens the write-settings page for this app specifically, not the
                // general list.
                startActivity(Intent(
                    Settings.ACTION_MANAGE_WRITE_SETTINGS,
                    Uri.parse("package:" + context!!.packageName)
                ))
            }
        }
    }

    companion object {
        /**
         * A null song is accepted here, but any of the three set buttons then needs a song in the
         * arguments.
         */
        fun newInstance(song: Song?): SetAsDefaultDialog {
            val dialog = SetAsDefaultDialog()
            val args = Bundle()
            args.putParcelable("Data", song)
            dialog.arguments = args
            return dialog
        }
    }
}
