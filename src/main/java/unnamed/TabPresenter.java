/*
 * Overrides only TabHelper's fragment factory, mapping tab ids to this shell's pages.
 */
package unnamed;

import android.support.v4.app.Fragment;

/**
 * Tabs of the reward shell (HomeActivity): the same tab config as TabHelper, with the reward pages.
 */
public class TabPresenter extends TabHelper {

    public TabPresenter(TabContainer container) {
        super(container);
    }

    @Override
    protected Fragment createFragment(int id) {
        // Ids without a case, such as 3, fall back to an empty Fragment rather than null; the
        // order of the cases has no effect.
        switch (id) {
            case 1:
                return HomeMainFragment.newInstance();
            case 2:
                return HomeNetSpeedFragment.newInstance();
            case 4:
                return new NewsFragment();
            case 5:
                return new GuessIdiomFragment();
            case 14:
                return new LuckyFlopFragment();
            case 6:
                return HomeMeFragment.newInstance();
            default:
                return new Fragment();
        }
    }
}
