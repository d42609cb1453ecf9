/*
 * Backs an options dialog list with OptionItem rows. getView reuses a recycled row when it gets
 * one, fills its icon and title from the item at that position, and sends the row's tap to the
 * OnItemClickListener. Item ids are simply the positions.
 */
package app.karaoke.core.helper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.altevo.freeofflinemusic.data.model.OptionItem;
import com.karaoke.sing.karaoke.lite.free.R;

import java.util.ArrayList;

import app.event.listener.OnItemClickListener;

/**
 * The rows (icon and label) of an options dialog; a tapped row is reported with its position.
 */
public class OptionsAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final ArrayList<OptionItem> items;
    private final OnItemClickListener listener;

    public OptionsAdapter(Context context, ArrayList<OptionItem> items, OnItemClickListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public OptionItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled view already holds the row layout, so only the inflation is skipped; every
        // field is still set again below.
        View view = convertView != null ? convertView
                : inflater.inflate(R.layout.item_action_personal_dialog, parent, false);
        OptionItem item = items.get(position);
        ((ImageView) view.findViewById(R.id.myImageViewIcon)).setImageResource(item.getIcon());
        ((TextView) view.findViewById(R.id.myTextViewTitle)).setText(item.getTitle());
        // A new listener is set on every getView, so a recycled row reports the position it now
        // shows, not its old one; without a listener, taps do nothing.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, position);
                }
            }
        });
        return view;
    }
}
