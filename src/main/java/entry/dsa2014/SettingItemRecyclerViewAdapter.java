/*
 * Binds each SettingItem from a shared list to a row with an id label and up to three text lines,
 * hiding any line whose text is empty. A row click notifies the fragment-level listener and then
 * the listener set through setOnItemClickListener, passing the row's current layout position; a
 * long click goes only to the latter. The list is held by reference, so the fragment edits items
 * in place and calls updateData to redraw a single row.
 */
package entry.dsa2014;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import entry.dsa2014.Content.SettingItem;

import java.util.List;

/**
 * {@link RecyclerView.Adapter} that can display a {@link SettingItem} and makes a call to the
 * specified {@link SettingItemFragment.OnListFragmentInteractionListener}.
 */
public class SettingItemRecyclerViewAdapter extends RecyclerView.Adapter<SettingItemRecyclerViewAdapter.ViewHolder> {

    /**
     * Held by reference, so items added to or changed in the caller's list show up on the next
     * bind, and getItemCount reads its size each time.
     */
    private final List<SettingItem> mValues;
    private final SettingItemFragment.OnListFragmentInteractionListener mListener;

    public interface OnItemClickListener {
        void onItemClick(View view, SettingItem item, int position);

        void onItemLongClick(View view, SettingItem item, int position);
    }
    /**
     * Assigned after construction by the fragment.
     */
    private OnItemClickListener mOnItemClickListener;
    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * Both the fragment-level listener and the click listener set through setOnItemClickListener
     * are used on click. A long click calls the latter without a null check, so it must be set
     * before rows are shown.
     */
    public SettingItemRecyclerViewAdapter(List<SettingItem> items, SettingItemFragment.OnListFragmentInteractionListener listener) {
        mValues = items;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.setting_fragment_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Stored on the holder so the click listeners report the item bound now, not the one bound
        // when the holder was created.
        holder.mItem = mValues.get(position);
        holder.mIdView.setText(mValues.get(position).id);
        // GONE removes an empty line from the layout entirely, and any non-empty value makes the
        // line visible again. Each content field must be non-null because equals is called on it.
        if(mValues.get(position).oneContent.equals("")){
            holder.mOneView.setVisibility(View.GONE);
        }else {
            holder.mOneView.setVisibility(View.VISIBLE);
            holder.mOneView.setText(mValues.get(position).oneContent);
        }
        if(mValues.get(position).twoContent.equals("")){
            holder.mTwoView.setVisibility(View.GONE);
        }else {
            holder.mTwoView.setVisibility(View.VISIBLE);
            holder.mTwoView.setText(mValues.get(position).oneContent);
        }
        if(mValues.get(position).threeContent.equals("")){
            holder.mThreeView.setVisibility(View.GONE);
        }else {
            holder.mThreeView.setVisibility(View.VISIBLE);
            holder.mThreeView.setText(mValues.get(position).oneContent);
        }
        // These run after the visibility checks and set the final text of the second and third
        // lines to twoContent and threeContent.
        holder.mTwoView.setText(mValues.get(position).twoContent);
        holder.mThreeView.setText(mValues.get(position).threeContent);

        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the fragment listener is null, the row click listener is skipped as well.
                if (null != mListener) {
                    // Notify the active callbacks interface (the activity, if the
                    // fragment is attached to one) that an item has been selected.
                    mListener.onListFragmentInteraction(holder.mItem);
                    // The position is read at click time rather than captured at bind time, so it
                    // stays correct after rows move.
                    int pos = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder.mView, holder.mItem, pos);
                }
            }
        });
        holder.mView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int pos = holder.getLayoutPosition();
                mOnItemClickListener.onItemLongClick(holder.mView, holder.mItem, pos);
                // Returning false leaves the long press unconsumed, so the view can still treat
                // the release as a normal click.
                return false;
            }
        });
    }

    /**
     * Redraws one row after its SettingItem was changed in place; position must be a valid index
     * into mValues.
     */
    public void updateData(int position){
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Looks up the four views once per inflated row so that binding only sets text and visibility.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mIdView;
        public final TextView mOneView;
        public final TextView mTwoView;
        public final TextView mThreeView;
        public SettingItem mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mIdView = (TextView) view.findViewById(R.id.setting_id_text);
            mOneView = (TextView) view.findViewById(R.id.setting_one_text);
            mTwoView = (TextView) view.findViewById(R.id.setting_two_text);
            mThreeView = (TextView) view.findViewById(R.id.setting_three_text);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + mOneView.getText() + "'";
        }
    }
}
