/*
 * Concrete binding for fragment_nfc_status. Its constructor uses mapBindings to collect the
 * RelativeLayout root and four id'd views into a five-slot array. It then reorders those slots
 * into the parent constructor's parameter order. With no variables or observed fields, the
 * dirty-flag methods only track a single pending bit, and executeBindings leaves the views as
 * inflated.
 */
package com.talbeza.upr_unity.databinding;

import android.annotation.SuppressLint;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.talbeza.upr_unity.R;

public class FragmentNfcStatusBindingImpl extends FragmentNfcStatusBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @NonNull
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // Slot numbers follow the order the ids are registered here, not the parent constructor's
    // order; slot 0 is the root, so the count below is 5.
    sViewsWithIds.put(R.id.dialogTitle, 1);
    sViewsWithIds.put(R.id.cancelScanButton, 2);
    sViewsWithIds.put(R.id.dialogIcon, 3);
    sViewsWithIds.put(R.id.dialogMessage, 4);
  }

  @NonNull
  private final RelativeLayout rootLayout;

  /**
   * -1 sets all bits, so hasPendingBindings is true before the first invalidateAll.
   */
  private long mDirtyFlags = -1;

  @SuppressLint("RestrictedApi")
  public FragmentNfcStatusBindingImpl(@NonNull DataBindingComponent bindingComponent,
      @NonNull View view) {
    this(bindingComponent, view, mapBindings(bindingComponent, view, 5, sIncludes, sViewsWithIds));
  }

  @SuppressLint("RestrictedApi")
  private FragmentNfcStatusBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Maps slots to parameters: cancel button = bindings[2], icon = bindings[3], message =
    // bindings[4], title = bindings[1]; both text views are TextView, so swapping 1 and 4 would
    // still compile but bind the wrong views.
    super(bindingComponent, root, 0

        , (Button) bindings[2]
        , (ImageView) bindings[3]
        , (TextView) bindings[4]
        , (TextView) bindings[1]
    );
    this.rootLayout = (RelativeLayout) bindings[0];
    // Drops the layout tag on the root, then setRootTag records this binding against root.
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // One bit marks everything dirty, and requestRebind schedules executeBindings to clear it.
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
    // Accepts any id, storing nothing.
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Clears the pending bit without touching any view.
      mDirtyFlags = 0;
    }
  }
}
