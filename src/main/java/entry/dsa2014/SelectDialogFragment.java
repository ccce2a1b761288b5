package entry.dsa2014;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

/**
 * 起点/终点选择对话框
 * 
 */
public class SelectDialogFragment extends DialogFragment
{

	/**
	 * The host activity must implement this; the click handlers cast getActivity() without a check
	 * and throw ClassCastException otherwise.
	 */
	public interface SelectInputListener
	{
		public void onInput(String value, String text);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// Use the Builder class for convenient dialog construction
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// Get the layout inflater
		LayoutInflater inflater = getActivity().getLayoutInflater();


		// Inflated with a null parent because AlertDialog supplies the parent when the view is
		// set.
		View view = inflater.inflate(R.layout.fragment_qujian, null);
		mNumIndex = (EditText) view.findViewById(R.id.NumIndex);
		// The index field is hidden, so the value passed to onInput is whatever text it holds,
		// normally empty; only the second argument tells start from end.
		mNumIndex.setVisibility(View.GONE);
		builder.setView(view)
				// Add action buttons
				.setPositiveButton("起点", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int id)
					{
						// Send the positive button event back to the host
						// activity
						SelectInputListener inputListener = (SelectInputListener) getActivity();
						// The positive button means start point and the negative button end point;
						// the label string itself is passed as the second argument.
						inputListener.onInput(mNumIndex.getText().toString(), "起点");
					}
				}).setNegativeButton("终点", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						// Send the negative button event back to the host
						// activity
						SelectInputListener inputListener = (SelectInputListener) getActivity();
						inputListener.onInput(mNumIndex.getText().toString(), "终点");
					}
				});
		return builder.create();
	}

	private EditText mNumIndex;
}
