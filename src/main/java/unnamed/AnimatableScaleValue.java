/*
 * An AnimatableValue whose keyframes and animated values are both Lottie ScaleXY.
 */
package unnamed;

import com.airbnb.lottie.value.ScaleXY;

public class AnimatableScaleValue implements AnimatableValue<ScaleXY, ScaleXY> {
}
