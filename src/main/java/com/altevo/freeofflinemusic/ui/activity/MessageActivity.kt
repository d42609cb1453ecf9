/*
 * Shows the user's stored messages as a list, opens one in a detail dialog, and can mark them all
 * as read. The list lives in ConfigurationCenterPref as one JSON string. onResume parses that
 * string into `messages` and builds a fresh MessageAdapter over it, so list positions and
 * `messages` indices always match. Read flags are changed on the in-memory list, the list is
 * redrawn, and the whole list is written back as JSON by saveMessages. An intent carrying a
 * "MessageData" parcel opens that message's dialog once, after the list has loaded.
 */
package com.altevo.freeofflinemusic.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.karaoke.sing.karaoke.lite.free.R

import vellaro.bananaone.data.model.MessageBot
import vellaro.bananaone.ui.screen.BaseActivity

import message.center.ui.adapter.MessageAdapter
import message.center.ui.adapter.MessageAdapter.OnItemClickListener
import app.dialog.MessageDetailDialog
import app.dialog.MessageDetailDialog.MessageActionListener
import message.center.util.ConfigurationCenterPref
import app.core.util.MessageUtils
import app.core.util.ScreenUtils
import recyclerkit.ui.adapter.progress.ProgressRecyclerView

class MessageActivity : BaseActivity(), OnItemClickListener {
    private var toolbar: Toolbar? = null
    private var recyclerView: RecyclerView? = null
    /**
     * Stays null until a non-empty stored string is parsed. While set, its indices are the
     * adapter's positions.
     */
    private var messages: List<MessageBot>? = null
    /**
     * Outer adapter that holds the MessageAdapter as its content. loadMessages replaces that
     * content on every load.
     */
    private var adapter: ProgressRecyclerView? = null
    private var configPref: ConfigurationCenterPref? = null
    private var noMessageLayout: LinearLayout? = null
    private fun initViews() {
        toolbar = findViewById<Toolbar>(R.id.toolbar)
        this.setSupportActionBar(toolbar)
        this.supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        this.supportActionBar!!.setHomeButtonEnabled(true)
        recyclerView = findViewById<RecyclerView>(R.id.recycleview)
        noMessageLayout = findViewById<LinearLayout>(R.id.myLayoutNoMessage)
        // Hidden at first. loadMessages decides whether the empty-list placeholder is shown.
        noMessageLayout?.setVisibility(View.GONE)
       var layoutManager = LinearLayoutManager(context)
        recyclerView?.setLayoutManager(layoutManager)
       var dividerItem = DividerItemDecoration(
            recyclerView?.getContext(),
            LinearLayoutManager.VERTICAL
        )
       val dividerDrawable = ContextCompat.getDrawable(this, R.drawable.divider)
        // Throws if the divider drawable cannot be resolved.
        dividerItem.setDrawable(dividerDrawable!!)
        recyclerView?.addItemDecoration(dividerItem)
        adapter = ProgressRecyclerView()
        recyclerView?.setAdapter(adapter)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message)
        configPref = ConfigurationCenterPref.getInstance(this)
        initViews()
    }

    override fun onResume() {
        super.onResume()
        // Loading first means the index lookup below searches the freshly stored list.
        loadMessages()
        var extras = intent.extras
        if (extras != null) {
           var mMessage= extras.getParcelable<MessageBot>("MessageData")

            // For example, if the parcel's title and description match the third stored message,
            // index 2 is passed. If nothing matches or nothing is stored, -1 is passed and no read
            // flag changes.
            if (mMessage != null) {
                // The stored copy of this message is the one marked read.
                showMessageDetail(mMessage, messages?.indexOfFirst {
                    it.title == mMessage.title && it.description == mMessage.description } ?: -1)
            }
            // Swapping in an empty intent drops the extras, so the next onResume does not open the
            // same dialog again.
            this.intent = Intent()
        }
    }

    /**
     * Gson needs this subclass to keep the List<MessageBot> element type at runtime.
     */
    private class MessageTypeToken : TypeToken<List<MessageBot>>()
    private fun loadMessages() {
        val gson = Gson()
       var mRingtoneData = configPref!!.getMessageData()

        /**
         * With an empty stored string the placeholder is shown and `messages` keeps whatever it
         * held before.
         */
        if (mRingtoneData.length != 0) {
            messages =
                gson.fromJson(mRingtoneData, MessageTypeToken().type)
            adapter!!.clearItems()
            // Stored "[]" parses to an empty list, which takes the placeholder branch.
            if (messages!!.size > 0) {
               var mMessageAdapter = MessageAdapter(
                    context,
                    true,
                    messages,
                    this
                )
                adapter!!.setContentAdapter(mMessageAdapter)
                adapter!!.notifyDataSetChanged()
                noMessageLayout!!.setVisibility(View.GONE)
            } else {
                noMessageLayout!!.setVisibility(View.VISIBLE)
            }
        } else {
            noMessageLayout!!.setVisibility(View.VISIBLE)
        }
    }

    override fun onBackPressed() {
        // With a null bundle no activity is started, so going back only finishes this screen.
        openMainActivity(null)
    }

    private fun markAllAsRead() {
        // With nothing loaded, only a notice is shown and nothing is saved.
        if (messages == null || messages!!.isEmpty()) {
           MessageUtils.with(this)
                .show(getString(R.string.no_message))
            return
        }
        var hasChange: Boolean
        hasChange = false
        // Only unread entries are flipped. hasChange skips the redraw and save when every message
        // was already read, but the confirmation notice is shown either way.
        for (i in messages?.indices!!) {
            if (messages!![i].isRead) {
                continue
            }
           messages!![i].isRead = true
            hasChange = true
        }
        if (hasChange) {
            adapter!!.notifyDataSetChanged()
            saveMessages()
        }
       MessageUtils.with(this)
            .show(getString(R.string.mark_all_message_as_read))
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_message, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            R.id.action_mark -> {
                markAllAsRead()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onItemClick(position: Int) {
        showMessageDetail(
            messages!![position],
            position
        )
    }

    private fun showMessageDetail(message: MessageBot?, position: Int) {

        // A position of -1, or a message that is already read, leaves the list and the stored data
        // untouched.
        if (!message!!.isRead && position >= 0) {
           messages!![position].isRead = true
            adapter!!.notifyDataSetChanged()
            saveMessages()
        }
       var alert = MessageDetailDialog.create(
            message
        )
        // The dialog's action goes to MessageActionHandler below.
        alert.setActionListener(MessageActionHandler)
        alert.show(
            supportFragmentManager,
            "Message_detail"
        )
    }

    /**
     * Overwrites the stored JSON with the whole current list, so read flags persist into the next
     * loadMessages.
     */
    private fun saveMessages() {

        var data = Gson()
            .toJson(messages)
        val configPref = ConfigurationCenterPref.getInstance(context)
        configPref.setMessageData(data)
    }

    /**
     * Starts MainActivity only when a bundle is given, passing it as "MessageData". This activity
     * finishes in both cases.
     */
    private fun openMainActivity(msg: Bundle?) {

      val  intent = Intent(this, MainActivity::class.java)
        if (msg != null) {
            intent.putExtra("MessageData", msg)
            startActivity(intent)
        }
        finish()
    }

    private val MessageActionHandler = object : MessageActionListener {
            override fun onAction(bot: MessageBot?) {
                var action = bot!!.action_intent

                // The message's action is its link, opened in the app that handles it.
                if (action != null && action.length != 0) {
                    ScreenUtils.openUrl(context, action)
                }
            }
        }

    /**
     * Because setIntent is not called, onResume keeps reading the intent that was already stored.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
    }
}
