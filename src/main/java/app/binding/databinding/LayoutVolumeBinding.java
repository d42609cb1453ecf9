/*
 * Exposes the volume sheet's music seek bar and its value text. Callers keep the two in step
 * themselves, since no variables are bound here.
 */
package app.binding.databinding;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.karaoke.sing.karaoke.lite.free.R;

/** Binding of layout layout_volume: the karaoke volume sheet. */
public class LayoutVolumeBinding extends ViewDataBinding {
  public final SeekBar mySeekBarMusic;
  public final TextView myTextViewVolume;

  public LayoutVolumeBinding(DataBindingComponent component, View root) {
    super(component, root, 0);
    mySeekBarMusic = root.findViewById(R.id.mySeekBarMusic);
    myTextViewVolume = root.findViewById(R.id.myTextViewVolume);
  }
}
