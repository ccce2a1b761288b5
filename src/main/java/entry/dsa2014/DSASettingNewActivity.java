/*
 * Shows the settings screens inside the content_fragment container of one activity, switching
 * between a SettingFragment and a SettingItemFragment. Each update method creates its fragment
 * once, keeps it in a field and replaces the container's content with it in a new transaction. The
 * activity serves as the interaction listener that both fragments call back into.
 */
package entry.dsa2014;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.net.Uri;
import android.os.Bundle;

import entry.dsa2014.Content.SettingItem;

public class DSASettingNewActivity extends Activity implements SettingItemFragment.OnListFragmentInteractionListener ,SettingFragment.OnFragmentInteractionListener{
    public SettingFragment settingFragment;
    private SettingItemFragment settingItemFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dsasetting_new);
        updateSettingFragment();
    }
    public void updateSettingFragment() {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Fragments are created lazily and reused, so switching back shows the same instance
        // rather than a new one.
        if (null == settingFragment) {
            settingFragment = new SettingFragment();
        } else if (!settingFragment.isAdded()){
            ft.show(settingFragment);
        }
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
        // 使用当前Fragment的布局替代content_fragment的控件
        ft.replace(R.id.content_fragment, settingFragment);
        // commit schedules the transaction on the main thread rather than running it at once.
        ft.commit();
    }
    public void updateSettingItemFragment() {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (null == settingItemFragment) {
            // Only the first call builds the item fragment, via newInstance with argument 1.
            settingItemFragment = SettingItemFragment.newInstance(1);
        } else if (!settingItemFragment.isAdded()){
            ft.show(settingItemFragment);
        }
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
        // 使用当前Fragment的布局替代content_fragment的控件
        ft.replace(R.id.content_fragment, settingItemFragment);
        ft.commit();
    }
    @Override
    public void onListFragmentInteraction(SettingItem item) {

    }
    @Override
    public void onFragmentInteraction(Uri uri) {

    }
}
