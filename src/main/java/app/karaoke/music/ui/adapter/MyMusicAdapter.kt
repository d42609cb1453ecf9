/*
 * Shows the account tab's OptionItem list in a RecyclerView. Each holder looks up its three views
 * once. Each bind sets the icon, the title and a tap listener that passes the bound position to
 * the optional OnItemClickListener.
 */
package app.karaoke.music.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.event.listener.OnItemClickListener
import com.altevo.freeofflinemusic.data.model.OptionItem
import com.altevo.freeofflinemusic.ui.activity.MainActivity
import com.karaoke.sing.karaoke.lite.free.R

/**
 * The account tab's menu rows (item_action_personal_dialog): icon and name; a tap reports the row
 * and its position.
 */
class MyMusicAdapter(
    activity: MainActivity,
    private val items: MutableList<OptionItem>,
    private val listener: OnItemClickListener?
) : RecyclerView.Adapter<MyMusicAdapter.ItemViewHolder>() {

    /**
     * The inflater comes from the activity, so rows take the activity's theme.
     */
    private val inflater: LayoutInflater = LayoutInflater.from(activity)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder(inflater.inflate(R.layout.item_action_personal_dialog, parent, false))
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = items[position]
        holder.iconView.setImageResource(item.icon)
        holder.titleView.text = item.title
        // The position is the one at bind time; a null listener leaves taps without effect.
        holder.rootView.setOnClickListener { listener?.onItemClick(it, position) }
    }

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The !! lookups make holder creation fail at once if the layout lacks root,
         * myImageViewIcon or myTextViewTitle.
         */
        val rootView: View = itemView.findViewById<View>(R.id.root)!!
        val iconView: ImageView = itemView.findViewById<ImageView>(R.id.myImageViewIcon)!!
        val titleView: TextView = itemView.findViewById<TextView>(R.id.myTextViewTitle)!!
    }
}
