/*
 * Shows an information and settings screen as a RecyclerView list whose rows come from the
 * aboutlist_array string resource. Each row is matched to its behaviour by comparing its label
 * with a string resource. getDatas builds one AboutListItem per label and fills its right-hand
 * value from DSAConfig flags, EntryApp fields or RxJava lookups. onCreate then wires the inner
 * adapter to an OnItemClickListener that handles taps, long presses and checkbox changes. Checkbox
 * changes only set DSAConfig fields in memory, and onDestroy writes the configuration out on a new
 * thread; onPortOK refreshes the serial-port row.
 */
package entry.dsa2014;

import ConfigData.DSAConfig;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import datautil.AboutListItem;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import util.D_Log;
import util.ToolUtil;

public class AboutActivity extends Activity implements SerialPortFragment.OnPortOK {
    private TextView title_txt;
    private TextView version_txt;
    private TextView data_version_txt;
    private TextView iccid_txt;
    private RecyclerView recyclerView;
    /**
     * Rows in label order; getDatas relies on index i here matching leftTxts[i] when it sets each
     * row's value by index.
     */
    private List<AboutListItem> aboutListItems = new ArrayList<>();
    private aboutAdapter mAdapter;
    private String[] leftTxts;
    private TextView deviceid_txt;
    private List<String> rightTxts;
    private List<String> strlist = new ArrayList<>();
    /**
     * The row index that onPortOK updates. It starts at 8 and is replaced by the position of the
     * serial-port row when that row is tapped, so a callback before any such tap writes to row 8.
     */
    private int PortPosition = 8;
    /**
     * Counts taps on the version row and is reset only on reaching 5, so the taps need not be
     * consecutive: three taps, some taps on other rows, then two more still toggle the setting.
     */
    private int openTestTick = 0;
    /**
     * Value passed to EntryApp.changeSimRate: a tap on the serial-number row sends 1 and a long
     * press sends 0, so the initial 150 is never sent by this class.
     */
    private int increase = 150;
    private Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        // getDatas runs first so the list is full before the adapter exists, and findviewbyid must
        // run before recyclerView is used.
        getDatas();
        findviewbyid();
        mAdapter = new aboutAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));

       mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, AboutListItem item, int pos) {

                // Every branch compares the row label with a string resource, so changing a
                // resource string changes which row gets which action.
                if (item.getLeftTxt().equals(getString(R.string.check_soft_version))) {
                    Intent intent = new Intent(getApplicationContext(), UpdateApk.class);
                    startService(intent);
                } else if (item.getLeftTxt().equals(getString(R.string.serial_port_setting))) {
                    // Remembered so that onPortOK refreshes this row rather than the default
                    // index.
                    PortPosition = pos;
                    SerialPortFragment serialPortFragment = new SerialPortFragment();
                    serialPortFragment.show(getFragmentManager(), "SerialPortFragment");
                } else if (item.getLeftTxt().equals(getString(R.string.soft_version))) {
                    // Five taps on the version entry toggle saving of test files
                    openTestTick ++;
                    if (openTestTick == 5) {
                        if (!DSAConfig.bTestSaveFile) {
                            openTestTick = 0;
                            Toast.makeText(getApplicationContext(), "打开测试文件保存", Toast.LENGTH_SHORT).show();
                            DSAConfig.bTestSaveFile = true;
                            // Unlike the checkbox settings, this toggle is written out at once
                            // instead of waiting for onDestroy.
                            DSAConfig.StringToJson();

                        } else {
                            openTestTick = 0;
                            Toast.makeText(getApplicationContext(), "关闭测试文件保存", Toast.LENGTH_SHORT).show();
                            DSAConfig.bTestSaveFile = false;
                            DSAConfig.StringToJson();
                        }
                    }
                } else if (item.getLeftTxt().equals(getString(R.string.sn_num))) {
                    increase = 1;
                    ((EntryApp)getApplication()).changeSimRate(increase);
                } else if (item.getLeftTxt().equals(getString(R.string.build_model))) {
                    Toast.makeText(getApplicationContext(), "串口：" + DSAConfig.zRadarPort + " 波特率：" +
                            DSAConfig.mRadarBaudRate  , Toast.LENGTH_SHORT).show();
                }
                D_Log.i("click ----> " + pos);
            }

            @Override
            public void onItemLongClick(View view, AboutListItem item, int pos) {
                if (item.getLeftTxt().equals(getString(R.string.sn_num))) {
                    increase = 0;
                    ((EntryApp)getApplication()).changeSimRate(increase);
                }
            }

            @Override
            public void onCheckChange(CompoundButton view, AboutListItem item, int pos, boolean b) {
                D_Log.i(pos + " check = " + b);

                // Only the in-memory DSAConfig field changes here; it is saved when the activity
                // is destroyed.
                if (item.getLeftTxt().equals(getString(R.string.auto_start))) {
                    DSAConfig.bAutoStart = b;
                } else if (item.getLeftTxt().equals(getString(R.string.dsa_mute))) {
                    DSAConfig.bMute_Voice = b;
                } else if (item.getLeftTxt().equals(getString(R.string.traffic_speak))) {
                    DSAConfig.bSpeakTraffic = b;
                } else if (item.getLeftTxt().equals(getString(R.string.due_speak))) {
                    DSAConfig.bSpeakDue = b;
                } else if (item.getLeftTxt().equals(getString(R.string.due_show))) {
                    DSAConfig.bShowDue = b;
                }
            }
        });
        title_txt.setText(R.string.title_about);
        }

        private void getDatas() {


               leftTxts = getResources().getStringArray(R.array.aboutlist_array);

               // Observable.from with no scheduler emits synchronously, so aboutListItems holds
               // every row before the loop below indexes it.
               Observable.from(leftTxts).map(s -> {
                   AboutListItem list = new AboutListItem();
                   D_Log.i(s);
                   list.setLeftTxt(s);
                   return list;
               }).subscribe(aboutListItems::add);

              for (int i = 0; i < leftTxts.length;i++) {
                  String string = leftTxts[i];
                    // Checkbox rows get view type 1 and a Boolean right value. onBindViewHolder
                    // casts type-1 values to Boolean and type-0 values to String, so a row's type
                    // and value kind must stay paired.
                    if (string.equals(getString(R.string.auto_start))) {
                        aboutListItems.get(i).setViewType(1);
                        aboutListItems.get(i).setRightTxt(DSAConfig.bAutoStart);
                    } else if (string.equals(getString(R.string.dsa_mute))) {
                        aboutListItems.get(i).setViewType(1);

                        aboutListItems.get(i).setRightTxt(DSAConfig.bMute_Voice);

                    } else if (string.equals(getString(R.string.traffic_speak))) {
                        aboutListItems.get(i).setViewType(1);

                        aboutListItems.get(i).setRightTxt(DSAConfig.bSpeakTraffic);

                    }  else if (string.equals(getString(R.string.due_speak))) {
                        aboutListItems.get(i).setViewType(1);

                        aboutListItems.get(i).setRightTxt(DSAConfig.bSpeakDue);

                    }  else if (string.equals(getString(R.string.due_show))) {
                        aboutListItems.get(i).setViewType(1);

                        aboutListItems.get(i).setRightTxt(DSAConfig.bShowDue);

                    } else if (string.equals(getString(R.string.soft_version))) {
                        int finalI = i;
                        // Observable.just evaluates its argument on this thread, and subscribeOn
                        // only moves the delivery, so setRightTxt runs on an io thread and the row
                        // shows the value on its next bind.
                        Observable.just(ToolUtil.getVersionCode(getApplicationContext())).subscribeOn(Schedulers.io()).subscribe(new Action1<UpdateInfo>() {
                            @Override
                            public void call(UpdateInfo updateInfo) {
                                aboutListItems.get(finalI).setRightTxt(updateInfo.getVersionName());
                            }
                        });

                    } else if (string.equals(getString(R.string.sn_num))) {
                       // With a null IMEI the row keeps whatever right value AboutListItem starts
                       // with.
                       if (EntryApp.IMEI != null) {
                            aboutListItems.get(i).setRightTxt(EntryApp.IMEI);
                            }
                   } else if (string.equals(getString(R.string.iccid))) {
                       aboutListItems.get(i).setRightTxt(((EntryApp)getApplication()).ICCID);
                    } else if (string.equals(getString(R.string.base_camera_version))) {
                   int finalI1 = i;
                   // The base camera row asks getDataVersion for 1 and the cloud camera row below
                   // asks for 0; both are delivered like the version row.
                   Observable.just(((EntryApp)getApplication()).getDataVersion(1)).subscribeOn(Schedulers.io()).subscribe(s -> aboutListItems.get(finalI1).setRightTxt(s));

               } else if (string.equals(getString(R.string.cloud_camera_version))) {
                   int finalI2 = i;
                   Observable.just(((EntryApp)getApplication()).getDataVersion(0)).subscribeOn(Schedulers.io()).subscribe(s -> aboutListItems.get(finalI2).setRightTxt(s));

               } else if (string.equals(getString(R.string.sim_num))) {
                        aboutListItems.get(i).setRightTxt(((EntryApp)getApplication()).SimNum);
                    }  else if (string.equals(getString(R.string.serial_port_setting))) {
                        aboutListItems.get(i).setRightTxt(DSAConfig.zRadarPort);
                    } else if (string.equals(getString(R.string.build_model))) {
                       aboutListItems.get(i).setRightTxt(Build.MODEL);
                    }

               }

    }


        private void findviewbyid() {
            title_txt = (TextView) findViewById(R.id.dsatitletxt);
            recyclerView = (RecyclerView) findViewById(R.id.about_list);
        }

    /**
     * Writes DSAConfig out; onDestroy runs it on its own thread.
     */
    Runnable saveConfigTask = new Runnable() {
        @Override
        public void run() {
            DSAConfig.StringToJson();
        }
    };

    @Override
    protected void onDestroy() {
        // Saving starts before super.onDestroy and is not awaited, so it can finish after the
        // activity is gone.
        new Thread(saveConfigTask).start();
        super.onDestroy();
    }

    @Override
    public void onPortOK() {
        // PortPosition must still be a valid index into aboutListItems; notifyItemChanged then
        // rebinds only that row.
        aboutListItems.get(PortPosition).setRightTxt(DSAConfig.zRadarPort);
        mAdapter.updateItem(PortPosition);
    }

    /**
     * Two view types: 0 is a label with a text value, and 1 is a label with a checkbox.
     */
    class aboutAdapter extends RecyclerView.Adapter {
        private OnItemClickListener mOnItemClickListener;
        public void updateItem(int pos) {
           notifyItemChanged(pos);

        }
        class TextHolder extends RecyclerView.ViewHolder {
            TextView leftTxt;
            TextView rightTxt;
            public TextHolder(View view) {
                super(view);
                leftTxt = (TextView) view.findViewById(R.id.about_left);
                rightTxt = (TextView) view.findViewById(R.id.about_right);
            }
        }

        class CheckHolder extends RecyclerView.ViewHolder {
            TextView leftTxt;
            CheckBox checkBox;

            public CheckHolder(View itemView) {
                super(itemView);
                leftTxt = (TextView) itemView.findViewById(R.id.check_left_text);
                checkBox = (CheckBox) itemView.findViewById(R.id.check_right_check);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            // Only view types 0 and 1 get a holder.
            if (viewType == 0) {

                View view = LayoutInflater.from(AboutActivity.this).inflate(R.layout.text_2_item,parent,false);
                holder = new TextHolder(view);
            } else if (viewType == 1) {
                View view = LayoutInflater.from(AboutActivity.this).inflate(R.layout.text_check_item,parent,false);
                holder = new CheckHolder(view);
            }
            return holder;
        }

        @Override
        public int getItemCount() {
            return aboutListItems.size();
        }

        @Override
        public int getItemViewType(int position) {
            return aboutListItems.get(position).getViewType();
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            D_Log.i(aboutListItems.get(position).toString());
            switch (getItemViewType(position)) {
                case 0:
                    ((TextHolder) holder).leftTxt.setText(aboutListItems.get(position).getLeftTxt());
                    ((TextHolder) holder).rightTxt.setText((String) aboutListItems.get(position).getRightTxt());
                    // Both texts of the serial-port row are hidden, but the row itself stays in
                    // the list and still takes clicks.
                    if (aboutListItems.get(position).getLeftTxt().equals(getString(R.string.serial_port_setting))) {
                        ((TextHolder) holder).leftTxt.setVisibility(View.GONE);
                        ((TextHolder) holder).rightTxt.setVisibility(View.GONE);
                    } else {
                        ((TextHolder) holder).leftTxt.setVisibility(View.VISIBLE);
                        ((TextHolder) holder).rightTxt.setVisibility(View.VISIBLE);
                    }
                    break;
                case 1 :
                    CheckHolder checkHolder = (CheckHolder) holder;
                    checkHolder.leftTxt.setText(aboutListItems.get(position).getLeftTxt());
                    // A recycled holder still has the listener of the row it showed before.
                    checkHolder.checkBox.setOnCheckedChangeListener(null);
                    checkHolder.checkBox.setChecked((Boolean) aboutListItems.get(position).getRightTxt());
                    // The auto-start row's label and checkbox are hidden in the same way.
                    if (aboutListItems.get(position).getLeftTxt().equals(getString(R.string.auto_start))) {
                        checkHolder.leftTxt.setVisibility(View.GONE);
                        checkHolder.checkBox.setVisibility(View.GONE);
                    } else {
                        checkHolder.leftTxt.setVisibility(View.VISIBLE);
                        checkHolder.checkBox.setVisibility(View.VISIBLE);
                    }


                    // The listener is set after setChecked, so binding fires no listener.
                    // mOnItemClickListener is not null-checked here, unlike the click listeners
                    // below.
                    checkHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                           // The position is read from the holder when the event happens, not
                           // captured at bind time, so it matches the row the holder shows now.
                           int pos = holder.getLayoutPosition();

                            mOnItemClickListener.onCheckChange(compoundButton,aboutListItems.get(pos),pos,b);
                        }
                    });
                    break;
            }

            // Click and long-click handlers are attached to both view types after the
            // type-specific binding.
            if (mOnItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = holder.getLayoutPosition();
                       mOnItemClickListener.onItemClick(holder.itemView,aboutListItems.get(pos),pos);
                    }
                });

                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        int pos = holder.getLayoutPosition();
                        mOnItemClickListener.onItemLongClick(holder.itemView,aboutListItems.get(pos),pos);
                        // The long press is consumed, so no click follows it.
                        return true;
                    }
                });
        }

    }

        /**
         * The click handlers in onBindViewHolder are attached only when this listener is set at
         * bind time.
         */
        public void setOnItemClickListener(OnItemClickListener mOnItemClickListener)
        {
            this.mOnItemClickListener = mOnItemClickListener;
        }
}

/**
 * Callbacks the adapter forwards, each with the row's item and its current layout position.
 */
public interface OnItemClickListener {
    void onItemClick(View view, AboutListItem item, int position);
    void onItemLongClick(View view, AboutListItem item, int position);
    void onCheckChange(CompoundButton view, AboutListItem item, int position, boolean b);
}

}
