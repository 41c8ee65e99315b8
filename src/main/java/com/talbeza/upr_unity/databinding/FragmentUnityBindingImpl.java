/*
 * Concrete binding for fragment_unity, where the FrameLayout is itself the root. mapBindings
 * therefore fills a single-slot array, and no id table is needed, so both static tables are null.
 * The root goes straight into the parent's unityFrameLayout field, with no separate root field.
 * The dirty-flag methods track one pending bit.
 */
package com.talbeza.upr_unity.databinding;

import android.annotation.SuppressLint;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class FragmentUnityBindingImpl extends FragmentUnityBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Null because no view other than the root needs an id lookup; the root always takes slot 0.
   */
  private static final SparseIntArray sViewsWithIds = null;

  /**
   * -1 sets every bit, so a rebind is pending from construction onward.
   */
  private long mDirtyFlags = -1;

  @SuppressLint("RestrictedApi")
  public FragmentUnityBindingImpl(@NonNull DataBindingComponent bindingComponent,
      @NonNull View view) {
    this(bindingComponent, view, mapBindings(bindingComponent, view, 1, sIncludes, sViewsWithIds));
  }

  @SuppressLint("RestrictedApi")
  private FragmentUnityBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // bindings[0] is the root and is also the public unityFrameLayout.
    super(bindingComponent, root, 0

        , (FrameLayout) bindings[0]
    );
    // Because the root is unityFrameLayout, its layout tag is cleared through the field before
    // setRootTag ties the root to this binding.
    this.unityFrameLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Marks the binding dirty, and requestRebind schedules executeBindings to clear it.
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
    // Returns true for any id without storing it.
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Only resets the flag; there is nothing to bind.
      mDirtyFlags = 0;
    }
  }
}
