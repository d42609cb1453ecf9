/*
 * Holds the after-save dialog's cancel button and its three set-as-default buttons, found in the
 * root view.
 */
package app.binding.databinding;

import android.view.View;
import android.widget.Button;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.karaoke.sing.karaoke.lite.free.R;

/** Binding of layout dialog_after_save_action: what to do with a saved file. */
public class DialogAfterSaveActionBinding extends ViewDataBinding {
  public final Button myButtonCancel;
  public final Button myButtonSetAsDefaultAlarm;
  public final Button myButtonSetAsDefaultNotification;
  public final Button myButtonSetAsDefaultRingtone;

  /**
   * No invalidateAll call: with no variables there is nothing to bind, and callers attach their
   * own click handling to the fields.
   */
  public DialogAfterSaveActionBinding(DataBindingComponent component, View root) {
    super(component, root, 0);
    myButtonCancel = root.findViewById(R.id.myButtonCancel);
    myButtonSetAsDefaultAlarm = root.findViewById(R.id.myButtonSetAsDefaultAlarm);
    myButtonSetAsDefaultNotification = root.findViewById(R.id.myButtonSetAsDefaultNotification);
    myButtonSetAsDefaultRingtone = root.findViewById(R.id.myButtonSetAsDefaultRingtone);
  }
}
