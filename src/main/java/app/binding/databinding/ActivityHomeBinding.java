/*
 * Finds the home screen's five tab buttons, the slide container and the mini-player view, and
 * builds a nested binding over the mini-player. setSelection stores a tab index and schedules a
 * rebind. executeBindings then marks the tab at that index selected and clears the other four.
 * unbind releases the nested panel binding together with this one.
 */
package app.binding.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.karaoke.sing.karaoke.lite.free.R;

/** Binding of layout activity_home: the bottom tabs, the mini-player panel and its container. */
public class ActivityHomeBinding extends ViewDataBinding {
  public final Button myImageButtonAccound;
  public final Button myImageButtonGame;
  public final Button myImageButtonKaraoke;
  public final Button myImageButtonMusic;
  public final Button myImageButtonTrend;
  public final LayoutSmallMusicPlayerPanelBinding panel;
  public final FrameLayout slidePanel;
  /**
   * Order gives the selection index its meaning; executeBindings walks it by position.
   */
  private final Button[] tabs;
  /** Index of the highlighted bottom tab: music, trend, karaoke, game, account. */
  private int mSelection;

  public ActivityHomeBinding(DataBindingComponent component, View root) {
    super(component, root, 0);
    myImageButtonAccound = root.findViewById(R.id.myImageButtonAccound);
    myImageButtonGame = root.findViewById(R.id.myImageButtonGame);
    myImageButtonKaraoke = root.findViewById(R.id.myImageButtonKaraoke);
    myImageButtonMusic = root.findViewById(R.id.myImageButtonMusic);
    myImageButtonTrend = root.findViewById(R.id.myImageButtonTrend);
    panel = new LayoutSmallMusicPlayerPanelBinding(component, root.findViewById(R.id.panel));
    slidePanel = root.findViewById(R.id.slidePanel);
    tabs = new Button[] {myImageButtonMusic, myImageButtonTrend, myImageButtonKaraoke, myImageButtonGame,
        myImageButtonAccound};
    // The first bind runs with mSelection still 0, so the music tab starts highlighted before any
    // setSelection call.
    invalidateAll();
  }

  public void setSelection(int selection) {
    mSelection = selection;
    requestRebind();
  }

  @Override
  protected void executeBindings() {
    for (int i = 0; i < tabs.length; i++) {
      // An index outside 0..4, for example -1 or 5, matches no i and leaves every tab unselected.
      tabs[i].setSelected(i == mSelection);
    }
  }

  @Override
  public void unbind() {
    super.unbind();
    // The mini-player binding is a separate object built in the constructor, so it must be
    // released here as well.
    panel.unbind();
  }
}
