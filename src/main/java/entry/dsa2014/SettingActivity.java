/*
 * Shows a compact settings window pinned to the bottom-left of the screen, where three image
 * buttons swap the content area between a system settings fragment and a camera definition
 * fragment in add or modify mode. Intent extras pick the first view and whether the add and modify
 * buttons start enabled. A broadcast with the action "action.update.mod_cam_button" later flips
 * which of those two buttons is enabled. Safe point results are passed on to the current camera
 * fragment, and a camera fragment report with status 1 closes the window.
 */
package entry.dsa2014;

import DataControl.DSANotifier;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

/**
 * Acts as the callback target for its own fragments and as the click and touch handler for its
 * buttons.
 */
public class SettingActivity extends Activity implements CameraDefineFragment.OnCameraDefineInteraction ,
                                                            SafePointFragment.OnSafePointResult,
                                                            SettingFragment.OnFragmentInteractionListener,
                                                            View.OnTouchListener {

    private static final String Tag = "SettingActivity";
    public ImageView settingImage,modcamImage,addcamImage;
    public CameraDefineFragment cameraDefineFragment;
    public SafePointFragment safePointFragment;
    public SettingFragment settingFragment;
    /**
     * Holds the "view" extra: 0 shows settings, 1 modifies a camera, 2 adds one, and any other
     * value (including the default -1) shows no fragment.
     */
    public int showview;

    private boolean addCamEnable,modCamEnable;

    @Override
    public void onSafePointResult(int dataStatus, Bundle data, boolean enabled) {
        // Results that arrive before any camera fragment exists are dropped, and the enabled flag
        // is not passed on.
        if(cameraDefineFragment != null){
            cameraDefineFragment.onSafePointResult(dataStatus, data);
        }
    }

    public DSANotifier mLatestDsaNotifier;


    /**
     * Set to 1 whenever a fragment is placed in the content area.
     */
    private int isFocus = -1;
    public ButtonClickListener buttonClickListener;
    private boolean isAddCam;

    public class SettingReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A broadcast without "CurCamStatus" counts as true, so add is enabled and modify is
            // disabled.
            if(action.equals("action.update.mod_cam_button")){
                isAddCam = intent.getBooleanExtra("CurCamStatus", true);
                UpdateAddCamStatus(isAddCam);
            }
        }
    }

    public SettingReceiver settingReceiver;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration at the end of onCreate.
        unregisterReceiver(settingReceiver);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        WindowManager m = getWindowManager();
        m.getDefaultDisplay();

        android.view.WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值

        // The window has a fixed size of 940 by 352 pixels and sits at the bottom-left corner with
        // zero offset.
        int height = (int) (352);
        int width = (int) (940);
        p.x = 0;
        p.y = 0;   //设置位置
        p.width = width;
        p.height = height;
        p.gravity = Gravity.LEFT | Gravity.BOTTOM;

        getWindow().setAttributes(p);
        // Touching outside the window finishes the activity.
        setFinishOnTouchOutside(true);

        // Missing extras fall back to showing no fragment, with both camera buttons enabled.
        if(getIntent() != null){
            showview = getIntent().getIntExtra("view",-1);
            addCamEnable = getIntent().getBooleanExtra("AddCamBtn",true);
            modCamEnable = getIntent().getBooleanExtra("ModCamBtn",true);
        }

        // The three buttons must be looked up before setEnabled, selectView and setOnClickListener
        // use them.
        findViewByID();
        // Takes the notifier that the application object holds, so this activity and other code
        // share one instance.
        mLatestDsaNotifier =  ((EntryApp)getApplication()).mLatestDsaNotifier;

        addcamImage.setEnabled(addCamEnable);
        modcamImage.setEnabled(modCamEnable);
        selectView(showview);
        setOnClickListener();
        settingReceiver = new SettingReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.update.mod_cam_button");
        registerReceiver(settingReceiver,filter);
    }

    public void findViewByID() {
        settingImage = (ImageView)findViewById(R.id.syssetbtn);
        modcamImage = (ImageView)findViewById(R.id.modcambtn);
        addcamImage = (ImageView)findViewById(R.id.addcambtn);
    }

    public void setOnClickListener() {
        settingImage.setOnClickListener(new ButtonClickListener());
        modcamImage.setOnClickListener(new ButtonClickListener());
        addcamImage.setOnClickListener(new ButtonClickListener());
    }


    public void selectView(int position) {


        // For example, selectView(2) highlights the add button and opens the camera fragment in
        // add mode with no data.
        switch (position) {
            case 0:
                updateSettingFragment();
                break;
            case 1:
                updateCameraDefineFragment(false, null);
                break;
            case 2:
                updateCameraDefineFragment(true, null);
                break;
            default:
                break;
        }
    }

    public void updateSettingFragment(){

        android.app.FragmentManager fragmentManager = getFragmentManager();
        android.app.FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();
        // Only the button for the visible fragment is marked selected, which keeps the three
        // buttons exclusive.
        settingImage.setSelected(true);
        modcamImage.setSelected(false);
        addcamImage.setSelected(false);
        // The settings fragment is created once and reused each time the user switches back to it.
        if(settingFragment == null)
            settingFragment = new SettingFragment();
        else if(!settingFragment.isAdded())
            fragmentTransaction.show(settingFragment);

        isFocus = 1;
        fragmentTransaction.setTransition(
                FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        fragmentTransaction
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
        // replace removes whatever fragment is currently in content_fragment before adding this
        // one.
        fragmentTransaction.replace(R.id.content_fragment, settingFragment);

        fragmentTransaction.commit();
    }

    /**
     * true means add mode and false means modify mode, and data is handed to the new fragment
     * unchanged.
     */
    public void updateCameraDefineFragment(boolean status,Bundle data) {

        android.app.FragmentManager fragmentManager = getFragmentManager();
        android.app.FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();
        if (status) {
            settingImage.setSelected(false);
            modcamImage.setSelected(false);
            addcamImage.setSelected(true);
            // A new camera fragment is built on every switch, so input from an earlier visit does
            // not carry over.
            cameraDefineFragment = CameraDefineFragment.newInstance(true, data);
            isFocus = 1;
        } else {
            settingImage.setSelected(false);
            modcamImage.setSelected(true);
            addcamImage.setSelected(false);
            cameraDefineFragment = CameraDefineFragment.newInstance(false, data);
            isFocus = 1;
        }

        fragmentTransaction.setTransition(
                FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        fragmentTransaction
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
        fragmentTransaction.replace(R.id.content_fragment, cameraDefineFragment);

        fragmentTransaction.commit();
    }

    @Override
    public void OnCameraDefineInteraction(int status) {
        if(status == 1){
            finish();
        }
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    public class ButtonClickListener implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            // Each button has its own listener, so the action is chosen by the id of the clicked
            // view.
            switch (view.getId()){
                case R.id.addcambtn:
                    updateCameraDefineFragment(true,null);
                    break;

                case R.id.modcambtn:
                    updateCameraDefineFragment(false,null);
                    break;
                case R.id.syssetbtn:
                    updateSettingFragment();
                    break;
            }


        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {


        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if(event.getAction() == MotionEvent.ACTION_OUTSIDE){
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_setting, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * For example, true enables add and disables modify, and false enables modify and disables
     * add, so at most one of them stays enabled after the call.
     */
    public void UpdateAddCamStatus(boolean CurCamStatus){
        Log.i(Tag, "UpdateAddCamStatus -------->1");
        if(CurCamStatus){
            if(!addcamImage.isEnabled())
                addcamImage.setEnabled(true);
            modcamImage.setEnabled(false);
        }
        else{
            if(!(modcamImage.isEnabled()))
                modcamImage.setEnabled(true);
            addcamImage.setEnabled(false);
        }
    }
}
