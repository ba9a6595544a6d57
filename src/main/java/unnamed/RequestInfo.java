package unnamed;

/** The request a ConfigLoader loads configuration for. */
public class RequestInfo {
}
