/*
 * Holds one process-wide AppComponent: setComponent stores the first non-null value under
 * double-checked locking and ignores later values.
 */
package unnamed;

public class ComponentHolder {
    private static AppComponent component;

    public static void setComponent(AppComponent component) {
        if (ComponentHolder.component == null) {
            synchronized (ComponentHolder.class) {
                if (ComponentHolder.component == null) {
                    ComponentHolder.component = component;
                }
            }
        }
    }

    public static AppComponent getComponent() {
        return ComponentHolder.component;
    }
}
