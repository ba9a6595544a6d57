/*
 * Abstract base for keyframe animations. It keeps the shared keyframe list, and each subclass maps
 * one keyframe plus a progress within it to a value.
 */
package unnamed;

import java.util.List;

/** A Lottie animation over keyframes of K that yields values of A. */
public abstract class BaseKeyframeAnimation<K, A> {
    protected final List<? extends Keyframe<K>> keyframes;

    public BaseKeyframeAnimation(List<? extends Keyframe<K>> keyframes) {
        this.keyframes = keyframes;
    }

    public abstract A getValue(Keyframe<K> keyframe, float keyframeProgress);
}
