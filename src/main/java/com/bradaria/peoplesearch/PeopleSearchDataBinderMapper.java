/*
 * Maps layout resources to their binding classes for the data binding library. A layout resource
 * id is first turned into a local id from 1 to 15 through LAYOUT_ID_TABLE. getDataBinder switches
 * on that local id and compares the root view's tag with each variant tag of that layout to choose
 * the binding class. getLayoutId goes the other way, from a tag to a layout id through
 * InnerLayoutIdLookup, and convertBrIdToString turns a variable id into its name through
 * BrIdLookup. collectDependencies names the two further mappers this one depends on.
 */
package com.bradaria.peoplesearch;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.bradaria.peoplesearch.databinding.ActivityHomeBindingImpl;
import com.bradaria.peoplesearch.databinding.ContactItemBindingImpl;
import com.bradaria.peoplesearch.databinding.ContactItemBindingImpl2;
import com.bradaria.peoplesearch.databinding.EmptyScreenBinding;
import com.bradaria.peoplesearch.databinding.EmptyScreenBindingImpl;
import com.bradaria.peoplesearch.databinding.HierarchyListItemBindingImpl;
import com.bradaria.peoplesearch.databinding.ProgressBarBindingImpl;
import com.bradaria.peoplesearch.databinding.ProgressDialogBindingImpl;
import com.bradaria.peoplesearch.databinding.ReporteesListItemBindingImpl;
import com.bradaria.peoplesearch.databinding.SearchListItemBindingImpl;
import com.bradaria.peoplesearch.databinding.SearchViewBindingImpl;
import com.bradaria.peoplesearch.databinding.TabViewSearchBindingImpl;
import com.bradaria.peoplesearch.databinding.TabViewSearchBindingImpl2;
import com.bradaria.peoplesearch.databinding.UserDetailHostBindingImpl;
import com.bradaria.peoplesearch.databinding.UserDetailTabsBindingImpl;
import com.bradaria.peoplesearch.databinding.UserDetailsBindingImpl;
import com.bradaria.peoplesearch.databinding.UserDetailsBindingImpl2;
import com.bradaria.peoplesearch.databinding.UserProfileBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PeopleSearchDataBinderMapper extends DataBinderMapper {
  /**
   * Local ids start at 1 because SparseIntArray.get returns 0 for a missing key, and getDataBinder
   * takes 0 to mean a layout this mapper does not handle.
   */
  private static final int ID_ACTIVITY_HOME = 1;

  private static final int ID_ACTIVITY_USER_DETAILS = 2;

  private static final int ID_CONTENT_USER_DETAILS = 3;

  private static final int ID_DATA_BINDING_PROGRESS_BAR = 4;

  private static final int ID_HIERARCHY_LIST_ITEM = 5;

  private static final int ID_LAYOUT_EMPTY_SCREEN = 6;

  private static final int ID_PROFILE_LIST_ITEM = 7;

  private static final int ID_PROGRESS_DIALOG = 8;

  private static final int ID_REPORTEES_LIST_ITEM = 9;

  private static final int ID_SEARCH_LIST_ITEM = 10;

  private static final int ID_TAB_VIEW_SEARCH = 11;

  private static final int ID_VIEW_NO_SEARCH_RESULT = 12;

  private static final int ID_VIEW_SEARCH = 13;

  private static final int ID_VIEW_USER_DETAIL = 14;

  private static final int ID_VIEW_USER_TITLE = 15;

  /**
   * Keys are R.layout ids and values are the local ids above. The capacity of 15 matches the
   * fifteen entries added below.
   */
  private static final SparseIntArray LAYOUT_ID_TABLE = new SparseIntArray(15);

  static {
    LAYOUT_ID_TABLE.put(R.layout.activity_home, ID_ACTIVITY_HOME);
    LAYOUT_ID_TABLE.put(R.layout.activity_user_details, ID_ACTIVITY_USER_DETAILS);
    LAYOUT_ID_TABLE.put(R.layout.content_user_details, ID_CONTENT_USER_DETAILS);
    LAYOUT_ID_TABLE.put(R.layout.data_binding_progress_bar, ID_DATA_BINDING_PROGRESS_BAR);
    LAYOUT_ID_TABLE.put(R.layout.hierarchy_list_item, ID_HIERARCHY_LIST_ITEM);
    LAYOUT_ID_TABLE.put(R.layout.layout_empty_screen, ID_LAYOUT_EMPTY_SCREEN);
    LAYOUT_ID_TABLE.put(R.layout.profile_list_item, ID_PROFILE_LIST_ITEM);
    LAYOUT_ID_TABLE.put(R.layout.progress_dialog, ID_PROGRESS_DIALOG);
    LAYOUT_ID_TABLE.put(R.layout.reportees_list_item, ID_REPORTEES_LIST_ITEM);
    LAYOUT_ID_TABLE.put(R.layout.search_list_item, ID_SEARCH_LIST_ITEM);
    LAYOUT_ID_TABLE.put(R.layout.tab_view_search, ID_TAB_VIEW_SEARCH);
    LAYOUT_ID_TABLE.put(R.layout.view_no_search_result, ID_VIEW_NO_SEARCH_RESULT);
    LAYOUT_ID_TABLE.put(R.layout.view_search, ID_VIEW_SEARCH);
    LAYOUT_ID_TABLE.put(R.layout.view_user_detail, ID_VIEW_USER_DETAIL);
    LAYOUT_ID_TABLE.put(R.layout.view_user_title, ID_VIEW_USER_TITLE);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 2 matches the two mappers added.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new app.databinding.AppDataBinderMapper());
    return result;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Ids 0 to 8 have names. Any other id returns null, because SparseArray.get returns null for a
    // missing key.
    return BrIdLookup.brNames.get(localId);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, R.layout.view_search gives 13, while a layout id missing from the table gives 0
    // and skips straight to the final return null.
    int localizedLayoutId = LAYOUT_ID_TABLE.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // The tag names the resource folder and layout the view was inflated from. Without it no
      // variant can be chosen, so the method throws instead of returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Variants with the same views share one binding class (activity_home, view_search,
      // content_user_details, view_user_title). An unlisted tag throws rather than binding a class
      // built for another variant.
      switch(localizedLayoutId) {
        // Each tag has the form "folder/layout_0". All four activity_home folders build the same
        // class, so the order of the checks does not matter here.
        case  ID_ACTIVITY_HOME: {
          if("layout-sw600dp/activity_home_0".equals(tag)) {
            return new ActivityHomeBindingImpl(component, view);
          }
          if("layout-sw720dp/activity_home_0".equals(tag)) {
            return new ActivityHomeBindingImpl(component, view);
          }
          if("layout-land/activity_home_0".equals(tag)) {
            return new ActivityHomeBindingImpl(component, view);
          }
          if("layout/activity_home_0".equals(tag)) {
            return new ActivityHomeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_home is invalid. Received: " + tag);
        }
        // The three variants build three different classes: sw600dp-land gets
        // UserProfileBindingImpl, the default folder gets UserDetailsBindingImpl and sw600dp gets
        // UserDetailsBindingImpl2. Callers can rely only on what these classes share.
        case  ID_ACTIVITY_USER_DETAILS: {
          if("layout-sw600dp-land/activity_user_details_0".equals(tag)) {
            return new UserProfileBindingImpl(component, view);
          }
          if("layout/activity_user_details_0".equals(tag)) {
            return new UserDetailsBindingImpl(component, view);
          }
          if("layout-sw600dp/activity_user_details_0".equals(tag)) {
            return new UserDetailsBindingImpl2(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_user_details is invalid. Received: " + tag);
        }
        case  ID_CONTENT_USER_DETAILS: {
          if("layout/content_user_details_0".equals(tag)) {
            return new UserDetailHostBindingImpl(component, view);
          }
          if("layout-land/content_user_details_0".equals(tag)) {
            return new UserDetailHostBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for content_user_details is invalid. Received: " + tag);
        }
        case  ID_DATA_BINDING_PROGRESS_BAR: {
          if("layout/data_binding_progress_bar_0".equals(tag)) {
            return new ProgressBarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for data_binding_progress_bar is invalid. Received: " + tag);
        }
        case  ID_HIERARCHY_LIST_ITEM: {
          if("layout/hierarchy_list_item_0".equals(tag)) {
            return new HierarchyListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for hierarchy_list_item is invalid. Received: " + tag);
        }
        case  ID_LAYOUT_EMPTY_SCREEN: {
          if("layout/layout_empty_screen_0".equals(tag)) {
            return new EmptyScreenBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_empty_screen is invalid. Received: " + tag);
        }
        case  ID_PROFILE_LIST_ITEM: {
          if("layout/profile_list_item_0".equals(tag)) {
            return new ContactItemBindingImpl2(component, view);
          }
          throw new IllegalArgumentException("The tag for profile_list_item is invalid. Received: " + tag);
        }
        case  ID_PROGRESS_DIALOG: {
          if("layout/progress_dialog_0".equals(tag)) {
            return new ProgressDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for progress_dialog is invalid. Received: " + tag);
        }
        case  ID_REPORTEES_LIST_ITEM: {
          if("layout/reportees_list_item_0".equals(tag)) {
            return new ReporteesListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for reportees_list_item is invalid. Received: " + tag);
        }
        case  ID_SEARCH_LIST_ITEM: {
          if("layout/search_list_item_0".equals(tag)) {
            return new SearchListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for search_list_item is invalid. Received: " + tag);
        }
        // Only the two sw600dp variants exist. A tag from any other folder, such as
        // "layout/tab_view_search_0", reaches the exception below.
        case  ID_TAB_VIEW_SEARCH: {
          if("layout-sw600dp-land/tab_view_search_0".equals(tag)) {
            return new TabViewSearchBindingImpl2(component, view);
          }
          if("layout-sw600dp/tab_view_search_0".equals(tag)) {
            return new TabViewSearchBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for tab_view_search is invalid. Received: " + tag);
        }
        case  ID_VIEW_NO_SEARCH_RESULT: {
          if("layout/view_no_search_result_0".equals(tag)) {
            return new EmptyScreenBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for view_no_search_result is invalid. Received: " + tag);
        }
        case  ID_VIEW_SEARCH: {
          if("layout-sw720dp/view_search_0".equals(tag)) {
            return new SearchViewBindingImpl(component, view);
          }
          if("layout-land/view_search_0".equals(tag)) {
            return new SearchViewBindingImpl(component, view);
          }
          if("layout/view_search_0".equals(tag)) {
            return new SearchViewBindingImpl(component, view);
          }
          if("layout-sw600dp/view_search_0".equals(tag)) {
            return new SearchViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_search is invalid. Received: " + tag);
        }
        case  ID_VIEW_USER_DETAIL: {
          if("layout/view_user_detail_0".equals(tag)) {
            return new UserDetailTabsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_user_detail is invalid. Received: " + tag);
        }
        case  ID_VIEW_USER_TITLE: {
          if("layout/view_user_title_0".equals(tag)) {
            return new ContactItemBindingImpl(component, view);
          }
          if("layout-land/view_user_title_0".equals(tag)) {
            return new ContactItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_user_title is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout ids missing from LAYOUT_ID_TABLE; every known id either returns a
    // binding or throws.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag and an unknown tag both give 0. For example, "layout-land/view_search_0" gives
    // R.layout.view_search, while "layout-port/view_search_0" gives 0.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before views[0] is read.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = LAYOUT_ID_TABLE.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked, and only for layouts that are in LAYOUT_ID_TABLE.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Java initializes a nested class only when it is first used, so this map of 26 tags is built on
   * the first getLayoutId call and not when the mapper loads. It lists exactly the tags that
   * getDataBinder accepts.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(26);

    static {
      sKeys.put("layout-sw600dp/activity_home_0", R.layout.activity_home);
      sKeys.put("layout-sw720dp/activity_home_0", R.layout.activity_home);
      sKeys.put("layout-land/activity_home_0", R.layout.activity_home);
      sKeys.put("layout/activity_home_0", R.layout.activity_home);
      sKeys.put("layout-sw600dp-land/activity_user_details_0", R.layout.activity_user_details);
      sKeys.put("layout/activity_user_details_0", R.layout.activity_user_details);
      sKeys.put("layout-sw600dp/activity_user_details_0", R.layout.activity_user_details);
      sKeys.put("layout/content_user_details_0", R.layout.content_user_details);
      sKeys.put("layout-land/content_user_details_0", R.layout.content_user_details);
      sKeys.put("layout/data_binding_progress_bar_0", R.layout.data_binding_progress_bar);
      sKeys.put("layout/hierarchy_list_item_0", R.layout.hierarchy_list_item);
      sKeys.put("layout/layout_empty_screen_0", R.layout.layout_empty_screen);
      sKeys.put("layout/profile_list_item_0", R.layout.profile_list_item);
      sKeys.put("layout/progress_dialog_0", R.layout.progress_dialog);
      sKeys.put("layout/reportees_list_item_0", R.layout.reportees_list_item);
      sKeys.put("layout/search_list_item_0", R.layout.search_list_item);
      sKeys.put("layout-sw600dp-land/tab_view_search_0", R.layout.tab_view_search);
      sKeys.put("layout-sw600dp/tab_view_search_0", R.layout.tab_view_search);
      sKeys.put("layout/view_no_search_result_0", R.layout.view_no_search_result);
      sKeys.put("layout-sw720dp/view_search_0", R.layout.view_search);
      sKeys.put("layout-land/view_search_0", R.layout.view_search);
      sKeys.put("layout/view_search_0", R.layout.view_search);
      sKeys.put("layout-sw600dp/view_search_0", R.layout.view_search);
      sKeys.put("layout/view_user_detail_0", R.layout.view_user_detail);
      sKeys.put("layout/view_user_title_0", R.layout.view_user_title);
      sKeys.put("layout-land/view_user_title_0", R.layout.view_user_title);
    }
  }

  /**
   * Built on first use, like InnerLayoutIdLookup. Its nine entries cover ids 0 to 8, with "_all"
   * at 0, and the capacity of 10 leaves room for them.
   */
  private static class BrIdLookup {
    static final SparseArray<String> brNames = new SparseArray<String>(10);

    static {
      brNames.put(0, "_all");
      brNames.put(1, "detailviewmodel");
      brNames.put(2, "sectionviewmodel");
      brNames.put(3, "searchItemViewModel");
      brNames.put(4, "userTitleViewModel");
      brNames.put(5, "userViewModel");
      brNames.put(6, "profileItemViewModel");
      brNames.put(7, "orgItemViewModel");
      brNames.put(8, "homeviewModel");
    }
  }
}
