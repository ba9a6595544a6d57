/*
 * Wraps one AnimatableTransform, fixed at construction in a final field, with no other state.
 */
package unnamed;

/** The animation built from an AnimatableTransform. */
public class TransformAnimation {
    private final AnimatableTransform transform;

    public TransformAnimation(AnimatableTransform transform) {
        this.transform = transform;
    }
}
