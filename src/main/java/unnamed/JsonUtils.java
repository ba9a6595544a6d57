/*
 * Helpers for reading Lottie JSON with android.util.JsonReader.
 */
package unnamed;

import android.graphics.PointF;
import android.util.JsonReader;

import java.io.IOException;

public class JsonUtils {
    /** Reads a Lottie point array [x, y, ...] and scales it. */
    public static PointF readPoint(JsonReader reader, float scale) throws IOException {
        reader.beginArray();
        float x = (float) reader.nextDouble();
        float y = (float) reader.nextDouble();
        while (reader.hasNext()) reader.skipValue();
        reader.endArray();
        return new PointF(x * scale, y * scale);
    }
}
