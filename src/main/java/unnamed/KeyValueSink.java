/*
 * A single-method interface for receiving key/value pairs whose values are untyped.
 */
package unnamed;

public interface KeyValueSink {

    void put(String key, Object value);

}
