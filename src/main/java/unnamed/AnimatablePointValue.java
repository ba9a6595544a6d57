/*
 * An AnimatableValue whose keyframes and animated values are both android PointF.
 */
package unnamed;

import android.graphics.PointF;

public class AnimatablePointValue implements AnimatableValue<PointF, PointF> {
}
