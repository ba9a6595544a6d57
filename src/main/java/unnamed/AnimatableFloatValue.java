/*
 * An AnimatableValue whose keyframes and animated values are both Float.
 */
package unnamed;

public class AnimatableFloatValue implements AnimatableValue<Float, Float> {
}
