/*
 * Bundles the animatable parts of a transform (anchor point, position, scale, rotation, opacity
 * and two optional skew values) into an immutable model that only hands them out through getters.
 * createContent wraps the model in a TransformAnimation. toContent returns null, so the model
 * yields no drawable content of its own.
 */
package unnamed;

import android.graphics.PointF;
import android.support.annotation.Nullable;

/**
 * Holds the transform properties (anchor point, position, scale, rotation, opacity and skew).
 */
public class AnimatableTransform implements com.airbnb.lottie.model.content.ContentModel {
  private final AnimatablePointValue anchorPoint;
  private final AnimatableValue<PointF, PointF> position;
  private final AnimatableScaleValue scale;
  private final AnimatableFloatValue rotation;
  private final AnimatableIntegerValue opacity;

  @Nullable private final AnimatableFloatValue skew;
  @Nullable private final AnimatableFloatValue skewAngle;

  /**
   * Every slot is filled with a freshly built default value, skew and skewAngle included, so no
   * getter returns null on an instance made this way.
   */
  public AnimatableTransform() {
    this(new AnimatablePointValue(), new AnimatablePointValue(),
        new AnimatableScaleValue(), new AnimatableFloatValue(),
        new AnimatableIntegerValue(),
        new AnimatableFloatValue(), new AnimatableFloatValue());
  }

  /**
   * Values are stored as given. Only skew and skewAngle are declared nullable, so callers of
   * getSkew and getSkewAngle must handle null when this constructor receives it.
   */
  public AnimatableTransform(AnimatablePointValue anchorPoint, AnimatableValue<PointF, PointF> position,
      AnimatableScaleValue scale, AnimatableFloatValue rotation,
      AnimatableIntegerValue opacity,
        @Nullable AnimatableFloatValue skew, @Nullable AnimatableFloatValue skewAngle) {
    this.anchorPoint = anchorPoint;
    this.position = position;
    this.scale = scale;
    this.rotation = rotation;
    this.opacity = opacity;
    this.skew = skew;
    this.skewAngle = skewAngle;
  }

  public AnimatableIntegerValue getOpacity() {
    return opacity;
  }

  public TransformAnimation createContent() {
    return new TransformAnimation(this);
  }

  @Nullable public AnimatableFloatValue getSkew() {
    return skew;
  }

  public AnimatableScaleValue getScale() {
    return scale;
  }

  @Nullable public AnimatableFloatValue getSkewAngle() {
    return skewAngle;
  }

  public AnimatablePointValue getAnchorPoint() {
    return anchorPoint;
  }

  public AnimatableValue<PointF, PointF> getPosition() {
    return position;
  }

  public AnimatableFloatValue getRotation() {
    return rotation;
  }

  @Nullable
  @Override
  public Content toContent(com.airbnb.lottie.LottieDrawable host, com.airbnb.lottie.model.layer.BaseLayer layer) {
    return null;
  }
}
