/*
 * Implementations read one T from the reader, given a float scale, and may throw IOException.
 */
package unnamed;

import android.util.JsonReader;

import java.io.IOException;

/** Reads one value of a Lottie animation from its JSON. */
public interface ValueParser<T> {
    T parse(JsonReader reader, float scale) throws IOException;
}
