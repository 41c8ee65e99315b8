/*
 * Typed binding for the fragment_nfc_status layout, which holds a dialog made of a title, an icon,
 * a message and a cancel button. Callers either inflate the layout through one of the inflate
 * overloads or wrap an existing view with bind. Overloads without a component use
 * DataBindingUtil.getDefaultComponent(), then delegate to ViewDataBinding.inflateInternal or bind
 * with this layout id. The concrete subclass passes the four views to the protected constructor,
 * which stores them in final fields.
 */
package com.talbeza.upr_unity.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.talbeza.upr_unity.R;

public abstract class FragmentNfcStatusBinding extends ViewDataBinding {
  @NonNull
  public final Button cancelScanButton;

  @NonNull
  public final ImageView dialogIcon;

  @NonNull
  public final TextView dialogMessage;

  @NonNull
  public final TextView dialogTitle;

  /**
   * Parameter order here is cancel button, icon, message, title; a subclass must pass the views in
   * exactly this order, because all three TextView and view arguments are matched by position.
   */
  protected FragmentNfcStatusBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button cancelScanButton, ImageView dialogIcon, TextView dialogMessage, TextView dialogTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cancelScanButton = cancelScanButton;
    this.dialogIcon = dialogIcon;
    this.dialogMessage = dialogMessage;
    this.dialogTitle = dialogTitle;
  }

  @NonNull
  public static FragmentNfcStatusBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached from any parent, so no container layout params are applied until the
    // caller adds the root.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentNfcStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentNfcStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // A non-null root supplies layout params for the inflated root; attachToRoot true also
    // attaches the tree to it.
    return ViewDataBinding.<FragmentNfcStatusBinding>inflateInternal(inflater, R.layout.fragment_nfc_status, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static FragmentNfcStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentNfcStatusBinding>inflateInternal(inflater, R.layout.fragment_nfc_status, null, false, component);
  }

  public static FragmentNfcStatusBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentNfcStatusBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must come from fragment_nfc_status; the lookup uses that layout id and the result
    // is cast to this type.
    return (FragmentNfcStatusBinding)bind(component, view, R.layout.fragment_nfc_status);
  }
}
