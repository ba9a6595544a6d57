package unnamed;

/** A Lottie property value animated from K keyframes into A values. */
public interface AnimatableValue<K, A> {
}
