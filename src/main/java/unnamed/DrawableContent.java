/*
 * Content that reports its bounds and draws itself under a parent matrix and parent alpha.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

public interface DrawableContent extends Content
{
    void getBounds(RectF outBounds, Matrix parentMatrix);

    void draw(Canvas canvas, Matrix parentMatrix, int parentAlpha);
}
