/*
 * showInviteDialog takes the current Parse user's objectId, puts it into an inflated layout inside
 * an AlertDialog, and wires the positive button to shareInviteCode with that same value.
 * shareInviteCode builds a plain-text ACTION_SEND intent whose subject and body come from string
 * resources. It opens that intent through a chooser.
 */
package com.lornelia.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lornelia.airbones.lornelia.R;
import com.parse.ParseUser;

/**
 * Dialog with the signed-in user's invite code (their objectId) and a share button that sends
 * the code through an ACTION_SEND chooser.
 */
public class ShareInviteCodeManager {

	private final Activity activity;

	public ShareInviteCodeManager(Activity activity) {
		this.activity = activity;
	}

	public void showInviteDialog() {
		ParseUser user = ParseUser.getCurrentUser();
		// With no signed-in user or no objectId the method returns silently: no dialog and no
		// error.
		if (user == null || user.getObjectId() == null) {
			return;
		}
		// Declared final so the anonymous click listener below can capture it.
		final String inviteCode = user.getObjectId();

		// Inflated with a null parent because the dialog supplies the container through setView.
		View content = LayoutInflater.from(activity).inflate(R.layout.dialog_invite_code, null);
		TextView codeView = (TextView) content.findViewById(R.id.invite_dialog_code);
		codeView.setText(inviteCode);

		new AlertDialog.Builder(activity)
				.setTitle(R.string.invite_dialog_title)
				.setView(content)
				.setPositiveButton(R.string.invite_dialog_share, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						shareInviteCode(inviteCode);
					}
				})
				.setNegativeButton(R.string.close_preview, null)
				.show();
	}

	private void shareInviteCode(String inviteCode) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.invite_share_subject));
		// The code is passed as the format argument of the share text resource, so it appears
		// inside that sentence.
		send.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.invite_share_text, inviteCode));
		// A chooser is used so the user picks the receiving app on each share.
		activity.startActivity(Intent.createChooser(send, activity.getString(R.string.invite_share_chooser)));
	}
}
