/*
 * Shows navigation drawer rows, each an icon and a label taken from one hashtable in the list,
 * inside a row layout whose id is given at construction. getView inflates a row only when no
 * recycled view is offered, and keeps the row's image and text views in a ViewHolder stored as the
 * view's tag so that reuse skips the lookups.
 */
package entry.dsa2014;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Hashtable;

public class DrawerListAdapter extends BaseAdapter{
	private LayoutInflater mInflater = null;
	/**
	 * Kept as the reference passed in, so changes to the list show up after notifyDataSetChanged.
	 */
	private ArrayList<Hashtable<String, Object>> data;
	private int listId = 0;
	
    static class ViewHolder{
        ImageView drawer_image;
        TextView drawer_txt;
    }
    
	public DrawerListAdapter(Context context, int listId, ArrayList<Hashtable<String, Object>> data){
		mInflater = LayoutInflater.from(context);
		this.listId = listId;
		this.data = data;
	}
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the hashtable at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder= new ViewHolder();
			convertView = mInflater.inflate(this.listId, null);
			holder.drawer_image = (ImageView)convertView.findViewById(R.id.drawer_image);
			holder.drawer_txt = (TextView)convertView.findViewById(R.id.drawer_txt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The "drawer_image" entry must be an Integer resource id, since a missing entry or any
		// other type throws here.
		holder.drawer_image.setImageResource((Integer)data.get(position).get("drawer_image"));
		holder.drawer_txt.setText(data.get(position).get("drawer_txt").toString());

		return convertView;
	}

}
