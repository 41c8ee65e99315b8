/*
 * Checks that DataBindingUtil, through DataBinderMapperImpl, inflates each of the four layouts
 * into its binding class with the bound views filled in. It also checks that a view tagged for one
 * layout is refused when another layout is requested.
 */
package com.talbeza.upr_unity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;

import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.talbeza.upr_unity.databinding.ActivityUnityBinding;
import com.talbeza.upr_unity.databinding.FragmentDisableAppActivityBinding;
import com.talbeza.upr_unity.databinding.FragmentNfcStatusBinding;
import com.talbeza.upr_unity.databinding.FragmentUnityBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataBinderMapperTest {
  @Test
  public void eachLayoutInflatesToItsBinding() {
    LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());
    ActivityUnityBinding activity = DataBindingUtil.inflate(inflater, R.layout.activity_unity, null, false);
    assertNotNull(activity.unityLayout);
    assertNotNull(activity.nfcDialogContainer);
    FragmentDisableAppActivityBinding dim =
        DataBindingUtil.inflate(inflater, R.layout.fragment_disable_app_activity, null, false);
    assertNotNull(dim.backgroundView);
    FragmentNfcStatusBinding status = DataBindingUtil.inflate(inflater, R.layout.fragment_nfc_status, null, false);
    assertNotNull(status.cancelScanButton);
    assertNotNull(status.dialogIcon);
    assertNotNull(status.dialogMessage);
    assertNotNull(status.dialogTitle);
    FragmentUnityBinding unity = DataBindingUtil.inflate(inflater, R.layout.fragment_unity, null, false);
    assertNotNull(unity.unityFrameLayout);
  }

  @Test
  public void aWrongTagIsRefused() {
    View view = new View(RuntimeEnvironment.getApplication());
    view.setTag("layout/fragment_unity_0");
    assertThrows(IllegalArgumentException.class,
        () -> new DataBinderMapperImpl().getDataBinder(null, view, R.layout.activity_unity));
  }
}
