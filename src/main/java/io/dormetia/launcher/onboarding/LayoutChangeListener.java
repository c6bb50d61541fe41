/*
 * Global layout listener that reruns Callout.updatePosition on every layout pass. This recomputes
 * the circle center, text layouts and radius after the view tree moves or resizes.
 */
package io.dormetia.launcher.onboarding;

import android.view.ViewTreeObserver;

final class LayoutChangeListener implements ViewTreeObserver.OnGlobalLayoutListener { 
	private final Callout callout; 

	private LayoutChangeListener(Callout callout) { 
		this.callout = callout; 
	} 

	public static ViewTreeObserver.OnGlobalLayoutListener create(Callout callout) { 
		return new LayoutChangeListener(callout); 
	} 

	@Override
	public void onGlobalLayout() { 
		callout.updatePosition(); 
	}
}
