/*
 * Binds a list of MessageBot entries to rows of one layout: icon, title, description and an unread
 * marker. Each bind resets every view, so recycled rows carry nothing over from earlier items.
 * Taps are forwarded to an optional listener with the adapter position.
 */
package message.center.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.karaoke.sing.karaoke.lite.free.R;
import com.squareup.picasso.Picasso;

import java.util.List;

import app.core.util.ScreenUtils;
import vellaro.bananaone.data.model.MessageBot;

/**
 * The message centre's rows: icon, title and description of each message in list order. With
 * markUnread, unread messages show a bold title and a dot. A tapped row is reported by position.
 */
public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final Context context;
    /**
     * A null Boolean passed to the constructor counts as false, so without an explicit true every
     * row is drawn as read.
     */
    private final boolean markUnread;
    private final List<MessageBot> messages;
    private final OnItemClickListener listener;

    public MessageAdapter(Context context, Boolean markUnread, List<MessageBot> messages,
                          OnItemClickListener listener) {
        this.context = context;
        this.markUnread = markUnread != null && markUnread;
        this.messages = messages;
        this.listener = listener;
    }

    @Override
    public MessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MessageHolder(LayoutInflater.from(context).inflate(R.layout.layout_message_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MessageHolder holder, final int position) {
        // A position is only bound when getItemCount was positive, which never happens for a null
        // list.
        MessageBot message = messages.get(position);
        holder.titleView.setText(message.getTitle());
        // Type 1 descriptions go through ScreenUtils.fromHtml; every other type shows the raw
        // string.
        holder.descriptionView.setText(message.getType() == 1
                ? ScreenUtils.fromHtml(message.getDescription()) : message.getDescription());
        boolean unread = markUnread && !message.isRead();
        // Both branches set a typeface and visibility so that a recycled row from an unread
        // message does not stay bold.
        holder.titleView.setTypeface(null, unread ? Typeface.BOLD : Typeface.NORMAL);
        // INVISIBLE rather than GONE keeps the dot's space, so read and unread rows keep the same
        // layout.
        holder.unreadView.setVisibility(unread ? View.VISIBLE : View.INVISIBLE);
        // Null or empty URLs skip Picasso; the placeholder is set directly so a recycled row drops
        // its old icon. The same drawable also covers load failures.
        if (message.getIconUrl() != null && !message.getIconUrl().isEmpty()) {
            Picasso.get().load(message.getIconUrl()).placeholder(R.drawable.ic_placeholding)
                    .error(R.drawable.ic_placeholding).into(holder.iconView);
        } else {
            holder.iconView.setImageResource(R.drawable.ic_placeholding);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position captured at bind time is the one reported.
                    listener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return messages == null ? 0 : messages.size();
    }

    static class MessageHolder extends RecyclerView.ViewHolder {
        final ImageView iconView;
        final TextView titleView;
        final TextView descriptionView;
        final View unreadView;

        MessageHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.myImageViewIcon);
            titleView = itemView.findViewById(R.id.myTextViewTitle);
            descriptionView = itemView.findViewById(R.id.myTextViewDes);
            unreadView = itemView.findViewById(R.id.messageUnread);
        }
    }
}
