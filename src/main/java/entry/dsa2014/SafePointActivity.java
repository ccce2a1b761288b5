/*
 * Full-screen picker that relabels one fixed grid of twelve buttons according to the integer
 * "ShowMode" intent extra and returns the pressed choice to the starting activity. Mode 1 shows
 * five labels, mode 2 shows all twelve, and mode 3 shows eleven speed labels. onCreate reads the
 * mode, looks up the views, relabels them for that mode and then attaches a click listener to
 * every button. A click maps the button id and the current mode to a short stored under "Value"
 * (modes 1 and 2) or "CamLimitType" (mode 3). It then sets the mode as the result code and
 * finishes. The touch listener repeats the same mapping, split across press and release.
 */
package entry.dsa2014;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.util.SystemUiEx;

public class SafePointActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去掉顶端计时条和信号条
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The theme is set before setContentView so that the layout is inflated with it.
        setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);

        // 加载布局文件
        setContentView(R.layout.activity_safe_point);

        WindowManager windowManager = getWindowManager();
        windowManager.getDefaultDisplay();
        getWindow().getAttributes();

        // A missing extra gives -1. That matches none of the three branches below, so the title
        // and button labels stay as the layout defines them.
        mode = getIntent().getIntExtra("ShowMode", -1);
        // Must run before the mode setup methods and setOnClickListener, because they all
        // dereference the view fields filled here. Calling them first would throw a
        // NullPointerException.
        FindViewById();

        // Each branch sets the title and then relabels and shows or hides the buttons. Only 1, 2
        // and 3 are handled.
        if (mode == 1) {
            title_txt.setText("语音类型");
            CamSoundType();
        } else if (mode == 2) {
            title_txt.setText("语音类型");
            SafePointType();
        } else if (mode == 3) {
            title_txt.setText("限时速");
            SpeedLimit();
        }

        // Listeners are attached for every mode. A button made INVISIBLE cannot be tapped, so in
        // mode 1 only the first five can send a result.
        setOnClickListener();

    }

    /**
     * Each button gets its own listener instance. The listener keeps no state and reads the outer
     * mode field when it fires, so sharing one instance would behave the same.
     */
    private void setOnClickListener() {
        ElecMonitor.setOnClickListener(new ButtonClickListener());
        NoParking.setOnClickListener(new ButtonClickListener());
        LingPhoto.setOnClickListener(new ButtonClickListener());
        OneWayRoad.setOnClickListener(new ButtonClickListener());
        BusRoad.setOnClickListener(new ButtonClickListener());
        TollStation.setOnClickListener(new ButtonClickListener());
        RestStation.setOnClickListener(new ButtonClickListener());
        PetrolStation.setOnClickListener(new ButtonClickListener());
        Tunnel.setOnClickListener(new ButtonClickListener());
        SchoolRoad.setOnClickListener(new ButtonClickListener());
        TroubleRoad.setOnClickListener(new ButtonClickListener());
        RailwayCrossing.setOnClickListener(new ButtonClickListener());
    }

    /**
     * Touch listeners fire on press (ACTION_DOWN) and release (ACTION_UP) rather than on a
     * completed click. See ButtonTouchListener for how the two events divide the work.
     */
    private void setOnTouchListener() {
        ElecMonitor.setOnTouchListener(new ButtonTouchListener());
        NoParking.setOnTouchListener(new ButtonTouchListener());
        LingPhoto.setOnTouchListener(new ButtonTouchListener());
        OneWayRoad.setOnTouchListener(new ButtonTouchListener());
        BusRoad.setOnTouchListener(new ButtonTouchListener());
        TollStation.setOnTouchListener(new ButtonTouchListener());
        RestStation.setOnTouchListener(new ButtonTouchListener());
        PetrolStation.setOnTouchListener(new ButtonTouchListener());
        Tunnel.setOnTouchListener(new ButtonTouchListener());
        SchoolRoad.setOnTouchListener(new ButtonTouchListener());
        TroubleRoad.setOnTouchListener(new ButtonTouchListener());
        RailwayCrossing.setOnTouchListener(new ButtonTouchListener());
    }

    /**
     * Field names follow the layout ids and match only the mode 2 labels. For example, NoParking
     * reads "固定测速" in mode 1 and "30km" in mode 3. The value it returns also depends on the mode,
     * not on the name.
     */
    private Button ElecMonitor;
    private Button NoParking;
    private Button LingPhoto;
    private Button OneWayRoad;
    private Button BusRoad;
    private Button TollStation;
    private Button RestStation;
    private Button PetrolStation;
    private Button Tunnel;
    private Button SchoolRoad;
    private Button TroubleRoad;
    private Button RailwayCrossing;
    private TextView title_txt;

    /**
     * Set once in onCreate from the intent. Both listeners read it at event time to choose the
     * bundle key, the value and the result code.
     */
    private int mode;

    /**
     * Mode 1 labels the first five buttons and hides the other seven. INVISIBLE keeps their space
     * in the layout, so the visible buttons stay where the layout puts them.
     */
    private void CamSoundType() {
        ElecMonitor.setText("闯红灯照相");
        NoParking.setText("固定测速");
        LingPhoto.setText("流动测速区");
        OneWayRoad.setText("高架桥测速");
        BusRoad.setText("区间测速");

        ElecMonitor.setVisibility(View.VISIBLE);
        NoParking.setVisibility(View.VISIBLE);
        LingPhoto.setVisibility(View.VISIBLE);
        OneWayRoad.setVisibility(View.VISIBLE);
        BusRoad.setVisibility(View.VISIBLE);

        TollStation.setVisibility(View.INVISIBLE);
        RestStation.setVisibility(View.INVISIBLE);
        PetrolStation.setVisibility(View.INVISIBLE);
        Tunnel.setVisibility(View.INVISIBLE);
        SchoolRoad.setVisibility(View.INVISIBLE);
        TroubleRoad.setVisibility(View.INVISIBLE);
        RailwayCrossing.setVisibility(View.INVISIBLE);
    }

    /**
     * Mode 2 uses all twelve buttons. Each has its own "Value" code in the click listener.
     */
    private void SafePointType() {
        ElecMonitor.setText("电子监控");
        NoParking.setText("禁止临时停车");
        LingPhoto.setText("压线拍照");
        OneWayRoad.setText("单行道");
        BusRoad.setText("公交专用道");
        TollStation.setText("收费站");
        RestStation.setText("休息站");
        PetrolStation.setText("加油站");
        Tunnel.setText("隧道");
        SchoolRoad.setText("学校路段");
        TroubleRoad.setText("易肇事路段");
        RailwayCrossing.setText("铁路道口");

        ElecMonitor.setVisibility(View.VISIBLE);
        NoParking.setVisibility(View.VISIBLE);
        LingPhoto.setVisibility(View.VISIBLE);
        OneWayRoad.setVisibility(View.VISIBLE);
        BusRoad.setVisibility(View.VISIBLE);
        TollStation.setVisibility(View.VISIBLE);
        RestStation.setVisibility(View.VISIBLE);
        PetrolStation.setVisibility(View.VISIBLE);
        Tunnel.setVisibility(View.VISIBLE);
        SchoolRoad.setVisibility(View.VISIBLE);
        TroubleRoad.setVisibility(View.VISIBLE);
        RailwayCrossing.setVisibility(View.VISIBLE);
    }

    /**
     * Mode 3 labels eleven buttons in button order, and the click listener returns that position
     * as "CamLimitType". "不限/未知" gives 0 and "30km" gives 1. After that each step of 10 km adds
     * one, so "120km" on TroubleRoad gives 10. RailwayCrossing has no label here and is hidden.
     */
    private void SpeedLimit() {
        ElecMonitor.setText("不限/未知");
        NoParking.setText("30km");
        LingPhoto.setText("40km");
        OneWayRoad.setText("50km");
        BusRoad.setText("60km");
        TollStation.setText("70km");
        RestStation.setText("80km");
        PetrolStation.setText("90km");
        Tunnel.setText("100km");
        SchoolRoad.setText("110km");
        TroubleRoad.setText("120km");

        ElecMonitor.setVisibility(View.VISIBLE);
        NoParking.setVisibility(View.VISIBLE);
        LingPhoto.setVisibility(View.VISIBLE);
        OneWayRoad.setVisibility(View.VISIBLE);
        BusRoad.setVisibility(View.VISIBLE);
        TollStation.setVisibility(View.VISIBLE);
        RestStation.setVisibility(View.VISIBLE);
        PetrolStation.setVisibility(View.VISIBLE);
        Tunnel.setVisibility(View.VISIBLE);
        SchoolRoad.setVisibility(View.VISIBLE);
        TroubleRoad.setVisibility(View.VISIBLE);

        // Hidden because mode 3 has no twelfth choice. Its click branch for mode 3 puts nothing
        // into the bundle.
        RailwayCrossing.setVisibility(View.INVISIBLE);

    }

    /**
     * The casts assume these layout ids are a Button and a TextView. A different widget type in
     * the layout would throw ClassCastException here.
     */
    private void FindViewById() {

        ElecMonitor = (Button) findViewById(R.id.ElecMonitor);
        NoParking = (Button) findViewById(R.id.NoParking);
        LingPhoto = (Button) findViewById(R.id.LingPhoto);
        OneWayRoad = (Button) findViewById(R.id.OneWayRoad);
        BusRoad = (Button) findViewById(R.id.BusRoad);
        TollStation = (Button) findViewById(R.id.TollStation);
        RestStation = (Button) findViewById(R.id.RestStation);
        PetrolStation = (Button) findViewById(R.id.PetrolStation);
        Tunnel = (Button) findViewById(R.id.Tunnel);
        SchoolRoad = (Button) findViewById(R.id.SchoolRoad);
        TroubleRoad = (Button) findViewById(R.id.TroubleRoad);
        RailwayCrossing = (Button) findViewById(R.id.RailwayCrossing);
        title_txt = (TextView) findViewById(R.id.dsatitletxt);
    }

    private SystemUiEx mSystemUiEx;

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * The result is built from two keys: which button was pressed and which mode is active. The
     * outcome is always one extra at most, then a result code, then finish.
     */
    private class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // Dispatches on the layout id of the clicked view. Each case fills the bundle for the
            // current mode, and empty branches leave it empty.
            switch (v.getId()) {
            case R.id.ElecMonitor:

                // Worked example: in mode 2 this button returns Value 81 with result code 2. In
                // mode 3 it returns CamLimitType 0, which is the "不限/未知" label, with result code
                // 3.
                if (mode == 1) {
                    bundle.putShort("Value", (short) 1);
                } else if (mode == 2) {
                    bundle.putShort("Value", (short) 81);
                } else if (mode == 3) {
                    bundle.putShort("CamLimitType", (short) 0); // by speed
                } else {
                }
                break;
            case R.id.NoParking:
                if (mode == 1) {
                    bundle.putShort("Value", (short) 12);
                } else if (mode == 2) {
                    bundle.putShort("Value", (short) 82);
                } else if (mode == 3) {
                    bundle.putShort("CamLimitType", (short) 1); // by speed
                } else {
                }
                break;
            case R.id.LingPhoto:
                if (mode == 1) {
                    bundle.putShort("Value", (short) 23);
                } else if (mode == 2) {
                    bundle.putShort("Value", (short) 83);
                } else if (mode == 3) {
                    bundle.putShort("CamLimitType", (short) 2); // by speed
                } else {
                }
                break;
            case R.id.OneWayRoad:
                if (mode == 1) {
                    bundle.putShort("Value", (short) 34);
                } else if (mode == 2) {
                    bundle.putShort("Value", (short) 84);
                } else if (mode == 3) {
                    bundle.putShort("CamLimitType", (short) 3); // by speed
                } else {
                }
                break;
            case R.id.BusRoad:
                if (mode == 1) {
                    bundle.putShort("Value", (short) 45);
                } else if (mode == 2) {
                    bundle.putShort("Value", (short) 90);
                } else if (mode == 3) {
                    bundle.putShort("CamLimitType", (short) 4); // by speed
                } else {
                }
                break;
            case R.id.TollStation:
                // TollStation and the buttons after it put nothing in mode 1. They are INVISIBLE
                // in that mode, so a click cannot reach this branch.
                if (mode == 1) {
                } else if (mode == 2) {
                    bundle.putShort("Value", (short) 108);
                } else if (mode == 3) {
                    bundle.putShort("CamLimitType", (short) 5); // by speed
                } else {
                }
                break;
            case R.id.RestStation:
                if (mode == 1) {
                } else if (mode == 2) {
                    bundle.putShort("Value", (short) 109);

                } else if (mode == 3) {
                    bundle.putShort("CamLimitType", (short) 6); // by speed
                } else {
                }
                break;
            case R.id.PetrolStation:
                if (mode == 1) {
                } else if (mode == 2) {
                    bundle.putShort("Value", (short) 107);
                } else if (mode == 3) {
                    bundle.putShort("CamLimitType", (short) 7);
                } else {
                }
                break;
            case R.id.Tunnel:
                if (mode == 1) {
                } else if (mode == 2) {
                    bundle.putShort("Value", (short) 110);
                } else if (mode == 3) {
                    bundle.putShort("CamLimitType", (short) 8); // by speed
                } else {
                }
                break;
            case R.id.SchoolRoad:
                if (mode == 1) {
                } else if (mode == 2) {
                    bundle.putShort("Value", (short) 98);
                } else if (mode == 3) {
                    bundle.putShort("CamLimitType", (short) 9); // by speed
                } else {
                }
                break;
            case R.id.TroubleRoad:
                if (mode == 1) {
                } else if (mode == 2) {
                    bundle.putShort("Value", (short) 93);
                } else if (mode == 3) {
                    bundle.putShort("CamLimitType", (short) 10); // by speed
                } else {
                }
                break;
            // RailwayCrossing returns a code only in mode 2. It is hidden in mode 3 and in mode 1.
            case R.id.RailwayCrossing:
                if (mode == 1) {
                } else if (mode == 2) {
                    bundle.putShort("Value", (short) 89);
                } else if (mode == 3) {
                } else {
                }

                break;
            default:
                break;
            }
            // The bundle is attached even when no case filled it, for example for an unknown id.
            // The caller then gets an intent with no extras.
            intent.putExtras(bundle);

            // The result code equals the mode, so the receiver can tell which of the three lists
            // the value came from. For a mode outside 1 to 3, setResult is not called at all.
            if (mode == 1) {
                setResult(1, intent);
            } else if (mode == 2) {
                setResult(2, intent);
            } else if (mode == 3) {
                setResult(3, intent);
            } else {
            }
            // Finishes after every click. If no result was set (mode not 1 to 3), the caller
            // receives the Activity default, RESULT_CANCELED with no data intent.
            finish();
        }
    }

    /**
     * On press it shows the pressed state of the touched button by switching its background to
     * dsa_point_p. It also sets the same extras and result code as ButtonClickListener. On release
     * it finishes the activity.
     */
    private class ButtonTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only ACTION_DOWN and ACTION_UP are handled. On ACTION_MOVE nothing happens. On
            // ACTION_CANCEL a result may already be set from the press, but the activity stays
            // open.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                switch (v.getId()) {
                case R.id.ElecMonitor:
                    // Only the background of the touched button changes. The drawable is not
                    // restored anywhere in this class, because the activity finishes on release.
                    ElecMonitor.setBackgroundResource(R.drawable.dsa_point_p);
                    if (mode == 1) {
                        bundle.putShort("Value", (short) 1);
                    } else if (mode == 2) {
                        bundle.putShort("Value", (short) 81);
                    } else if (mode == 3) {
                        bundle.putShort("CamLimitType", (short) 0); // by speed
                    } else {
                    }
                    break;
                case R.id.NoParking:
                    NoParking.setBackgroundResource(R.drawable.dsa_point_p);
                    if (mode == 1) {
                        bundle.putShort("Value", (short) 12);
                    } else if (mode == 2) {
                        bundle.putShort("Value", (short) 82);
                    } else if (mode == 3) {
                        bundle.putShort("CamLimitType", (short) 1); // by speed
                    } else {
                    }
                    break;
                case R.id.LingPhoto:
                    LingPhoto.setBackgroundResource(R.drawable.dsa_point_p);
                    if (mode == 1) {
                        bundle.putShort("Value", (short) 23);
                    } else if (mode == 2) {
                        bundle.putShort("Value", (short) 83);
                    } else if (mode == 3) {
                        bundle.putShort("CamLimitType", (short) 2); // by speed
                    } else {
                    }
                    break;
                case R.id.OneWayRoad:
                    OneWayRoad.setBackgroundResource(R.drawable.dsa_point_p);
                    if (mode == 1) {
                        bundle.putShort("Value", (short) 34);
                    } else if (mode == 2) {
                        bundle.putShort("Value", (short) 84);
                    } else if (mode == 3) {
                        bundle.putShort("CamLimitType", (short) 3); // by speed
                    } else {
                    }
                    break;
                case R.id.BusRoad:
                    BusRoad.setBackgroundResource(R.drawable.dsa_point_p);
                    if (mode == 1) {
                        bundle.putShort("Value", (short) 45);
                    } else if (mode == 2) {
                        bundle.putShort("Value", (short) 90);
                    } else if (mode == 3) {
                        bundle.putShort("CamLimitType", (short) 4); // by speed
                    } else {
                    }
                    break;
                case R.id.TollStation:
                    TollStation.setBackgroundResource(R.drawable.dsa_point_p);
                    if (mode == 1) {
                    } else if (mode == 2) {
                        bundle.putShort("Value", (short) 108);
                    } else if (mode == 3) {
                        bundle.putShort("CamLimitType", (short) 5); // by speed

                    } else {

                    }
                    break;
                case R.id.RestStation:
                    RestStation.setBackgroundResource(R.drawable.dsa_point_p);
                    if (mode == 1) {
                    } else if (mode == 2) {
                        bundle.putShort("Value", (short) 109);
                    } else if (mode == 3) {
                        bundle.putShort("CamLimitType", (short) 6); // by speed
                    } else {
                    }
                    break;
                case R.id.PetrolStation:
                    PetrolStation.setBackgroundResource(R.drawable.dsa_point_p);
                    if (mode == 1) {
                    } else if (mode == 2) {
                        bundle.putShort("Value", (short) 107);
                    } else if (mode == 3) {
                        bundle.putShort("CamLimitType", (short) 7); // by speed

                    } else {
                    }
                    break;
                case R.id.Tunnel:
                    Tunnel.setBackgroundResource(R.drawable.dsa_point_p);
                    if (mode == 1) {
                    } else if (mode == 2) {
                        bundle.putShort("Value", (short) 110);
                    } else if (mode == 3) {
                        bundle.putShort("CamLimitType", (short) 8); // by speed
                    } else {
                    }
                    break;
                case R.id.SchoolRoad:
                    SchoolRoad.setBackgroundResource(R.drawable.dsa_point_p);
                    if (mode == 1) {
                    } else if (mode == 2) {
                        bundle.putShort("Value", (short) 98);

                    } else if (mode == 3) {
                        bundle.putShort("CamLimitType", (short) 9); // by speed
                    } else {
                    }
                    break;
                case R.id.TroubleRoad:
                    TroubleRoad.setBackgroundResource(R.drawable.dsa_point_p);
                    if (mode == 1) {
                    } else if (mode == 2) {
                        bundle.putShort("Value", (short) 93);
                    } else if (mode == 3) {
                        bundle.putShort("CamLimitType", (short) 10); // by speed
                    } else {
                    }
                    break;
                case R.id.RailwayCrossing:
                    RailwayCrossing
                            .setBackgroundResource(R.drawable.dsa_point_p);
                    if (mode == 1) {
                    } else if (mode == 2) {
                        bundle.putShort("Value", (short) 89);
                    } else if (mode == 3) {
                        // This break leaves the whole switch early, with the same effect as the
                        // break after the if chain. In mode 3 RailwayCrossing adds nothing to the
                        // bundle.
                        break;
                    } else {
                    }
                    break;
                default:
                    break;
                }
                // The result is recorded on press so that it is already in place when ACTION_UP
                // calls finish.
                intent.putExtras(bundle);

                if (mode == 1) {
                    setResult(1, intent);
                } else if (mode == 2) {
                    setResult(2, intent);
                } else if (mode == 3) {
                    setResult(3, intent);
                } else {
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // Finishing on release ends the screen before any later event can change the
                // result that was set on press.
                finish();
            }
            // Returning false leaves the event unconsumed, so the view's own touch handling still
            // runs after this listener. That handling includes its click processing.
            return false;
        }

    }
}
