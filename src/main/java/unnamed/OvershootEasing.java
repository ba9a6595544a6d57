/*
 * Eases from startValue by the amount endValue: t = time/duration − 1 gives startValue at time 0
 * and startValue + endValue at the end. overshoot stays 0, so half-way yields startValue +
 * 0.875·endValue.
 */
package unnamed;

public class OvershootEasing extends com.daimajia.easing.BaseEasingMethod {

    private float overshoot;

    public OvershootEasing(float duration) {
        super(duration);
    }

    @Override
    public Float calculate(float time, float startValue, float endValue, float duration) {
        time = time / duration - 1;
        return endValue * (time * time * ((overshoot + 1) * time + overshoot) + 1) + startValue;
    }
}
