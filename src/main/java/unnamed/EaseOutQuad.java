/*
 * Quadratic ease-out curve: values change fast at first and slow down toward the end of the
 * duration.
 */
package unnamed;

public class EaseOutQuad extends com.daimajia.easing.BaseEasingMethod {

    public EaseOutQuad(float duration) {
        super(duration);
    }

    @Override
    public Float calculate(float time, float startValue, float endValue, float duration) {
        time /= duration;
        // endValue acts as the total change: at half the duration t=0.5 gives startValue +
        // 0.75×endValue, and t=1 gives startValue + endValue.
        return -endValue * time * (time - 2) + startValue;
    }
}
