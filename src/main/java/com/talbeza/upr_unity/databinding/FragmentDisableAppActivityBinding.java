/*
 * Typed binding for the fragment_disable_app_activity layout, exposing its single background View.
 * The two-argument and three-argument inflate overloads, and bind(View), fill in
 * DataBindingUtil.getDefaultComponent() and delegate to overloads annotated @Deprecated that take
 * an explicit component. Those overloads call ViewDataBinding.inflateInternal or bind with this
 * layout id. A subclass supplies the view reference once through the protected constructor.
 */
package com.talbeza.upr_unity.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.talbeza.upr_unity.R;

public abstract class FragmentDisableAppActivityBinding extends ViewDataBinding {
  @NonNull
  public final View backgroundView;

  /**
   * The backgroundView passed in must come from the inflated tree, because the final field is
   * never refreshed.
   */
  protected FragmentDisableAppActivityBinding(Object _bindingComponent, View _root,
      int _localFieldCount, View backgroundView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backgroundView = backgroundView;
  }

  @NonNull
  public static FragmentDisableAppActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment; the caller places getRoot() in a container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentDisableAppActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDisableAppActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // If root is given, its layout params apply to the inflated root; attachToRoot true also adds
    // the tree to root.
    return ViewDataBinding.<FragmentDisableAppActivityBinding>inflateInternal(inflater, R.layout.fragment_disable_app_activity, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static FragmentDisableAppActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentDisableAppActivityBinding>inflateInternal(inflater, R.layout.fragment_disable_app_activity, null, false, component);
  }

  public static FragmentDisableAppActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentDisableAppActivityBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Only valid for a view inflated from fragment_disable_app_activity, because the lookup is
    // keyed by that layout id and the result is cast to this type.
    return (FragmentDisableAppActivityBinding)bind(component, view, R.layout.fragment_disable_app_activity);
  }
}
