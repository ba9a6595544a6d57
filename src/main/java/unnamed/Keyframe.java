/*
 * Plain holder; both values are public and start out null.
 */
package unnamed;

/** One keyframe of a Lottie animation: the value at its start and at its end. */
public class Keyframe<T> {
    public T startValue;
    public T endValue;
}
