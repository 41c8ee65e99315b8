/*
 * Shows an NFC scan status dialog inside a fragment. The view first shows the text of the
 * "Message" argument, a ready animation and a cancel button that asks the hosting activity's NFC
 * manager to stop scanning. showSuccess and showError later swap in a result message and
 * animation, and hide the title and cancel button by making them fully transparent. Both methods
 * use the binding created in onCreateView, so they must only be called after the view exists.
 */
package com.talbeza.upr_unity.minions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.talbeza.upr_unity.R;
import com.talbeza.upr_unity.databinding.FragmentNfcStatusBinding;

public final class NfcStatusFragment extends Fragment {
    /**
     * Set in onCreateView and never cleared here; it is null until the view has been inflated.
     */
    private FragmentNfcStatusBinding binding;

    // On creation of view
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Setup UI
        // Inflate UI
        this.binding = FragmentNfcStatusBinding.inflate(this.getLayoutInflater(), container, false);
        // Set message
        this.binding.dialogMessage.setText(this.getArguments() != null ? this.getArguments().getString("Message") : null);
        // Set cancel scan button
        this.binding.cancelScanButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                // getActivity returns null while the fragment is detached, and the cast throws
                // unless the host is a UnityActivity.
                UnityActivity activity = (UnityActivity) NfcStatusFragment.this.getActivity();
                if (activity != null) {
                    NFCSessionManager manager = activity.getNfcManager();
                    // If there is no manager, the click does nothing.
                    if (manager != null) {
                        manager.stopNFCScan();
                    }
                }
            }
        });

        // Show ready animation
        Glide.with(this).load(R.drawable.nfc_ready_animation).into(this.binding.dialogIcon);

        return this.binding.getRoot();
    }

    // Error message
    public final void showError(String message) {
        // Remove title
        this.binding.dialogTitle.setAlpha(0.0F);
        // Set message
        this.binding.dialogMessage.setText(message);

        // Show error animation
        Glide.with(this).load(R.drawable.nfc_error_animation).into(this.binding.dialogIcon);
        // Remove cancel scan button
        this.binding.cancelScanButton.setAlpha(0.0F);
    }

    // Success message
    public final void showSuccess(String message) {
        // Remove title
        this.binding.dialogTitle.setAlpha(0.0F);
        // Set message
        this.binding.dialogMessage.setText(message);

        // Show success animation
        Glide.with(this).load(R.drawable.nfc_success_animation).into(this.binding.dialogIcon);
        // Remove cancel scan button
        this.binding.cancelScanButton.setAlpha(0.0F);

    }
}
