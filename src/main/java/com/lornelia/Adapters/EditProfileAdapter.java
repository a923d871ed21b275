/*
 * Builds the rows of a profile edit form for EditProfileActivity, which must be the context passed
 * in because the constructor and the listeners cast it. Each model with a name becomes an icon,
 * label and field row, and each nameless model becomes a blank spacer. Edits flow back into the
 * activity's formValues map in two ways. Text fields report through EdittextWatcher, keyed by the
 * row position stored as the field's tag. The gender choice reports through two segment buttons,
 * which also ask the activity to refresh the list. Positions 7 and 8 are handled specially, so the
 * order of models given to setData matters.
 */
package com.lornelia.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornelia.airbones.lornelia.AirbonsBaseActivity;
import com.lornelia.airbones.lornelia.EditProfileActivity;
import com.lornelia.model.EditProfileModel;
import com.airbons.airbon.R;

import java.util.ArrayList;

public class EditProfileAdapter extends BaseAdapter {

	/**
	 * Public list replaced wholesale by setData. getCount returns exactly its size, with no extra
	 * rows.
	 */
	public ArrayList<EditProfileModel> mData = new ArrayList<EditProfileModel>();

	private Context context;
	private LayoutInflater mInflater;
	private final Typeface tf1;

	public EditProfileAdapter(Context context) {

		this.context = context;
		mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		tf1 = Typeface.createFromAsset(this.context.getAssets(), "fonts/proxima-nova-regular.ttf");
		
		EditProfileActivity activity =  (EditProfileActivity) this.context;
	}

	public void setData(ArrayList<EditProfileModel> data) {

		mData = data;
		notifyDataSetChanged();
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(final int position) {
		// A non-empty name gives a form row (type 0) and an empty name gives a spacer (type 1). A
		// null name would throw.
		return (mData.get(position).name.length() > 0 ? 0 : 1);

	}

	@Override
	public int getCount() {

		return mData.size();
	}

	@Override
	public EditProfileModel getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = null;
		switch (getItemViewType(position)) {

		case 0:
			row = mInflater.inflate(R.layout.custom_withdraw_settings_row, parent, false);
			TextView lefttextView = (TextView) row.findViewById(R.id.left_wd_settings_item);
			ImageView imageView = (ImageView) row.findViewById(R.id.wd_settings_icon);
			// The editable right-hand field. Its tag and watcher tie edits back to this row's
			// position.
			final EditText rightTextView = (EditText) row.findViewById(R.id.right_wd_settings_item);

			final EditProfileModel model = getItem(position);
			imageView.setBackgroundResource(model.iconResId);
			lefttextView.setTypeface(tf1);
			rightTextView.setTypeface(tf1);
			lefttextView.setText(model.name);
			rightTextView.setText(model.value);
			// Each getView call inflates a new row, so this watcher is attached to a fresh field
			// every time.
			rightTextView.addTextChangedListener(new EdittextWatcher(rightTextView));
			// The position is stored as a String because the watcher casts the tag to String and
			// parses it back with Integer.parseInt.
			rightTextView.setTag(String.valueOf(position));

			// At position 7 the field does not take focus from touch. Tapping the row opens the
			// activity's dialog with id 1 instead of the keyboard.
			if (position == 7) {

				rightTextView.setClickable(true);
				rightTextView.clearFocus();
				rightTextView.setFocusableInTouchMode(false);
				row.findViewById(R.id.rootSettingRow).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						((EditProfileActivity) context).showDialog(1);

					}
				});
			} else {

				// Every other row focuses its field and opens the soft keyboard through
				// AirbonsBaseActivity, so the context must be that type as well.
				row.findViewById(R.id.rootSettingRow).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						rightTextView.requestFocus();
						((AirbonsBaseActivity) context).showKeyboard();

					}
				});
				rightTextView.setHint(model.name);
			}

			final View segmentView = row.findViewById(R.id.segment);

			
			// row 8 holds the gender segment instead of a text field
			if (position == 8) {

				segmentView.setVisibility(View.VISIBLE);

				final Button maleBtn = (Button) row.findViewById(R.id.malebtn);
				final Button femaleBtn = (Button) row.findViewById(R.id.femalebtn);
				maleBtn.setTypeface(tf1);
				femaleBtn.setTypeface(tf1);

				// Just rendering this row writes the gender into formValues: the model's value, or
				// "female" when that value is null. The form therefore holds a gender before any
				// tap.
				if(model.value==null){

					((EditProfileActivity) context).formValues.put("gender", "female");

				}else{

					((EditProfileActivity) context).formValues.put("gender", model.value);
				}
				

				// Highlighting compares case-insensitively with "male", and any other value,
				// including null, lights the female half. Example: "MALE" lights male, while
				// "other" lights female.
				if ("male".equalsIgnoreCase(model.value)) {
					maleBtn.setBackgroundResource(R.drawable.segment_button_left_on);
					femaleBtn.setBackgroundResource(R.drawable.segment_button_right);
				} else {
					maleBtn.setBackgroundResource(R.drawable.segment_button_left);
					femaleBtn.setBackgroundResource(R.drawable.segment_button_right_on);

				}

				// Clearing the transformation method shows the button labels exactly as set,
				// without the button's default text transform.
				maleBtn.setTransformationMethod(null);
				femaleBtn.setTransformationMethod(null);

				// A tap records the choice, repaints both halves at once, and then asks the
				// activity to rebuild the list.
				maleBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						((EditProfileActivity) context).formValues.put("gender", "male");

						maleBtn.setBackgroundResource(R.drawable.segment_button_left_on);
						femaleBtn.setBackgroundResource(R.drawable.segment_button_right);

						((EditProfileActivity) context).updateListAdapter();

					}
				});

				femaleBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						((EditProfileActivity) context).formValues.put("gender", "female");

						maleBtn.setBackgroundResource(R.drawable.segment_button_left);
						femaleBtn.setBackgroundResource(R.drawable.segment_button_right_on);
						((EditProfileActivity) context).updateListAdapter();
					}
				});

				// The field is hidden but keeps its place in the layout, so the row keeps its
				// size.
				rightTextView.setVisibility(View.INVISIBLE);

			} else {

				segmentView.setVisibility(View.INVISIBLE);
				rightTextView.setVisibility(View.VISIBLE);

			}
			break;
		case 1:
			row = mInflater.inflate(R.layout.custom_abt_us_empty, parent, false);
			row.setBackgroundColor(Color.parseColor("#F7F7F7"));
			row.setClickable(false);
			break;
		}

		row.requestLayout();

		return row;
	}

	public class EdittextWatcher implements TextWatcher {

		private EditText view;

		private EdittextWatcher(EditText view) {
			this.view = view;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		/**
		 * Runs after every edit. Only positions 1, 2, 4 and 5 map to form keys. Edits on any other
		 * row leave formValues unchanged, but updateTextValus is still called.
		 */
		@Override
		public void afterTextChanged(Editable s) {
			// the tag holds the row position of the edited field
			switch (Integer.parseInt((String) view.getTag())) {

			case 1:
				((EditProfileActivity) context).formValues.put("firstName", view.getText().toString());
				break;
			case 2:
				((EditProfileActivity) context).formValues.put("lastName", view.getText().toString());
				break;

			case 4:
				((EditProfileActivity) context).formValues.put("zip", view.getText().toString());
				break;
				
			case 5:
				((EditProfileActivity) context).formValues.put("city", view.getText().toString());
				break;

			}

			((EditProfileActivity) context).updateTextValus();
		}

	}
}
