/*
 * Shows a bottom-anchored action sheet over a ProfileActivity with three choices: camera, gallery
 * and remove picture. The listener maps the tapped row to launchCamera, launchGallery or
 * removeProfilePic. Cancel and every pick dismiss the dialog and call showOverLay(false). myDialog
 * is shared between showActionSheet and the listener, so the sheet must be shown before any click
 * arrives.
 */
package com.lornelia.airbones.lornelia;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class UploadPicture {

	public final ProfileActivity profileActivity;
	private Dialog myDialog;
	/**
	 * Static and reloaded on each showActionSheet call; only the cancel label uses it.
	 */
	private static Typeface tf1;

	public UploadPicture(ProfileActivity act) {

		profileActivity = act;
	}

	public void showActionSheet(Activity act) {

		myDialog = new Dialog(act, R.style.CustomTheme);
		myDialog.setContentView(R.layout.actionsheet);

		tf1 = Typeface.createFromAsset(act.getAssets(), "fonts/proxima-nova-regular.ttf");

		ListView lv = (ListView) myDialog.findViewById(R.id.actionsheett_list);
		lv.setOnItemClickListener(new ActionSheetMenuClickListener());

		// The order of these entries must match the positions 0, 1 and 2 handled in onItemClick.
		ArrayList<String> arrays = new ArrayList<String>();
		arrays.add(act.getString(R.string.camera));
		arrays.add(act.getString(R.string.gallery));
		arrays.add(act.getString(R.string.remove_pic));


		lv.setAdapter(new ArrayAdapter<String>(act, android.R.layout.simple_expandable_list_item_1, arrays));

		TextView mCancelTextView = (TextView) myDialog.findViewById(R.id.tvCancel);
		mCancelTextView.setTypeface(tf1);
		mCancelTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				myDialog.dismiss();
				profileActivity.showOverLay(false);

			}
		});

		// The animation is set before show, so it applies to the opening; the gravity pins the
		// sheet to the bottom of the screen.
		myDialog.getWindow().getAttributes().windowAnimations = R.style.ActionSheetAnimation;
		myDialog.show();
		myDialog.getWindow().setGravity(Gravity.BOTTOM);

	}

	private class ActionSheetMenuClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// The sheet is dismissed and the overlay removed before the chosen action starts.
			myDialog.dismiss();
			profileActivity.showOverLay(false);
			
			// Row 0 is the camera, 1 the gallery and 2 remove picture, following the order the
			// entries were added.
			switch (position) {
			case 0:

				profileActivity.launchCamera();
				break;
			case 1:

				profileActivity.launchGallery();
				break;

			case 2:

				profileActivity.removeProfilePic();
				break;
			}

		}

	}
}
