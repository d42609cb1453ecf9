/*
 * Finds the mini player's album art, texts, play and queue buttons, offset layout and progress
 * bar, and keeps one buffering flag. setBuffering stores the flag and schedules a rebind that
 * switches the bar's indeterminate mode. ActivityHomeBinding builds this binding over its panel
 * view and unbinds it together with itself.
 */
package app.binding.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.altevo.freeofflinemusic.ui.widget.CircleImageView;
import com.altevo.freeofflinemusic.ui.widget.playpause.PlayPauseView;
import com.karaoke.sing.karaoke.lite.free.R;

/** Binding of layout layout_small_music_player_panel, the mini player (the `panel` of activity_home). */
public class LayoutSmallMusicPlayerPanelBinding extends ViewDataBinding {
  public final CircleImageView albumArt;
  public final TextView artistText;
  public final LinearLayout offsetPanel;
  public final PlayPauseView playButton;
  public final ProgressBar progressBar;
  public final ImageButton queueButton;
  public final TextView titleText;
  /**
   * Starts false, so after the constructor's first bind the progress bar is determinate.
   */
  private boolean mBuffering;

  public LayoutSmallMusicPlayerPanelBinding(DataBindingComponent component, View root) {
    super(component, root, 0);
    albumArt = root.findViewById(R.id.albumArt);
    artistText = root.findViewById(R.id.artistText);
    // Three fields differ from their ids (myLayoutOffsetPanel, myImageButtonPlaying,
    // myImageButtonQueue); match by id when changing the layout.
    offsetPanel = root.findViewById(R.id.myLayoutOffsetPanel);
    playButton = root.findViewById(R.id.myImageButtonPlaying);
    progressBar = root.findViewById(R.id.progressBar);
    queueButton = root.findViewById(R.id.myImageButtonQueue);
    titleText = root.findViewById(R.id.titleText);
    invalidateAll();
  }

  public void setBuffering(boolean buffering) {
    mBuffering = buffering;
    requestRebind();
  }

  @Override
  protected void executeBindings() {
    // While the service buffers, the progress line runs as an indeterminate bar.
    progressBar.setIndeterminate(mBuffering);
  }
}
