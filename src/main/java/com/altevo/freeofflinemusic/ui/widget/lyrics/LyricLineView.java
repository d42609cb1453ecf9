/*
 * Renders one lyric line as a text view. The line at position 0 uses a header layout that also
 * holds a native ad slot. That ad stays hidden while loading and is shown only when this view,
 * registered as the load listener, receives onSuccess; onFailed keeps it hidden. setSelection
 * switches the text between highlighted and normal colour, size and font.
 */
package com.altevo.freeofflinemusic.ui.widget.lyrics;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.karaoke.sing.karaoke.lite.free.R;

import vellaro.bananaone.ui.widget.medium.NativeAdsLayout;
import app.core.listener.AdLoadListener;

public class LyricLineView extends LinearLayout implements AdLoadListener {

	private TextView lyricText;
	private Context context;
	private int position;

	public LyricLineView(Context context, String lyric, int position) {
		super(context);
		this.context = context;
		this.position = position;
		initView();
		if (lyric != null) {
			lyricText.setText(lyric);
		}
	}

	private void initView() {
		// Both layouts must contain myTextViewLyric, which is looked up after inflating.
		if (position == 0) {
			LayoutInflater.from(context).inflate(R.layout.layout_lyric_header, this, true);
			loadAd();
		} else {
			LayoutInflater.from(context).inflate(R.layout.layout_lyric, this, true);
		}
		lyricText = findViewById(R.id.myTextViewLyric);
	}

	public void loadAd() {
		// Only position 0 inflates the header layout with the ad slot, so other positions skip the
		// lookup.
		if (position == 0) {
			NativeAdsLayout nativeAdsLayout = findViewById(R.id.myNativeAdsLayout);
			nativeAdsLayout.setVisibility(GONE);
			nativeAdsLayout.setOnLoadedResponse(this);
			nativeAdsLayout.loadAds();
		}
	}

	@Override
	public void onFailed() {
		if (position == 0) {
			NativeAdsLayout nativeAdsLayout = findViewById(R.id.myNativeAdsLayout);
			nativeAdsLayout.setVisibility(GONE);
		}
	}

	@Override
	public void onSuccess() {
		if (position == 0) {
			NativeAdsLayout nativeAdsLayout = findViewById(R.id.myNativeAdsLayout);
			nativeAdsLayout.setVisibility(VISIBLE);
		}
	}

	public void setSelection(boolean isSelect) {
		if (isSelect) {
			lyricText.setTextColor(context.getResources().getColor(R.color.hightlight_lyric));
			// setTextSize takes sp, so the pixel dimension is divided by density. For example, 60
			// px at density 3 gives 20.
			lyricText.setTextSize(context.getResources().getDimension(R.dimen._20sdp) /
					context.getResources().getDisplayMetrics().density);
			Typeface typeface = ResourcesCompat.getFont(context, R.font.helveticaneuebold);
            lyricText.setTypeface(typeface);
        } else {
			lyricText.setTextColor(context.getResources().getColor(R.color.normal_lyric));
			lyricText.setTextSize(context.getResources().getDimension(R.dimen._16sdp) /
					context.getResources().getDisplayMetrics().density);
			Typeface typeface = ResourcesCompat.getFont(context, R.font.helveticaneue);
            lyricText.setTypeface(typeface);
        }
	}

}
