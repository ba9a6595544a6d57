package unnamed;

import android.graphics.Path;

import java.util.List;

public class ShapeAnimation extends BaseKeyframeAnimation<com.airbnb.lottie.model.content.mhiat, Path> {
  /**
   * Reused on every frame. getValue returns the same Path object each time, so callers must copy
   * it if they keep it past the next call.
   */
  private final com.airbnb.lottie.model.content.mhiat tempShapeData = new com.airbnb.lottie.model.content.mhiat();
  private final Path tempPath = new Path();

  public ShapeAnimation(List<Keyframe<com.airbnb.lottie.model.content.mhiat>> keyframes) {
    super(keyframes);
  }

  @Override
  public Path getValue(Keyframe<com.airbnb.lottie.model.content.mhiat> keyframe, float keyframeProgress) {
    com.airbnb.lottie.model.content.mhiat startShapeData = keyframe.startValue;
    com.airbnb.lottie.model.content.mhiat endShapeData = keyframe.endValue;

    tempShapeData.veih(startShapeData, endShapeData, keyframeProgress);
    PathUtils.getPathFromData(tempShapeData, tempPath);
    return tempPath;
  }
}
