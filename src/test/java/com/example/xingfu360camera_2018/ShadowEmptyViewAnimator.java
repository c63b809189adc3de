package com.example.xingfu360camera_2018;

import android.widget.ViewAnimator;
import android.widget.ViewFlipper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowViewAnimator;

/**
 * Robolectric's ViewAnimator shadow divides by the child count in showNext; the framework's ViewAnimator shows
 * nothing when it has no child. The home banner's timer flips before any picture has arrived. Test classes name
 * both shadows: with ViewFlipper's too, Robolectric makes the flippers with this one.
 */
@Implements(ViewAnimator.class)
public class ShadowEmptyViewAnimator extends ShadowViewAnimator {
	@RealObject
	private ViewAnimator animator;

	@Implementation
	@Override
	protected void showNext() {
		// With no child the displayed child stays as it is.
		if (animator.getChildCount() > 0) {
			super.showNext();
		}
	}

	@Implements(ViewFlipper.class)
	public static class Flipper extends ShadowEmptyViewAnimator {
	}
}
