/*
 * Fragment whose background fades between the transparent and transparent_black colors, and which
 * stops the activity's NFC scan when paused on a locked device. onCreateView must run first, since
 * it inflates the binding and resolves both colors that the animation methods read.
 * makeOpaqueAnimation builds a fresh TransitionDrawable on each call, and makeTransparentAnimation
 * reverses whichever one was built last.
 */
package com.talbeza.upr_unity.minions

import android.app.KeyguardManager
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.TransitionDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.talbeza.upr_unity.R
import com.talbeza.upr_unity.databinding.FragmentDisableAppActivityBinding

import kotlin.properties.Delegates

class DisableAppActivityFragment: Fragment() {

    /**
     * Set in onCreateView; reading either color before then throws IllegalStateException.
     */
    private var transparentColor by Delegates.notNull<Int>()
    private var transparentBlackColor by Delegates.notNull<Int>()

    private lateinit var binding: FragmentDisableAppActivityBinding
    /**
     * Only makeOpaqueAnimation assigns this, so calling makeTransparentAnimation first throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var transition: TransitionDrawable

    fun makeOpaqueAnimation(time: Int) {
        // Layer 0 is transparent and layer 1 is transparent black, so startTransition(time) fades
        // toward black over time milliseconds.
        transition = TransitionDrawable(arrayOf(ColorDrawable(transparentColor), ColorDrawable(transparentBlackColor)))
        binding.backgroundView.background = transition
        transition.startTransition(time)
    }

    fun makeTransparentAnimation(time: Int) {
        // Fades back from transparentBlackColor to transparentColor over time milliseconds.
        transition.reverseTransition(time)
    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentDisableAppActivityBinding.inflate(
            layoutInflater,
            container,
            false
        )
        transparentColor = ContextCompat.getColor(requireActivity().baseContext, R.color.transparent)
        transparentBlackColor = ContextCompat.getColor(requireActivity().baseContext, R.color.transparent_black)
        // Clicks on the root are consumed here, so they do not pass through to views behind the
        // fragment.
        binding.root.rootView.isClickable = true

        return binding.root
    }

    override fun onPause() {
        super.onPause()
        // If the fragment pauses while the device stays unlocked, the NFC scan keeps running.
        val keyguardManager: KeyguardManager =
            context?.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager

        if (keyguardManager.isDeviceLocked) {
            //Stop NFC scan when the device is locked
            (activity as UnityActivity?)?.nfcManager?.stopNFCScan()
        }
    }
}
