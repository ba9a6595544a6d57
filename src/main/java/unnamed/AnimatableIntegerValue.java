/*
 * An AnimatableValue whose keyframes and animated values are both Integer.
 */
package unnamed;

public class AnimatableIntegerValue implements AnimatableValue<Integer, Integer> {
}
