/*
 * Lets the user pick a timer length in minutes on a seek bar and schedules a one-shot broadcast to
 * AlarmReceiver at that time. AppPrefs holds the shared state: the start time in seconds, the
 * chosen minutes and the enabled flag. syncSeekBar reads that state back to show the minutes
 * remaining. Setting a timer stores the start time, moves calendar forward, cancels any pending
 * alarm and schedules a new one. Cancelling stores -1 minutes, clears the alarm and disables the
 * flag.
 */
package app.dialog

import android.app.AlarmManager
import android.app.Dialog
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import app.music.util.AppPrefs
import com.karaoke.sing.karaoke.lite.free.R
import com.altevo.freeofflinemusic.services.AlarmReceiver
import es.dmoral.toasty.Toasty
import java.util.Calendar

class TimerDialog(mContext: Context) : Dialog(mContext, R.style.MyCustomDlg), View.OnClickListener {
    private var calendar: Calendar? = null
    private var minutes = 0
    private var timeTextView: TextView? = null
    private var cancelView: TextView? = null
    private var setTimerView: TextView? = null
    private var seekBar: SeekBar? = null
    /**
     * scheduleAlarm and cancelAlarm share this code. A PendingIntent is matched by request code
     * and intent, so cancel only finds the scheduled alarm when both use the same value.
     */
    private val requestCode = 1002
    private val preferences: AppPrefs?

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_timer)
        // Not cancelable, so the dialog closes only through the dismiss calls below.
        setCancelable(false)

        preferences = AppPrefs.getInstance(context)
        // initViews ends with syncSeekBar, which reads preferences, so preferences must be
        // assigned first.
        initViews()
    }

    private fun refreshViews(progress: Int) {
        // Zero minutes disables the set button, matching the guard in setTimer.
        if (progress == 0) {
            setTimerView!!.isEnabled = false
        } else {
            setTimerView!!.isEnabled = true
        }
        if (progress <= 1) {
            timeTextView!!.text = progress.toString() + " " + context.getString(R.string.minute)
        } else {
            timeTextView!!.text = progress.toString() + " " + context.getString(R.string.minute)
        }
    }

    private fun initViews() {
        timeTextView = findViewById<TextView>(R.id.myTextViewTime)
        cancelView = findViewById<TextView>(R.id.myTextViewCancel)
        setTimerView = findViewById<TextView>(R.id.myTextViewSetTimer)

        cancelView?.setOnClickListener(this)
        setTimerView?.setOnClickListener(this)

        seekBar = findViewById<SeekBar>(R.id.mSeekbar)
        seekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                refreshViews(seekBar.progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }
        })

        syncSeekBar()
    }

    private fun setTimer() {
        minutes = seekBar!!.progress
        // Zero minutes would fire at once, so nothing is stored or scheduled.
        if (minutes == 0) {
            Toasty.warning(context, R.string.msg_check_time, Toast.LENGTH_SHORT).show()
            return
        }

        // scheduleTimer must run before scheduleAlarm, because it leaves calendar at now plus the
        // chosen minutes.
        scheduleTimer(minutes)
        preferences!!.setCurTimeAlarm(minutes)

        // Any earlier alarm is cleared first, so only one timer is pending at a time.
        cancelAlarm(context)
        scheduleAlarm(context, calendar)
        preferences.setSleepTimeEnable(true)
        dismiss()
    }

    // Shows the minutes left of a running timer, or 0 when none is running.
    fun syncSeekBar() {
        calendar = Calendar.getInstance()
        minutes = 0
        // Example: start 1000 s, 10 minutes set, now 1130 s. Elapsed is 130, which is under 600,
        // so minutes = 10 - 130/60 = 8, with whole elapsed minutes rounded down.
        if (preferences!!.getStartTimeAlarm() > 0 && preferences.getCurTimeAlarm() > 0) {
            val elapsedSeconds =
                (calendar!!.timeInMillis / 1000 - preferences.getStartTimeAlarm()).toInt()
            // A timer that has already expired, or a start time in the future, leaves minutes at
            // 0.
            if (elapsedSeconds > 0 && elapsedSeconds < preferences.getCurTimeAlarm() * 60) {
                minutes = preferences.getCurTimeAlarm() - elapsedSeconds / 60
            }
        }
        seekBar!!.progress = minutes
        refreshViews(minutes)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        dismiss()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.myTextViewCancel -> {
                // Storing -1 makes the positive check in syncSeekBar fail, so the bar resets to 0.
                preferences!!.setCurTimeAlarm(-1)
                syncSeekBar()
                cancelAlarm(context)
                preferences.setSleepTimeEnable(false)
                dismiss()
            }
            R.id.myTextViewSetTimer -> setTimer()
        }
    }

    // Stores the start time in seconds and moves the calendar forward by the given minutes.
    private fun scheduleTimer(minutes: Int) {
        calendar = Calendar.getInstance()
        // The start time is stored as whole seconds since the epoch. syncSeekBar subtracts it from
        // the current time in the same unit.
        preferences!!.setStartTimeAlarm((calendar!!.timeInMillis / 1000).toInt())
        calendar!!.add(Calendar.MINUTE, minutes)
    }

    fun scheduleAlarm(context: Context, calendar: Calendar?) {
        // Addressed to this app, so the manifest's AlarmReceiver gets it.
        val alarmIntent = Intent(AlarmReceiver.ACTION).setPackage(context.packageName)
        val bundle = Bundle()
        bundle.putBoolean("ALARM", true)
        alarmIntent.putExtras(bundle)
        val pendingIntent =
            PendingIntent.getBroadcast(context, requestCode, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // RTC_WAKEUP takes a wall-clock time and wakes the device when it fires.
        am.set(AlarmManager.RTC_WAKEUP, calendar!!.timeInMillis, pendingIntent)
    }

    fun cancelAlarm(context: Context) {
        val intent = Intent(AlarmReceiver.ACTION).setPackage(context.packageName)
        val sender =
            PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        if (alarmManager != null) {
            alarmManager.cancel(sender)
        }
    }
}
