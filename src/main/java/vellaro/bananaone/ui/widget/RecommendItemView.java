/*
 * Inflates the shared app-row layout into itself and fills it from one DudeModel, reusing
 * AppListAdapter's static icon loader and open action so a single recommended item behaves like
 * one of that adapter's rows.
 */
package vellaro.bananaone.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.karaoke.sing.karaoke.lite.free.R;

import vellaro.bananaone.data.model.DudeModel;
import vellaro.bananaone.ui.widget.more.adapter.AppListAdapter;

/** One recommended app (icon, title, description); a tap opens the app or its store page. */
public class RecommendItemView extends FrameLayout {
    public RecommendItemView(Context context, final DudeModel model) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.net_item_app, this, true);
        ((TextView) findViewById(R.id.myTextViewTitle)).setText(model.getTitle());
        ((TextView) findViewById(R.id.myTextViewDes)).setText(model.getDescription());
        // Zero placeholder and zero default icon mean none: with no icon URL the image stays as
        // the layout sets it, and a failed load shows no fallback.
        AppListAdapter.loadIcon((ImageView) findViewById(R.id.myImageViewIcon), model.getIconUrl(), 0, 0);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppListAdapter.openApp(getContext(), model);
            }
        });
    }
}
