/*
 * Keeps the current tab configuration and derives from it tab names, normal and selected icon
 * resources, and page fragments. All of them skip null entries and keep the same order, so index i
 * means the same tab in each. isChangeTab compares a new configuration with the held one, which
 * setTabConfig then replaces, and reloadTabs pushes the held fragment's first child down.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.garrilix.wifi.R;

import com.garrilix.AppApplication;
import com.garrilix.wifi.bean.TabBean;
import com.garrilix.wifi.bean.TabConfigList;
import com.garrilix.wifi.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class TabHelper {
    protected String tag = "TabHelp";
    protected TabConfigList tabConfig;
    /**
     * Never assigned in this class; while it is null, adjustFragmentTopMargin does nothing.
     */
    protected Fragment fragment;

    public TabHelper(TabContainer container) {
    }

    /**
     * 调整首个子View的上边距
     */
    protected void adjustFragmentTopMargin(){
        if(fragment==null)return;
        try {
            if(fragment.getView()==null)return;
            ViewGroup viewGroup = (ViewGroup) fragment.getView();
            if(viewGroup==null)return;
            View view = viewGroup.getChildAt(0);
            // The cast assumes FrameLayout params; a different parent layout or an empty group
            // throws, and the catch below only prints the error, so the margin stays unchanged.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
            // 36 dp is converted to pixels for the current screen density.
            params.topMargin = ScreenUtils.dp2px(AppApplication.getContext(),36);//设置帧布局组件布局
            view.setLayoutParams(params);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 页签是否需要改变
     */
    public boolean isChangeTab(TabConfigList tabConfig){
        // There are three cases: nothing is held and the new list is non-empty; both lists exist
        // with different sizes and a non-empty held list; or the sizes are equal and ids differ at
        // some position where neither entry is null. Example: held ids [1, 2, 6] against new [1,
        // 6, 2] returns true at index 1, while a held empty list against a new non-empty one
        // matches no case and returns false, as does a null new config.
        if(this.tabConfig==null&&tabConfig!=null&&tabConfig.getList()!=null&&!tabConfig.getList().isEmpty()){
            Log.e(tag,"init isChangeTab true  ");
            return true;
        }else if(this.tabConfig!=null&&tabConfig!=null&&this.tabConfig.getList()!=null&&tabConfig!=null&&tabConfig.getList()!=null&&this.tabConfig.getList().size()!=tabConfig.getList().size()
                &&this.tabConfig.getList().size()>0
                ){
            Log.e(tag,"isChangeTab true 1 ");
            return true;
        }else if(this.tabConfig!=null&&tabConfig!=null&&this.tabConfig.getList()!=null&&tabConfig!=null&&tabConfig.getList()!=null&&this.tabConfig.getList().size()==tabConfig.getList().size()){
            try {
                for (int i = 0; i < this.tabConfig.getList().size(); i++) {
                    TabBean currentTab = this.tabConfig.getList().get(i);
                    TabBean newTab = tabConfig.getList().get(i);
                    if (currentTab != null && newTab != null && currentTab.getId() != newTab.getId()) {
                        Log.e(tag, "isChangeTab true 2 ");
                        return true;
                    }else{
                        Log.e(tag, "isChangeTab false 2 ");
                    }
                }
            }catch (Exception e){
                Log.e(tag, "isChangeTab Exception ");
                e.printStackTrace();
            }
        }
        Log.e(tag, "isChangeTab false ");
        return false;
    }

    /**
     * 重新设置页签
     */
    public void setTabConfig(TabConfigList tabConfig){
        this.tabConfig = tabConfig;
    }

    private List<TabBean> tabs() {
        List<TabBean> list = new ArrayList<>();
        // Null entries are dropped here, so names, icons and fragments always have matching
        // lengths.
        if (tabConfig != null && tabConfig.getList() != null) {
            for (TabBean bean : tabConfig.getList()) {
                if (bean != null) {
                    list.add(bean);
                }
            }
        }
        return list;
    }

    public String[] getTabNames() {
        List<TabBean> list = tabs();
        String[] names = new String[list.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = list.get(i).getName();
        }
        return names;
    }

    public int[] getTabIcons() {
        return icons(false);
    }

    public int[] getSelectedTabIcons() {
        return icons(true);
    }

    private int[] icons(boolean selected) {
        List<TabBean> list = tabs();
        int[] icons = new int[list.size()];
        for (int i = 0; i < icons.length; i++) {
            // Ids 2, 5, 14 and 6 have their own icons; any other id, including 1, gets the home
            // icons.
            switch (list.get(i).getId()) {
                case 2:
                    icons[i] = selected ? R.mipmap.tab_speed_s : R.mipmap.tab_speed_n;
                    break;
                case 5:
                    icons[i] = selected ? R.mipmap.tab_ccy_s : R.mipmap.tab_ccy_n;
                    break;
                case 14:
                    icons[i] = selected ? R.mipmap.tab_chb_s : R.mipmap.tab_chb_n;
                    break;
                case 6:
                    icons[i] = selected ? R.mipmap.tab_me_s : R.mipmap.tab_me_n;
                    break;
                default:
                    icons[i] = selected ? R.mipmap.tab_home_s : R.mipmap.tab_home_n;
                    break;
            }
        }
        return icons;
    }

    /**
     * One fragment per tab, in tab order (a tab whose page has not joined yet shows an empty page).
     */
    public List<Fragment> getFragments() {
        List<Fragment> fragments = new ArrayList<>();
        for (TabBean bean : tabs()) {
            // Each call builds new fragment instances rather than reusing earlier ones.
            fragments.add(createFragment(bean.getId()));
        }
        return fragments;
    }

    /**
     * Tool shell (MainActivity): tab id -> page.
     */
    protected Fragment createFragment(int id) {
        // Ids 5 and 14 have icons but fall to the default empty page here, like any unknown id.
        switch (id) {
            case 1:
                // WiFi tab: the market channel gets its own variant (fixed tools, disconnect button).
                return AppApplication.getInstance().isSpecialChannel() ? WifiListMarketFragment.newInstance() : WifiListFragment.newInstance();
            case 2:
                return HomeNetSpeedFragment.newInstance();
            case 6:
                return HomeMeFragment.newInstance();
            default:
                return new Fragment();
        }
    }

    /**
     * Called once the bar has built its tabs.
     */
    public void reloadTabs() {
        // Only the top margin is adjusted; the tab config itself is not read again.
        adjustFragmentTopMargin();
    }
}
