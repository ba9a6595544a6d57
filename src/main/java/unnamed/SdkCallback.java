package unnamed;

/** Result callback given to the push SDK's send call. */
public interface SdkCallback {
}
