package unnamed;

/** The app-wide component kept by ComponentHolder. */
public interface AppComponent {
}
