/*
 * Binds a list of PopListItem entries to rows that each show a text and a check box. A toggle is
 * written back into the matching entry and then reported through the listener the caller set. The
 * constructor keeps a reference to the caller's list, so getCount and every row read that list as
 * it is at the moment they ask.
 */
package entry.dsa2014;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import entry.dsa2014.Content.PopListItem;

import java.util.ArrayList;

public class PopListAdapter extends BaseAdapter {
	
	private LayoutInflater mInflater = null;
	private ArrayList<PopListItem> data;
	//构造器
	 public PopListAdapter(Context context, ArrayList<PopListItem> data){
		 mInflater = LayoutInflater.from(context);
		 this.data = data;
	 }
	
	 public void setOnItemClickListener(OnItemClickListener mOnItemClickListener)
	    {
	        this.mOnItemClickListener = mOnItemClickListener;
	    }
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 用于视图复用
        final ViewHolder holder;
        if(convertView==null){
        	//赋值
        	holder = new ViewHolder();
        	// Builds a new row only when the list has no recycled view to offer.
        	convertView = mInflater.inflate(R.layout.pop_list_item,null);
        	holder.popContent = (TextView) convertView.findViewById(R.id.pop_content);
        	holder.popCheckBox = (CheckBox) convertView.findViewById(R.id.pop_setting_check);
        	// Storing the holder on the row lets a recycled row skip the findViewById lookups.
        	convertView.setTag(holder);
        }else{
        	holder = (ViewHolder)convertView.getTag();
        }
        	holder.popContent.setText(data.get(position).getContent());
        	// Detaching the old listener first matters: setChecked on a recycled row would
        	// otherwise fire the listener bound to the row's previous position and overwrite that
        	// item's check value.
        	holder.popCheckBox.setOnCheckedChangeListener(null);
        	holder.popCheckBox.setChecked(data.get(position).isCheck());
        	
        	// Each bind installs a fresh listener that captures this position, so a toggle always
        	// updates the item now shown in the row.
        	holder.popCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					
					// The item is updated before the callback runs, so the listener already sees
					// the new state; setOnItemClickListener must have been called by then, since
					// the field is used directly.
					data.get(position).setCheck(isChecked);
					mOnItemClickListener.onCheckBoxChange(buttonView, data.get(position), isChecked, position);
				}
			});
        return convertView;
	}
	
	static class ViewHolder{
		TextView popContent;
		CheckBox popCheckBox;
	}
	
	 /**
	  * Of these callbacks, this adapter itself calls only onCheckBoxChange.
	  */
	 public interface OnItemClickListener
	    {
	        void onItemClick(View view, PopListItem data, int position);

	        void onItemLongClick(View view, PopListItem data, int position);
	        
	        void onCheckBoxChange(View view, PopListItem data, boolean isChecked, int position);
	    }

    private OnItemClickListener mOnItemClickListener;
    

}
