/*
 * Concrete binding for activity_unity. The public constructor walks the inflated tree once with
 * mapBindings and fills a three-slot array with the root and the two views that have ids. It then
 * passes those child views up to the abstract parent. The layout declares no variables and no
 * observed fields, so the dirty flags only move between one pending bit and zero, and
 * executeBindings never writes to a view.
 */
package com.talbeza.upr_unity.databinding;

import android.annotation.SuppressLint;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.talbeza.upr_unity.R;

public class ActivityUnityBindingImpl extends ActivityUnityBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @NonNull
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // Values are slots in the array that mapBindings returns; slot 0 holds the root, so ids start
    // at 1 and the slot count passed below is 3.
    sViewsWithIds.put(R.id.unityLayout, 1);
    sViewsWithIds.put(R.id.nfcDialogContainer, 2);
  }

  @NonNull
  private final ConstraintLayout rootLayout;

  /**
   * Starts at -1 (all bits set), so hasPendingBindings reports true even before invalidateAll
   * first runs.
   */
  private long mDirtyFlags = -1;

  @SuppressLint("RestrictedApi")
  public ActivityUnityBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View
      view) {
    this(bindingComponent, view, mapBindings(bindingComponent, view, 3, sIncludes, sViewsWithIds));
  }

  @SuppressLint("RestrictedApi")
  private ActivityUnityBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Zero observed local fields; bindings[2] becomes nfcDialogContainer and bindings[1] becomes
    // unityLayout, matching the slots registered above.
    super(bindingComponent, root, 0

        , (FrameLayout) bindings[2]
        , (ConstraintLayout) bindings[1]
    );
    this.rootLayout = (ConstraintLayout) bindings[0];
    // Clears the tag the root carried from the layout, then setRootTag records this binding on the
    // root view.
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // One flag bit is enough because there is nothing finer to track; requestRebind schedules
        // executeBindings, which resets it to zero.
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
    boolean variableSet = true;
      // Returns true for any id and stores nothing.
      return variableSet;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Only clears the pending flag; there are no expressions to evaluate, so the views keep
      // their inflated state.
      mDirtyFlags = 0;
    }
  }
}
