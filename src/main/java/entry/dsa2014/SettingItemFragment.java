/*
 * Builds a list of setting rows from string-array resources, shows them in a RecyclerView, and
 * lets the user change a row through a popup list. onCreateView loads the option arrays in getData
 * and turns each id from the setting_id array into a SettingItem whose text fields are seeded from
 * the matching array. It then hands the shared SettingContent.ITEMS list to
 * SettingItemRecyclerViewAdapter. A row click goes through initEvent to showPopView, which builds
 * PopListItem entries with check marks taken from ConfigDataManage or from the row's current text.
 * Choices are written back into that same SettingItem before the adapter is asked to redraw its
 * position. onAttach requires the host activity to implement OnListFragmentInteractionListener.
 */
package entry.dsa2014;

import ConfigData.ConfigDataManage;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

import entry.dsa2014.Content.PopListItem;
import entry.dsa2014.Content.SettingContent;
import entry.dsa2014.Content.SettingItem;

import java.util.ArrayList;

import util.D_Log;

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the {@link OnListFragmentInteractionListener}
 * interface.
 */
public class SettingItemFragment extends Fragment {

    /**
     * Bundle key under which newInstance stores the column count that onCreate reads back.
     */
    private static final String ARG_COLUMN_COUNT = "column-count";
    /**
     * Stays 1 when no arguments are set, which gives a vertical list; any value above 1 gives a
     * grid with that many columns.
     */
    private int mColumnCount = 1;
    private OnListFragmentInteractionListener mListener;
    /**
     * Both popup fields are replaced on every showPopView call, and the listeners read the field,
     * so they act on the most recently shown popup.
     */
    private ListView popListView;
    private PopupWindow popupWindow;
    private SettingItemRecyclerViewAdapter mAdapter;
    /**
     * Filled by getData before any row is built. In the popup, a list position maps directly to an
     * index in the matching array.
     */
    private String[] cameraModes;
    private String[] muteSpeeds;
    private String[] flowModes;
    private String[] limitTips;
    private String[] fixedModes;
    /**
     * Shared config instance: popup check states are read from it, and the foreign-car flag is
     * written back to it.
     */
    private ConfigDataManage dataManage;
    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public SettingItemFragment() {
    }

    /**
     * Puts the column count into the arguments rather than a field, so the value is available
     * again when the system recreates the fragment through the empty constructor.
     */
    @SuppressWarnings("unused")
    public static SettingItemFragment newInstance(int columnCount) {
        SettingItemFragment fragment = new SettingItemFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fragment built with the empty constructor and no arguments keeps the default of one
        // column.
        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only a RecyclerView root gets an adapter; for any other root the view is returned bare,
        // initEvent never runs and mAdapter stays null.
        View view = inflater.inflate(R.layout.setting_fragment_item_list, container, false);

        // Fetched before any popup can open, because showPopView reads check states from it.
        dataManage = ConfigDataManage.getInstance();
        // Set the adapter
        if (view instanceof RecyclerView) {
            Context context = view.getContext();
            RecyclerView recyclerView = (RecyclerView) view;
            // A count of zero or below also selects the linear layout.
            if (mColumnCount <= 1) {
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(context, mColumnCount));
            }
            // The option arrays must be loaded before the adapter is built, since
            // createSettingItem indexes into them. Each call appends to SettingContent.ITEMS, so
            // the rows of an earlier view are cleared first.
            SettingContent.ITEMS.clear();
            getData();

            mAdapter = new SettingItemRecyclerViewAdapter(SettingContent.ITEMS, mListener);
            recyclerView.setAdapter(mAdapter);
            // The value 1 matches the vertical orientation constant, so a divider is drawn between
            // stacked rows.
            recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1));

            // Must follow the adapter's creation, because initEvent registers its click listener
            // on mAdapter.
            initEvent();
        }
        return view;
    }

    /**
     * The option arrays are assigned before the loop because createSettingItem indexes into them;
     * each id in setting_id yields one row, in array order.
     */
    private void getData(){
        String[] setting_id = getResources().getStringArray(R.array.setting_id);
        muteSpeeds = getResources().getStringArray(R.array.mute_speed);
        cameraModes = getResources().getStringArray(R.array.camera_play_mode);
        flowModes = getResources().getStringArray(R.array.flow_mode);
        limitTips = getResources().getStringArray(R.array.limit_tips);
        fixedModes = getResources().getStringArray(R.array.fixed_mode);
        for (String str : setting_id) {
            SettingContent.addItem(createSettingItem(str));
        }
    }

    /**
     * Seeds a row's texts from its option array. Limit tips show their first two entries, fixed
     * mode its first three, mute speed its third entry (index 2), and camera and flow modes their
     * first entry. Each array needs at least that many entries or indexing throws. An id matching
     * no branch returns an item with neither id nor texts assigned.
     */
    private SettingItem createSettingItem(String str) {
        SettingItem item = new SettingItem();
        if (str.equals("限行提示")){
            item.id = str;
            item.oneContent = limitTips[0];
            item.twoContent = limitTips[1];
            // An empty string is what the adapter uses to hide that text view.
            item.threeContent = "";
        } else if (str.equals("固定模式")){
            item.id = str;
            item.oneContent = fixedModes[0];
            item.twoContent = fixedModes[1];
            item.threeContent = fixedModes[2];
        } else if (str.equals("静音速度")) {
            item.id = str;
            item.oneContent = muteSpeeds[2];
            item.twoContent = "";
            item.threeContent = "";
        } else if (str.equals("电子眼模式")) {
            item.id = str;
            item.oneContent = cameraModes[0];
            item.twoContent = "";
            item.threeContent = "";
        }else if (str.equals("流动模式")) {
            item.id = str;
            item.oneContent = flowModes[0];
            item.twoContent = "";
            item.threeContent = "";
        }
        return item;
    }

    private void initEvent(){
        //点击效果监听
        mAdapter.setOnItemClickListener(new SettingItemRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, SettingItem item, int position) {
                showPopView(item, position);
            }

            @Override
            public void onItemLongClick(View view, SettingItem item, int position) {

            }
        });
    }

    /**
     * Builds a new popup for the clicked row. For the two multi-select ids, each option's check
     * comes from a ConfigDataManage flag; for the three single-choice ids, an option is checked
     * when it equals the row's oneContent. Later choices change setitem in place and redraw the
     * row at setpos. An id matching no branch leaves data empty, so the popup opens with an empty
     * list.
     */
    public void showPopView(final SettingItem setitem, final int setpos) {
        //显示一个popWindow
        View contentView = LayoutInflater.from(getActivity()).inflate(
                R.layout.settingpopview, null);
        popListView = (ListView) contentView.findViewById(R.id.setting_pop_list);
        PopListItem item;
        ArrayList<PopListItem> data = new ArrayList<>();
        String string = setitem.getId();

        if (string.equals("限行提示")) {
            for (String str : limitTips) {
                item = new PopListItem();
                item.setContent(str);
                // Only the option with exactly this text maps to the foreign-car flag; every other
                // limit-tip option shows the number-limit flag.
                if (str.equals("外地车限行提示")) {
                    item.setCheck(dataManage.isbForeignCar());
                }else {
                    item.setCheck(dataManage.isbNumberLimit());
                }
                data.add(item);
            }
        } else if (string.equals("固定模式")) {
            for (String str : fixedModes) {
                item = new PopListItem();
                item.setContent(str);
                // Options are matched by text: two named ones map to their own flags, and every
                // other fixed-mode option shows the fixed-speed flag.
                if (str.equals("闯红灯")) {
                    item.setCheck(dataManage.getJayWalk());
                }else if (str.equals("安全信息")) {
                    item.setCheck(dataManage.getSafeInfo());
                }else {
                    item.setCheck(dataManage.getFixSpeed());
                }
                data.add(item);
            }
        }else if(string.equals("电子眼模式")){
                for(String str : cameraModes){
                    item = new PopListItem();
                    item.setContent(str);
                    // Checking by text equality makes the popup open with the row's current choice
                    // marked.
                    if(setitem.getOneContent().equals(str)){
                        item.setCheck(true);
                    }else {
                        item.setCheck(false);
                    }
                    data.add(item);
                }
        } else if(string.equals("静音速度")){
            for(String str : muteSpeeds){
                item = new PopListItem();
                item.setContent(str);
                if(setitem.getOneContent().equals(str)){
                    item.setCheck(true);
                }else {
                    item.setCheck(false);
                }
                data.add(item);
            }
        }else if(string.equals("流动模式")){
            for(String str : flowModes){
                item = new PopListItem();
                item.setContent(str);
                if(setitem.getOneContent().equals(str)){
                    item.setCheck(true);
                }else {
                    item.setCheck(false);
                }
                data.add(item);
            }
        }
        final PopListAdapter adapter = new PopListAdapter(getActivity(), data);
        popListView.setAdapter(adapter);
        popListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // For single-choice lists the clicked position indexes the same array the popup
                // was built from, so that option's text becomes oneContent and the popup closes.
                // The two multi-select cases leave the popup open; their edits arrive through
                // onCheckBoxChange.
                switch (setitem.getId()) {
                    case "电子眼模式":
                        setitem.oneContent = cameraModes[position];
                        popupWindow.dismiss();
                        break;
                    case "静音速度":
                        setitem.oneContent = muteSpeeds[position];
                        popupWindow.dismiss();
                        break;
                    case "流动模式":
                        setitem.oneContent = flowModes[position];
                        popupWindow.dismiss();
                        break;
                    case "限行提示":

                        break;
                    case "固定模式":

                        break;
                }

            }
        });

        adapter.setOnItemClickListener(new PopListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, PopListItem item, int position) {

            }

            @Override
            public void onItemLongClick(View view, PopListItem item, int position) {

            }

            @Override
            public void onCheckBoxChange(View view, PopListItem item, boolean isCheck, int position) {
                if(setitem.getId().equals("限行提示")){
                    if(position == 0) {
                        if(item.isCheck()){
                            setitem.oneContent = item.getContent();
                        }else {
                            setitem.oneContent = "";
                        }
                    }else if(position == 1){
                        if(item.isCheck()){
                            setitem.twoContent = item.getContent();
                        }else {
                            setitem.twoContent = "";
                        }
                    }
                }else if(setitem.getId().equals("固定模式")){
                    if(position == 0) {
                        if(item.isCheck()){
                            setitem.oneContent = item.getContent();
                        }else {
                            setitem.oneContent = "";
                        }
                    }else if(position == 1){
                        if(item.isCheck()){
                            setitem.twoContent = item.getContent();
                        }else {
                            setitem.twoContent = "";
                        }
                    }else if(position == 2){
                        if(item.isCheck()){
                            setitem.threeContent = item.getContent();
                        }else {
                            setitem.threeContent = "";
                        }
                    }
                }else if(setitem.getId().equals("电子眼模式")){
                    if(item.isCheck()){
                        setitem.oneContent = item.getContent();
                    }
                }else if(setitem.getId().equals("静音速度")){
                    if(item.isCheck()){
                        setitem.oneContent = item.getContent();
                    }
                }else  if(setitem.getId().equals("流动模式")) {
                    if(item.isCheck()){
                        setitem.oneContent = item.getContent();
                    }
                }
                D_Log.i(setitem.toString());
                // Redraws only the row that was opened, after any checkbox change.
                mAdapter.updateData(setpos);
                // The foreign-car option is the only one whose state is written to dataManage
                // here; every other change lives only on the SettingItem.
                if(item.getContent().equals("外地车限行提示")){
                    dataManage.setbForeignCar(item.isCheck());
                    D_Log.i("car = " + dataManage.isbForeignCar());
                }
            }
        });

        Button button = (Button) contentView.findViewById(R.id.button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Together with setOutsideTouchable and setFocusable, a background drawable lets a touch
        // outside the popup, or the back key, close it.
        ColorDrawable dw = new ColorDrawable(Color.BLACK);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        // Centred over the fragment's root view, so this needs getView to be non-null, which holds
        // once onCreateView has returned.
        popupWindow.showAtLocation(getView(), Gravity.CENTER, 0, 0);
        popupWindow.update();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) activity;
        } else {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The adapter keeps its own reference, taken at construction, so clearing this field does
        // not affect rows that are already bound.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnListFragmentInteractionListener {
        /**
         * Called by the adapter with the clicked item before the adapter's own row click listener
         * runs.
         */
        void onListFragmentInteraction(SettingItem item);
    }
}
