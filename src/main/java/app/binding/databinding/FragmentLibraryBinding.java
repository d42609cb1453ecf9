/*
 * Finds the library screen's header, search bar, tabs, pager and permission button. It keeps two
 * nullable flags that show or hide the empty text and the permission prompt. Each setter stores
 * its flag and schedules a rebind. executeBindings applies both visibilities in the same pass, so
 * two setter calls in a row settle together.
 */
package app.binding.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.karaoke.sing.karaoke.lite.free.R;

/**
 * Binding of layout fragment_library (the karaoke and the music library): search bar, tabs and
 * pages; an empty text (isEmpty) and the storage-permission prompt over the pages (needPermission).
 */
public class FragmentLibraryBinding extends ViewDataBinding {
  public final LinearLayout headerLayout;
  public final Button myButtonRequestPermission;
  public final LinearLayout myLaoutSearch;
  public final TabLayout tabLayout;
  public final ViewPager viewPager;
  private final TextView emptyView;
  private final LinearLayout permissionLayout;
  /**
   * Both flags start null; safeUnbox reads null as false, so the empty text and the prompt start
   * GONE after the constructor's invalidateAll.
   */
  private Boolean mIsEmpty;
  private Boolean mNeedPermission;

  public FragmentLibraryBinding(DataBindingComponent component, View root) {
    super(component, root, 0);
    headerLayout = root.findViewById(R.id.headerLayout);
    myButtonRequestPermission = root.findViewById(R.id.myButtonRequestPermission);
    myLaoutSearch = root.findViewById(R.id.myLaoutSearch);
    tabLayout = root.findViewById(R.id.tabLayout);
    viewPager = root.findViewById(R.id.viewPager);
    emptyView = root.findViewById(R.id.emptyView);
    permissionLayout = root.findViewById(R.id.permissionLayout);
    invalidateAll();
  }

  public void setIsEmpty(Boolean isEmpty) {
    mIsEmpty = isEmpty;
    requestRebind();
  }

  public void setNeedPermission(Boolean needPermission) {
    mNeedPermission = needPermission;
    requestRebind();
  }

  @Override
  protected void executeBindings() {
    emptyView.setVisibility(safeUnbox(mIsEmpty) ? View.VISIBLE : View.GONE);
    // The two views are set independently: with both flags true, the empty text and the permission
    // prompt are visible at once.
    permissionLayout.setVisibility(safeUnbox(mNeedPermission) ? View.VISIBLE : View.GONE);
  }
}
