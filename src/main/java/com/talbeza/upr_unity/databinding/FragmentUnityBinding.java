/*
 * Typed binding for the fragment_unity layout, whose only view is a FrameLayout that serves as the
 * container for Unity content. The inflate and bind overloads that take no binding component fill
 * in DataBindingUtil.getDefaultComponent(). They then delegate to ViewDataBinding.inflateInternal
 * or bind with this layout id. A subclass provides the FrameLayout once through the protected
 * constructor.
 */
package com.talbeza.upr_unity.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.talbeza.upr_unity.R;

public abstract class FragmentUnityBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout unityFrameLayout;

  /**
   * The FrameLayout passed here is stored in a final field and never looked up again.
   */
  protected FragmentUnityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout unityFrameLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.unityFrameLayout = unityFrameLayout;
  }

  @NonNull
  public static FragmentUnityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent; the caller attaches getRoot() where the Unity view should appear.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentUnityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentUnityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When root is non-null, its layout params apply to the inflated FrameLayout; attachToRoot
    // true also adds it to root.
    return ViewDataBinding.<FragmentUnityBinding>inflateInternal(inflater, R.layout.fragment_unity, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static FragmentUnityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentUnityBinding>inflateInternal(inflater, R.layout.fragment_unity, null, false, component);
  }

  public static FragmentUnityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentUnityBinding bind(@NonNull View view, @Nullable Object component) {
    // Valid only for a view inflated from fragment_unity, because the binding is looked up by that
    // layout id and cast to this type.
    return (FragmentUnityBinding)bind(component, view, R.layout.fragment_unity);
  }
}
