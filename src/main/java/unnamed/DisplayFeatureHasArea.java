/*
 * Predicate over sidecar display features that is true when the feature's rectangle has a nonzero
 * width or a nonzero height; invoke casts its argument and delegates to hasArea.
 */
package unnamed;

import androidx.window.sidecar.SidecarDisplayFeature;

public final class DisplayFeatureHasArea extends BasePredicate implements SuspendFunction {
	public static final DisplayFeatureHasArea instance;

	static {
		instance = new DisplayFeatureHasArea(1);
	}

	public DisplayFeatureHasArea(int n) {
		super(n);
	}

	public final Boolean hasArea(final SidecarDisplayFeature sidecarDisplayFeature) {
		// A null feature throws NullPointerException here.
		sidecarDisplayFeature.getClass();
		return sidecarDisplayFeature.getRect().width() != 0 || sidecarDisplayFeature.getRect().height() != 0;
	}
	
	@Override
	public final Object invoke(Object object) {
		return this.hasArea((SidecarDisplayFeature) object);
	}
}
