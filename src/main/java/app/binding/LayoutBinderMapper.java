/*
 * Turns an inflated view plus a layout resource id into the matching typed binding object, and
 * maps tag strings back to layout ids. A lookup goes from layout id, to a small case number in
 * layoutIds, to a switch branch. That branch checks the root view's tag against the expected
 * "layout/<name>_0" string before it constructs the binding. getLayoutId runs the opposite way
 * through LayoutTags.tagToLayoutId. The two tables, the switch cases and the tag literals must
 * stay in step for all 31 layouts. collectDependencies returns two further mapper instances.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;

import com.karaoke.sing.karaoke.lite.free.R;

import app.binding.databinding.ActivityEditorBinding;
import app.binding.databinding.FragmentMoreAppsBinding;
import app.binding.databinding.LayoutVolumeBinding;
import app.binding.databinding.FragmentMusicPlayerBinding;
import app.binding.databinding.LayoutWebviewBinding;
import app.binding.databinding.ActivityHomeBinding;
import app.binding.databinding.FragmentPersonalBinding;
import app.binding.databinding.LoadingDataLayoutBinding;
import app.binding.databinding.ActivityQueueBinding;
import app.binding.databinding.FragmentRecycleviewBinding;
import app.binding.databinding.Viewpage1Binding;
import app.binding.databinding.ActivitySplashBinding;
import app.binding.databinding.FragmentSearchLiveSongBinding;
import app.binding.databinding.Viewpage2Binding;
import app.binding.databinding.DialogAfterSaveActionBinding;
import app.binding.databinding.DialogFileDetailsBinding;
import app.binding.databinding.FragmentViewStubBinding;
import app.binding.databinding.DialogFileSaveBinding;
import app.binding.databinding.ItemActionDialogBinding;
import app.binding.databinding.DialogTimerBinding;
import app.binding.databinding.ItemActionPersonalDialogBinding;
import app.binding.databinding.FragmentDetailBinding;
import app.binding.databinding.ItemCategoryHeaderBinding;
import app.binding.databinding.FragmentGameBinding;
import app.binding.databinding.LayoutDiskBinding;
import app.binding.databinding.FragmentHomeBinding;
import app.binding.databinding.LayoutLostConnectionBinding;
import app.binding.databinding.FragmentLibraryBinding;
import app.binding.databinding.LayoutSlidepanelContentBinding;
import app.binding.databinding.FragmentLiveSongBinding;
import app.binding.databinding.LayoutSmallMusicPlayerPanelBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds only static tables, so instances carry no state of their own and any number of them behave
 * the same.
 */
public class LayoutBinderMapper extends DataBinderMapper {
  /**
   * Maps each R.layout resource id to a dense case number from 1 to 31, which selects a branch in
   * getDataBinder. SparseIntArray.get returns 0 for a missing key, so no layout may be given
   * number 0. A result of 0 is what marks a layout id this mapper does not handle. The capacity of
   * 31 equals the number of puts below.
   */
  private static final SparseIntArray layoutIds = new SparseIntArray(31);

  static {
    // Each number here must match the case that builds the binding for the same layout. For
    // example, R.layout.fragment_home is stored as 11, and case 11 checks for the tag
    // "layout/fragment_home_0" and builds FragmentHomeBinding. Adding a layout means a new put
    // with an unused number, a new case, and a new entry in LayoutTags.
    layoutIds.put(R.layout.activity_editor, 1);
    layoutIds.put(R.layout.activity_home, 2);
    layoutIds.put(R.layout.activity_queue, 3);
    layoutIds.put(R.layout.activity_splash, 4);
    layoutIds.put(R.layout.dialog_after_save_action, 5);
    layoutIds.put(R.layout.dialog_file_details, 6);
    layoutIds.put(R.layout.dialog_file_save, 7);
    layoutIds.put(R.layout.dialog_timer, 8);
    layoutIds.put(R.layout.fragment_detail, 9);
    layoutIds.put(R.layout.fragment_game, 10);
    layoutIds.put(R.layout.fragment_home, 11);
    layoutIds.put(R.layout.fragment_library, 12);
    layoutIds.put(R.layout.fragment_live_song, 13);
    layoutIds.put(R.layout.fragment_more_apps, 14);
    layoutIds.put(R.layout.fragment_music_player, 15);
    layoutIds.put(R.layout.fragment_personal, 16);
    layoutIds.put(R.layout.fragment_recycleview, 17);
    layoutIds.put(R.layout.fragment_search_live_song, 18);
    layoutIds.put(R.layout.fragment_view_stub, 19);
    layoutIds.put(R.layout.item_action_dialog, 20);
    layoutIds.put(R.layout.item_action_personal_dialog, 21);
    layoutIds.put(R.layout.item_category_header, 22);
    layoutIds.put(R.layout.layout_disk, 23);
    layoutIds.put(R.layout.layout_lost_connection, 24);
    layoutIds.put(R.layout.layout_slidepanel_content, 25);
    layoutIds.put(R.layout.layout_small_music_player_panel, 26);
    layoutIds.put(R.layout.layout_volume, 27);
    layoutIds.put(R.layout.layout_webview, 28);
    layoutIds.put(R.layout.loading_data_layout, 29);
    layoutIds.put(R.layout.viewpage_1, 30);
    layoutIds.put(R.layout.viewpage_2, 31);
  }

  /**
   * Builds the binding for one root view. Returns null when layoutId is not in layoutIds. For a
   * known layout it throws RuntimeException if the view has no tag, and IllegalArgumentException
   * if the tag is not the one expected for that layout, so a known layout id never yields null
   * here. Each successful call constructs a new binding object.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A zero result means the id was not put above, and the id > 0 test turns that into the null
    // return at the end.
    int id = layoutIds.get(layoutId);
    if(id > 0) {
      // The tag is read once, before the switch, so a missing tag is reported the same way for
      // every known layout rather than as a per-layout invalid-tag error.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Every case follows one pattern: compare the tag to the literal "layout/<layout name>_0",
      // construct the binding on a match, and otherwise throw with the received tag in the
      // message. The literal is the receiver of equals, so a tag that is not a String simply fails
      // the comparison instead of raising a cast error.
      switch(id) {
        case  1: {
          // Trace: layoutId R.layout.activity_editor gives id 1. A view tagged
          // "layout/activity_editor_0" yields an ActivityEditorBinding, while a view tagged
          // "layout/activity_home_0" falls through to the exception below.
          if ("layout/activity_editor_0".equals(tag)) {
            return new ActivityEditorBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_editor is invalid. Received: " + tag);
        }
        case  2: {
          if ("layout/activity_home_0".equals(tag)) {
            return new ActivityHomeBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_home is invalid. Received: " + tag);
        }
        case  3: {
          if ("layout/activity_queue_0".equals(tag)) {
            return new ActivityQueueBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_queue is invalid. Received: " + tag);
        }
        case  4: {
          if ("layout/activity_splash_0".equals(tag)) {
            return new ActivitySplashBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_splash is invalid. Received: " + tag);
        }
        case  5: {
          if ("layout/dialog_after_save_action_0".equals(tag)) {
            return new DialogAfterSaveActionBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_after_save_action is invalid. Received: " + tag);
        }
        case  6: {
          if ("layout/dialog_file_details_0".equals(tag)) {
            return new DialogFileDetailsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_file_details is invalid. Received: " + tag);
        }
        case  7: {
          if ("layout/dialog_file_save_0".equals(tag)) {
            return new DialogFileSaveBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_file_save is invalid. Received: " + tag);
        }
        case  8: {
          if ("layout/dialog_timer_0".equals(tag)) {
            return new DialogTimerBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_timer is invalid. Received: " + tag);
        }
        case  9: {
          if ("layout/fragment_detail_0".equals(tag)) {
            return new FragmentDetailBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_detail is invalid. Received: " + tag);
        }
        case  10: {
          if ("layout/fragment_game_0".equals(tag)) {
            return new FragmentGameBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_game is invalid. Received: " + tag);
        }
        case  11: {
          if ("layout/fragment_home_0".equals(tag)) {
            return new FragmentHomeBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_home is invalid. Received: " + tag);
        }
        case  12: {
          if ("layout/fragment_library_0".equals(tag)) {
            return new FragmentLibraryBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_library is invalid. Received: " + tag);
        }
        case  13: {
          if ("layout/fragment_live_song_0".equals(tag)) {
            return new FragmentLiveSongBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_live_song is invalid. Received: " + tag);
        }
        case  14: {
          if ("layout/fragment_more_apps_0".equals(tag)) {
            return new FragmentMoreAppsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_more_apps is invalid. Received: " + tag);
        }
        case  15: {
          if ("layout/fragment_music_player_0".equals(tag)) {
            return new FragmentMusicPlayerBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_music_player is invalid. Received: " + tag);
        }
        case  16: {
          if ("layout/fragment_personal_0".equals(tag)) {
            return new FragmentPersonalBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_personal is invalid. Received: " + tag);
        }
        case  17: {
          if ("layout/fragment_recycleview_0".equals(tag)) {
            return new FragmentRecycleviewBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_recycleview is invalid. Received: " + tag);
        }
        case  18: {
          if ("layout/fragment_search_live_song_0".equals(tag)) {
            return new FragmentSearchLiveSongBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_search_live_song is invalid. Received: " + tag);
        }
        case  19: {
          if ("layout/fragment_view_stub_0".equals(tag)) {
            return new FragmentViewStubBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_view_stub is invalid. Received: " + tag);
        }
        case  20: {
          if ("layout/item_action_dialog_0".equals(tag)) {
            return new ItemActionDialogBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_action_dialog is invalid. Received: " + tag);
        }
        case  21: {
          if ("layout/item_action_personal_dialog_0".equals(tag)) {
            return new ItemActionPersonalDialogBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_action_personal_dialog is invalid. Received: " + tag);
        }
        case  22: {
          if ("layout/item_category_header_0".equals(tag)) {
            return new ItemCategoryHeaderBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_category_header is invalid. Received: " + tag);
        }
        case  23: {
          if ("layout/layout_disk_0".equals(tag)) {
            return new LayoutDiskBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_disk is invalid. Received: " + tag);
        }
        case  24: {
          if ("layout/layout_lost_connection_0".equals(tag)) {
            return new LayoutLostConnectionBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_lost_connection is invalid. Received: " + tag);
        }
        case  25: {
          if ("layout/layout_slidepanel_content_0".equals(tag)) {
            return new LayoutSlidepanelContentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_slidepanel_content is invalid. Received: " + tag);
        }
        case  26: {
          if ("layout/layout_small_music_player_panel_0".equals(tag)) {
            return new LayoutSmallMusicPlayerPanelBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_small_music_player_panel is invalid. Received: " + tag);
        }
        case  27: {
          if ("layout/layout_volume_0".equals(tag)) {
            return new LayoutVolumeBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_volume is invalid. Received: " + tag);
        }
        case  28: {
          if ("layout/layout_webview_0".equals(tag)) {
            return new LayoutWebviewBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_webview is invalid. Received: " + tag);
        }
        case  29: {
          if ("layout/loading_data_layout_0".equals(tag)) {
            return new LoadingDataLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for loading_data_layout is invalid. Received: " + tag);
        }
        case  30: {
          if ("layout/viewpage_1_0".equals(tag)) {
            return new Viewpage1Binding(component, view);
          }
          throw new IllegalArgumentException("The tag for viewpage_1 is invalid. Received: " + tag);
        }
        case  31: {
          if ("layout/viewpage_2_0".equals(tag)) {
            return new Viewpage2Binding(component, view);
          }
          throw new IllegalArgumentException("The tag for viewpage_2 is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when id is 0. Numbers 1 to 31 each have a case, and each case either returns or
    // throws, so no known layout gets past the switch.
    return null;
  }

  /**
   * Handles the form that receives several root views. Null or empty arrays give null, and for a
   * known layout a first view without a tag throws RuntimeException. Otherwise the result is null
   * in every case, because no layout in layoutIds has a branch on this path.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if (views == null || views.length == 0) {
      return null;
    }
    int id = layoutIds.get(layoutId);
    if(id > 0) {
      // Only views[0] is looked at; the tags of the other views are not read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Converts a root view's tag string back to its R.layout id, or 0 when the tag is null or not in
   * LayoutTags; 0 is the same no-match value used by layoutIds. For instance,
   * "layout/dialog_timer_0" returns R.layout.dialog_timer, and "layout/dialog_timer_1" returns 0
   * because only the _0 form is stored.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // The first call with a non-null tag is what loads LayoutTags and fills its table, since Java
    // initializes a nested class when its static field is first read.
    Integer tmpVal = LayoutTags.tagToLayoutId.get(tag);
    // HashMap.get returns null for an absent key, and testing before unboxing keeps that from
    // becoming a NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Returns a new list on every call, holding new instances of the two other mappers: the base
   * adapters mapper first and ModuleBinderMapper second. Nothing is cached between calls.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new module.binding.ModuleBinderMapper());
    return result;
  }

  /**
   * Kept in its own class so the tag table is built only when getLayoutId needs it. layoutIds, by
   * contrast, is filled when LayoutBinderMapper itself is loaded.
   */
  private static class LayoutTags {
    /**
     * Keys must be exactly the tag literals tested in getDataBinder. A key that differs would let
     * getLayoutId return a layout id whose binding getDataBinder then refuses with
     * IllegalArgumentException.
     */
    static final HashMap<String, Integer> tagToLayoutId = new HashMap<String, Integer>(31);
    static {
      // Each value is the same R.layout constant that layoutIds uses as a key, so a tag converted
      // here can be passed straight to getDataBinder as its layoutId.
      tagToLayoutId.put("layout/activity_editor_0", R.layout.activity_editor);
      tagToLayoutId.put("layout/activity_home_0", R.layout.activity_home);
      tagToLayoutId.put("layout/activity_queue_0", R.layout.activity_queue);
      tagToLayoutId.put("layout/activity_splash_0", R.layout.activity_splash);
      tagToLayoutId.put("layout/dialog_after_save_action_0", R.layout.dialog_after_save_action);
      tagToLayoutId.put("layout/dialog_file_details_0", R.layout.dialog_file_details);
      tagToLayoutId.put("layout/dialog_file_save_0", R.layout.dialog_file_save);
      tagToLayoutId.put("layout/dialog_timer_0", R.layout.dialog_timer);
      tagToLayoutId.put("layout/fragment_detail_0", R.layout.fragment_detail);
      tagToLayoutId.put("layout/fragment_game_0", R.layout.fragment_game);
      tagToLayoutId.put("layout/fragment_home_0", R.layout.fragment_home);
      tagToLayoutId.put("layout/fragment_library_0", R.layout.fragment_library);
      tagToLayoutId.put("layout/fragment_live_song_0", R.layout.fragment_live_song);
      tagToLayoutId.put("layout/fragment_more_apps_0", R.layout.fragment_more_apps);
      tagToLayoutId.put("layout/fragment_music_player_0", R.layout.fragment_music_player);
      tagToLayoutId.put("layout/fragment_personal_0", R.layout.fragment_personal);
      tagToLayoutId.put("layout/fragment_recycleview_0", R.layout.fragment_recycleview);
      tagToLayoutId.put("layout/fragment_search_live_song_0", R.layout.fragment_search_live_song);
      tagToLayoutId.put("layout/fragment_view_stub_0", R.layout.fragment_view_stub);
      tagToLayoutId.put("layout/item_action_dialog_0", R.layout.item_action_dialog);
      tagToLayoutId.put("layout/item_action_personal_dialog_0", R.layout.item_action_personal_dialog);
      tagToLayoutId.put("layout/item_category_header_0", R.layout.item_category_header);
      tagToLayoutId.put("layout/layout_disk_0", R.layout.layout_disk);
      tagToLayoutId.put("layout/layout_lost_connection_0", R.layout.layout_lost_connection);
      tagToLayoutId.put("layout/layout_slidepanel_content_0", R.layout.layout_slidepanel_content);
      tagToLayoutId.put("layout/layout_small_music_player_panel_0", R.layout.layout_small_music_player_panel);
      tagToLayoutId.put("layout/layout_volume_0", R.layout.layout_volume);
      tagToLayoutId.put("layout/layout_webview_0", R.layout.layout_webview);
      tagToLayoutId.put("layout/loading_data_layout_0", R.layout.loading_data_layout);
      tagToLayoutId.put("layout/viewpage_1_0", R.layout.viewpage_1);
      tagToLayoutId.put("layout/viewpage_2_0", R.layout.viewpage_2);
    }
  }
}
