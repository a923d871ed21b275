/*
 * Manages the profile avatar and the navigation rows. On creation it shows the cached bitmap, or a
 * placeholder while the stored profileImage downloads. A new picture comes from the camera or the
 * gallery through startActivityForResult, is decoded, scaled down, uploaded as a ParseFile and
 * then attached to the user. showAvatar is where uploads, downloads and removal all end, updating
 * ParseLogedInUser.profileBitmap, the adapter, the avatar view and the MainActivity action bar.
 * The upload and remove flows share one progress dialog field.
 */
package com.lornelia.airbones.lornelia;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.lornelia.Adapters.ProfileListAdapter;
import com.lornelia.shape.CircularImageView;
import com.lornelia.utils.DownLoadImage;
import com.lornelia.utils.ImageDownloadCompletes;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.scanlibrary.ProgressDialogFragment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The signed-in user's profile, shown by MainActivity.displayView(2): the round avatar, the email
 * as the first row and the rows leading to edit profile, withdraw settings, withdraw history and
 * invite history. Tapping the avatar opens the UploadPicture sheet; the chosen picture is saved
 * as the user's profileImage.
 */
public class ProfileActivity extends Fragment {

	/**
	 * The request codes only have to differ from each other; onActivityResult and
	 * onRequestPermissionsResult route on them.
	 */
	private static final int REQUEST_CAMERA = 201;
	private static final int REQUEST_GALLERY = 202;
	private static final int REQUEST_CAMERA_PERMISSION = 203;
	/** Longest side of the stored picture in pixels. */
	private static final int MAX_PICTURE_SIZE = 400;

	private ImageView avatarView;
	private View overlayView;
	private ListView listView;
	private ProfileListAdapter mAdapter;
	/**
	 * Holds one dialog at a time: each show replaces this reference, and dismissDialog closes only
	 * the one it holds.
	 */
	private ProgressDialogFragment progressDialogFragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_profile, container, false);

		((MyApplication) getActivity().getApplication()).trackingEvent("Opened Profile View");

		overlayView = rootView.findViewById(R.id.profile_overlay);
		// The overlay starts hidden; the avatar tap shows it and a tap on the overlay hides it
		// again.
		overlayView.setVisibility(View.GONE);
		overlayView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The sheet was closed without a choice (back key): drop the dimming.
				showOverLay(false);
			}
		});

		avatarView = (ImageView) rootView.findViewById(R.id.profile_avatar);
		avatarView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showOverLay(true);
				new UploadPicture(ProfileActivity.this).showActionSheet(getActivity());
			}
		});
		// Must run after avatarView is assigned, because showCurrentAvatar writes to it without a
		// null check.
		showCurrentAvatar();

		// Row 0 is the user's email; rows 1 to 4 are the screens ProfileListAdapter has icons for.
		ArrayList<String> rows = new ArrayList<String>();
		// getUserEmail can return the username, or an empty string when no user is signed in, so
		// row 0 is not always an address.
		rows.add(getUserEmail());
		rows.addAll(Arrays.asList(getResources().getStringArray(R.array.profile_list_items)));

		mAdapter = new ProfileListAdapter(getActivity());
		listView = (ListView) rootView.findViewById(R.id.profile_list);
		listView.setAdapter(mAdapter);
		// The order of rows built above fixes the positions that ProfileRowClickListener switches
		// on.
		mAdapter.setData(rows);
		listView.setOnItemClickListener(new ProfileRowClickListener());

		return rootView;
	}

	/** The stored email of the signed-in user, or the one on the Parse user. */
	private String getUserEmail() {
		if (!TextUtils.isEmpty(ParseLogedInUser.email)) {
			return ParseLogedInUser.email;
		}
		ParseUser user = ParseUser.getCurrentUser();
		if (user == null) {
			return "";
		}
		String email = user.getEmail();
		return TextUtils.isEmpty(email) ? user.getUsername() : email;
	}

	/** Opens the screen behind a profile row. */
	private class ProfileRowClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Class<?> target;
			switch (position) {
			// Positions 0 and 1 both open EditProfileActivity, and positions past 4 are ignored,
			// so a new entry in profile_list_items also needs a case here.
			case 0:
			case 1:
				target = EditProfileActivity.class;
				break;
			case 2:
				target = WithdrawSettings.class;
				break;
			case 3:
				target = WithdrawResultScreen.class;
				break;
			case 4:
				target = InviteHistoryActivity.class;
				break;
			default:
				return;
			}
			startActivity(new Intent(getActivity(), target));
		}
	}

	/** Dims the profile while the picture sheet is open. */
	public void showOverLay(boolean show) {
		if (overlayView != null) {
			overlayView.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	/** Takes a new picture with the camera, asking for the camera permission first if needed. */
	public void launchCamera() {
		// Runtime permissions exist only from API 23; on older versions the install-time grant is
		// enough and the camera opens at once. Otherwise the flow resumes in
		// onRequestPermissionsResult.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
				!= PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { Manifest.permission.CAMERA }, REQUEST_CAMERA_PERMISSION);
			return;
		}
		// ACTION_IMAGE_CAPTURE without EXTRA_OUTPUT returns only a small thumbnail in the "data"
		// extra, which onActivityResult reads first.
		startPicker(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
	}

	/** Picks an existing picture from the gallery. */
	public void launchGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		startPicker(intent, REQUEST_GALLERY);
	}

	private void startPicker(Intent intent, int requestCode) {
		try {
			// Throws ActivityNotFoundException when no installed app handles the intent; that case
			// becomes a toast instead of a crash.
			startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(getActivity(), getString(R.string.no_picture_app), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode != REQUEST_CAMERA_PERMISSION) {
			return;
		}
		// An empty grantResults means the request was interrupted, and it is handled as a denial.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			startPicker(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
		} else {
			Toast.makeText(getActivity(), getString(R.string.camera_permission_denied), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker returns RESULT_CANCELED, and both branches need the returned intent,
		// so either case ends here silently.
		if (resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		Bitmap picture = null;
		if (requestCode == REQUEST_CAMERA) {
			Bundle extras = data.getExtras();
			// The thumbnail Bitmap in the "data" extra is tried first, then a URI in the intent;
			// instanceof also rejects a missing or non-bitmap extra.
			if (extras != null && extras.get("data") instanceof Bitmap) {
				picture = (Bitmap) extras.get("data");
			} else if (data.getData() != null) {
				picture = decodeUri(data.getData());
			}
		} else if (requestCode == REQUEST_GALLERY) {
			if (data.getData() != null) {
				picture = decodeUri(data.getData());
			}
		} else {
			// Unknown request codes leave without a toast, unlike a known code whose picture could
			// not be read.
			return;
		}
		if (picture == null) {
			Toast.makeText(getActivity(), getString(R.string.picture_not_loaded), Toast.LENGTH_SHORT).show();
			return;
		}
		// Scaling comes before the JPEG compression in saveProfilePicture, so the upload stays
		// small.
		saveProfilePicture(scaleDown(picture));
	}

	/** Reads the picture behind a content or file URI, or null when it cannot be read. */
	private Bitmap decodeUri(Uri uri) {
		try (InputStream in = getActivity().getContentResolver().openInputStream(uri)) {
			// decodeStream returns null for data it cannot decode, so a null result covers every
			// failure; try-with-resources closes the stream on each path.
			return in == null ? null : BitmapFactory.decodeStream(in);
		} catch (IOException | SecurityException e) {
			e.printStackTrace();
			return null;
		}
	}

	private static Bitmap scaleDown(Bitmap bitmap) {
		int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
		// A picture whose longest side is within the limit is returned unchanged.
		if (longest <= MAX_PICTURE_SIZE) {
			return bitmap;
		}
		// E.g. 3000x2000 gives scale 400/3000, so the result is 400x267; Math.max(1, ...) keeps a
		// thin picture such as 4000x3 from getting a zero height, which createScaledBitmap would
		// reject.
		float scale = (float) MAX_PICTURE_SIZE / longest;
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
	}

	/** Uploads the picture as the user's profileImage and shows it once the user is saved. */
	private void saveProfilePicture(final Bitmap picture) {
		final ParseUser user = ParseUser.getCurrentUser();
		// With no signed-in user nothing is uploaded and no message is shown.
		if (user == null) {
			return;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// JPEG at quality 90 drops any transparency; "profile.jpg" is only the file name passed to
		// Parse.
		picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
		final ParseFile file = new ParseFile("profile.jpg", out.toByteArray());

		showProgressDialog(getString(R.string.please_wait));
		// The user is saved only after the file upload succeeds, so it never points at a file that
		// failed to upload; a failure at either step goes to pictureSaveFailed, which closes the
		// dialog.
		file.saveInBackground(new SaveCallback() {
			@Override
			public void done(ParseException e) {
				if (e != null) {
					pictureSaveFailed(e);
					return;
				}
				user.put("profileImage", file);
				user.saveInBackground(new SaveCallback() {
					@Override
					public void done(ParseException e) {
						if (e != null) {
							pictureSaveFailed(e);
							return;
						}
						dismissDialog();
						// The rounded bitmap is made only for display; the uploaded file keeps the
						// scaled picture as it was compressed above.
						showAvatar(CircularImageView.getRoundedCornerBitmap(picture, Color.WHITE, 100));
						// The callback can arrive after the fragment is detached, when
						// getActivity() returns null.
						if (getActivity() != null) {
							((MyApplication) getActivity().getApplication()).trackingEvent("Changed profile picture");
						}
					}
				});
			}
		});
	}

	private void pictureSaveFailed(ParseException e) {
		dismissDialog();
		if (getActivity() != null) {
			Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	/** Removes the user's profileImage and shows the placeholder. */
	public void removeProfilePic() {
		ParseUser user = ParseUser.getCurrentUser();
		if (user == null) {
			return;
		}
		// remove only changes the user locally; the save below is what persists the removal.
		user.remove("profileImage");
		showProgressDialog(getString(R.string.please_wait));
		user.saveInBackground(new SaveCallback() {
			@Override
			public void done(ParseException e) {
				dismissDialog();
				if (e != null) {
					if (getActivity() != null) {
						Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
					}
					return;
				}
				// Passing null clears the cached bitmap and shows the placeholder.
				showAvatar(null);
			}
		});
	}

	/**
	 * Shows the round picture (or the placeholder for null) on the profile and on the action bar,
	 * and keeps it in ParseLogedInUser.profileBitmap.
	 */
	private void showAvatar(Bitmap roundBitmap) {
		// The static cache is updated first, even when the fragment is detached, so a later
		// showCurrentAvatar shows this picture without downloading it.
		ParseLogedInUser.profileBitmap = roundBitmap;
		if (mAdapter != null) {
			mAdapter.setProfileImage(roundBitmap);
		}
		if (getActivity() == null) {
			return;
		}
		// When the placeholder asset cannot be read, the view falls back to the drawable resource
		// and the action bar is left unchanged.
		Bitmap shown = roundBitmap != null ? roundBitmap : loadPlaceholder();
		if (avatarView != null) {
			if (shown != null) {
				avatarView.setImageBitmap(shown);
			} else {
				avatarView.setImageResource(R.drawable.uploaded_image);
			}
		}
		if (getActivity() instanceof MainActivity && shown != null) {
			((MainActivity) getActivity()).setBitmapImage(shown);
		}
	}

	/** The avatar already known, else the stored profileImage downloaded, else the placeholder. */
	private void showCurrentAvatar() {
		// A cached bitmap wins and no download starts; null means nothing is cached yet or the
		// picture was removed.
		if (ParseLogedInUser.profileBitmap != null) {
			avatarView.setImageBitmap(ParseLogedInUser.profileBitmap);
			return;
		}
		// The placeholder is shown at once, so the view is not empty while the download runs.
		Bitmap placeholder = loadPlaceholder();
		if (placeholder != null) {
			avatarView.setImageBitmap(placeholder);
		} else {
			avatarView.setImageResource(R.drawable.uploaded_image);
		}
		ParseUser user = ParseUser.getCurrentUser();
		ParseFile file = user == null ? null : user.getParseFile("profileImage");
		// With no user, no file or no URL, the placeholder stays.
		if (file == null || file.getUrl() == null) {
			return;
		}
		new DownLoadImage(new ImageDownloadCompletes() {
			@Override
			public void didImageFetchCompleted(Object result) {
				// The callback receives an Object, so it is checked by type; a failed download or
				// a detached fragment leaves the placeholder.
				if (result instanceof Bitmap && getActivity() != null) {
					showAvatar(CircularImageView.getRoundedCornerBitmap((Bitmap) result, Color.WHITE, 100));
				}
			}
		}).execute(file.getUrl());
	}

	private Bitmap loadPlaceholder() {
		try (InputStream in = getActivity().getAssets().open("user_placeholder.png")) {
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			return null;
		}
	}

	private void showProgressDialog(String message) {
		FragmentManager fm = getFragmentManager();
		// getFragmentManager returns null when the fragment is detached; then no dialog is shown
		// and dismissDialog finds nothing to close.
		if (fm == null) {
			return;
		}
		progressDialogFragment = new ProgressDialogFragment(message);
		progressDialogFragment.show(fm, ProgressDialogFragment.class.toString());
	}

	private void dismissDialog() {
		if (progressDialogFragment != null) {
			// dismissAllowingStateLoss lets this run from a Parse callback that arrives after the
			// state has been saved; clearing the field makes a repeat call do nothing.
			progressDialogFragment.dismissAllowingStateLoss();
			progressDialogFragment = null;
		}
	}
}
