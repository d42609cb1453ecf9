/*
 * Wraps the root view of fragment_music_player; nothing is looked up and nothing is rebound here.
 */
package app.binding.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Binding of layout fragment_music_player: no variables and no views bound by the code. */
public class FragmentMusicPlayerBinding extends ViewDataBinding {
  public FragmentMusicPlayerBinding(DataBindingComponent component, View root) {
    super(component, root, 0);
  }
}
