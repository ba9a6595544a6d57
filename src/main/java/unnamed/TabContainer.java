package unnamed;

/**
 * A screen that hosts the bottom tabs built by TabHelper / TabPresenter.
 */
public interface TabContainer {
}
