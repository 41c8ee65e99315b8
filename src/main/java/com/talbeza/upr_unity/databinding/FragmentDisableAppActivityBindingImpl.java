/*
 * Concrete binding for fragment_disable_app_activity. Construction runs mapBindings over the view
 * tree into a two-slot array, keeps the RelativeLayout root, and passes the background view to the
 * parent. No variables or observed fields exist, so invalidateAll, hasPendingBindings and
 * executeBindings only set, test and clear one dirty bit.
 */
package com.talbeza.upr_unity.databinding;

import android.annotation.SuppressLint;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.talbeza.upr_unity.R;

public class FragmentDisableAppActivityBindingImpl extends FragmentDisableAppActivityBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @NonNull
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // Slot 1 is the background view; slot 0 is kept for the root, hence the slot count of 2 below.
    sViewsWithIds.put(R.id.backgroundView, 1);
  }

  @NonNull
  private final RelativeLayout rootLayout;

  /**
   * -1 sets every bit, so a rebind counts as pending from the moment the object exists.
   */
  private long mDirtyFlags = -1;

  @SuppressLint("RestrictedApi")
  public FragmentDisableAppActivityBindingImpl(@NonNull DataBindingComponent bindingComponent,
      @NonNull View view) {
    this(bindingComponent, view, mapBindings(bindingComponent, view, 2, sIncludes, sViewsWithIds));
  }

  @SuppressLint("RestrictedApi")
  private FragmentDisableAppActivityBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Zero observed local fields; bindings[1] is the background view registered above.
    super(bindingComponent, root, 0

        , (View) bindings[1]
    );
    this.rootLayout = (RelativeLayout) bindings[0];
    // Clears the root's layout tag, and setRootTag then ties the root view to this binding.
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Sets the single pending bit, and requestRebind schedules the pass that clears it.
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  @SuppressLint("RestrictedApi")
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @SuppressLint("RestrictedApi")
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Returns true for every id without keeping the value.
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Nothing is bound, so the pass only clears the flag.
      mDirtyFlags = 0;
    }
  }
}
