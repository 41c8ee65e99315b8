/*
 * Maps Android layout resources to their generated data-binding classes for the data-binding
 * runtime. A static table turns each of four layout resource ids into a local number from 1 to 4.
 * getDataBinder switches on that number and checks the view's tag string before it builds the
 * matching binding, and getLayoutId goes the other way, from tag string to resource id.
 * collectDependencies adds the base adapters mapper so that its bindings are found as well, and
 * convertBrIdToString names binding ids from a one-entry table.
 */
package com.talbeza.upr_unity;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.talbeza.upr_unity.databinding.ActivityUnityBindingImpl;
import com.talbeza.upr_unity.databinding.FragmentDisableAppActivityBindingImpl;
import com.talbeza.upr_unity.databinding.FragmentNfcStatusBindingImpl;
import com.talbeza.upr_unity.databinding.FragmentUnityBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local numbers start at 1 because SparseIntArray.get returns 0 for an absent key, so 0 can only
   * mean that the layout is not one of these four.
   */
  private static final int LAYOUT_ACTIVITYUNITY = 1;

  private static final int LAYOUT_FRAGMENTDISABLEAPPACTIVITY = 2;

  private static final int LAYOUT_FRAGMENTNFCSTATUS = 3;

  private static final int LAYOUT_FRAGMENTUNITY = 4;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(4);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_unity, LAYOUT_ACTIVITYUNITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_disable_app_activity, LAYOUT_FRAGMENTDISABLEAPPACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_nfc_status, LAYOUT_FRAGMENTNFCSTATUS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_unity, LAYOUT_FRAGMENTUNITY);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unknown layoutId gives 0 here, fails the test below and falls through to the null return;
    // for example, R.layout.fragment_nfc_status maps to 3 and takes the third case.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // A known layout must carry a tag, and the tag must equal the exact "layout/<name>_0"
      // string; any other value throws IllegalArgumentException naming the tag it received.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYUNITY: {
          if ("layout/activity_unity_0".equals(tag)) {
            return new ActivityUnityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_unity is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDISABLEAPPACTIVITY: {
          if ("layout/fragment_disable_app_activity_0".equals(tag)) {
            return new FragmentDisableAppActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_disable_app_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTNFCSTATUS: {
          if ("layout/fragment_nfc_status_0".equals(tag)) {
            return new FragmentNfcStatusBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_nfc_status is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTUNITY: {
          if ("layout/fragment_unity_0".equals(tag)) {
            return new FragmentUnityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_unity is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] below is always present.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Only the first view's tag is checked, and it throws if that tag is missing; no case builds a
    // binding, so this overload returns null for every layout.
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null or unknown tag gives 0, the same value the forward table uses for an unmatched
    // layout.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * As a nested holder class, its map is filled when getLayoutId first touches it, not when the
   * mapper class loads.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(4);

    static {
      sKeys.put("layout/activity_unity_0", R.layout.activity_unity);
      sKeys.put("layout/fragment_disable_app_activity_0", R.layout.fragment_disable_app_activity);
      sKeys.put("layout/fragment_nfc_status_0", R.layout.fragment_nfc_status);
      sKeys.put("layout/fragment_unity_0", R.layout.fragment_unity);
    }
  }
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      // Only id 0 has a name, "_all".
      sKeys.put(0, "_all");
    }
  }

  @Override
  public String convertBrIdToString(int id) {
    // SparseArray.get returns null for any id other than 0.
    String tmpVal = InnerBrLookup.sKeys.get(id);
    return tmpVal;
  }
}
