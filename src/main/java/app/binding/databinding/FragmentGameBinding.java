/*
 * Exposes the games tab's list widget and toolbar, found in the root view. There are no variables,
 * so nothing is rebound after construction.
 */
package app.binding.databinding;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.karaoke.sing.karaoke.lite.free.R;
import vellaro.bananaone.ui.widget.more.GameListLayout;

/** Binding of layout fragment_game: the games tab. */
public class FragmentGameBinding extends ViewDataBinding {
  public final GameListLayout gameList;
  public final Toolbar toolbar;

  public FragmentGameBinding(DataBindingComponent component, View root) {
    super(component, root, 0);
    gameList = root.findViewById(R.id.gameList);
    toolbar = root.findViewById(R.id.toolbar);
  }
}
