/*
 * Gives typed access to the two views of the activity_unity layout: a FrameLayout for the NFC
 * dialog and the ConstraintLayout that hosts Unity. Every static factory ends in
 * ViewDataBinding.inflateInternal or bind, using that layout id and a binding component. When the
 * caller passes no component, DataBindingUtil.getDefaultComponent() is used. A concrete subclass
 * finds the views and hands them in through the protected constructor, so the public fields are
 * set once and never change.
 */
package com.talbeza.upr_unity.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.talbeza.upr_unity.R;

public abstract class ActivityUnityBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout nfcDialogContainer;

  @NonNull
  public final ConstraintLayout unityLayout;

  /**
   * _localFieldCount goes unchanged to ViewDataBinding; the two views must be the ones found in
   * the inflated tree, because the fields are final and are never looked up again.
   */
  protected ActivityUnityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout nfcDialogContainer, ConstraintLayout unityLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.nfcDialogContainer = nfcDialogContainer;
    this.unityLayout = unityLayout;
  }

  @NonNull
  public static ActivityUnityBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated detached and gets no layout params from a container, so
    // the caller must add getRoot() to the hierarchy itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityUnityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityUnityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When root is non-null, its layout params are applied to the inflated root, and attachToRoot
    // decides whether the tree is also added to it.
    return ViewDataBinding.<ActivityUnityBinding>inflateInternal(inflater, R.layout.activity_unity, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityUnityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityUnityBinding>inflateInternal(inflater, R.layout.activity_unity, null, false, component);
  }

  public static ActivityUnityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityUnityBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from activity_unity, since bind picks the binding
    // class by that layout id.
    return (ActivityUnityBinding)bind(component, view, R.layout.activity_unity);
  }
}
