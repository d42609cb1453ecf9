/*
 * Wraps the root view of fragment_search_live_song; nothing is looked up and nothing is rebound
 * here.
 */
package app.binding.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Binding of layout fragment_search_live_song: no variables and no views bound by the code. */
public class FragmentSearchLiveSongBinding extends ViewDataBinding {
  public FragmentSearchLiveSongBinding(DataBindingComponent component, View root) {
    super(component, root, 0);
  }
}
