package unnamed;

/** Receives what a ConfigLoader loads. */
public interface ConfigLoaderCallback {
}
