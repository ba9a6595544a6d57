/*
 * A keyframe animation that produces a Path by interpolating between a keyframe's start and end
 * shape data at the given progress.
 */
package unnamed;

import android.graphics.Path;

import java.util.List;

public class ShapeAnimation extends BaseKeyframeAnimation<com.airbnb.lottie.model.content.ShapeData, Path> {
  /**
   * getValue reuses these two objects, so each returned Path is overwritten by the next call and
   * must be copied to be kept.
   */
  private final com.airbnb.lottie.model.content.ShapeData tempShapeData = new com.airbnb.lottie.model.content.ShapeData();
  private final Path tempPath = new Path();

  public ShapeAnimation(List<Keyframe<com.airbnb.lottie.model.content.ShapeData>> keyframes) {
    super(keyframes);
  }

  @Override
  public Path getValue(Keyframe<com.airbnb.lottie.model.content.ShapeData> keyframe, float keyframeProgress) {
    com.airbnb.lottie.model.content.ShapeData startShapeData = keyframe.startValue;
    com.airbnb.lottie.model.content.ShapeData endShapeData = keyframe.endValue;

    tempShapeData.interpolateBetween(startShapeData, endShapeData, keyframeProgress);
    com.airbnb.lottie.utils.MiscUtils.getPathFromData(tempShapeData, tempPath);
    return tempPath;
  }
}
