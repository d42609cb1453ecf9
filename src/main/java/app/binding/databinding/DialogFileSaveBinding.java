/*
 * Exposes the save dialog's cancel and save buttons and its name field. Callers read the typed
 * name from myDeitTextName themselves, since nothing here binds it.
 */
package app.binding.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.karaoke.sing.karaoke.lite.free.R;

/** Binding of layout dialog_file_save: the file name to save under. */
public class DialogFileSaveBinding extends ViewDataBinding {
  public final Button myButtonCancel;
  public final Button myButtonSave;
  public final EditText myDeitTextName;

  public DialogFileSaveBinding(DataBindingComponent component, View root) {
    super(component, root, 0);
    myButtonCancel = root.findViewById(R.id.myButtonCancel);
    myButtonSave = root.findViewById(R.id.myButtonSave);
    myDeitTextName = root.findViewById(R.id.myDeitTextName);
  }
}
