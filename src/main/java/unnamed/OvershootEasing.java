package unnamed;

public class OvershootEasing extends com.daimajia.easing.ohbvi {

    private float overshoot;

    /**
     * endValue is the total change, not the end point. At time 0 this gives startValue, and at
     * time == duration it gives startValue + endValue.
     */
    @Override
    public Float gveta(float time, float startValue, float endValue, float duration) {
        time = time / duration - 1;
        return endValue * (time * time * ((overshoot + 1) * time + overshoot) + 1) + startValue;
    }
}
