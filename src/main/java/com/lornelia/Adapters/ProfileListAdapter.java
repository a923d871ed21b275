/*
 * Feeds a profile menu list whose row titles come from mData strings and whose icons are chosen by
 * position. It also keeps the signed-in user's profile picture in profileBitmap: the constructor
 * takes the copy cached in ParseLogedInUser or starts a download through loadProfileImage, and the
 * download callback hands a non-null bitmap to setProfileImage. setProfileImage stores the bitmap,
 * puts it into listIcon when that view is set, and asks the list to redraw, as setData does after
 * replacing the titles.
 */
package com.lornelia.Adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornelia.Manager.TinyDB;
import com.lornelia.airbones.lornelia.ParseLogedInUser;
import com.lornelia.utils.DownLoadImage;
import com.lornelia.utils.ImageDownloadCompletes;
import com.lornelia.utils.Utils;
import com.airbons.airbon.R;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.parse.ParseFile;
import com.parse.ParseUser;

import java.util.ArrayList;

public class ProfileListAdapter extends BaseAdapter {

	private CircularImageView listIcon;
	private TextView userName;
	private TextView inviteCode;
	private LayoutInflater mInflater;
	/**
	 * Starts empty, so the list has no rows until setData is called.
	 */
	public ArrayList<String> mData = new ArrayList<String>();

	private static final int TYPE_PROFILE = 0;
	private static final int TYPE_OTHERS = 1;
	private  final Typeface tf1;	
	private TinyDB pref;
	private String emailStr;

	private boolean isShowedToolTip;

	private Activity context;

	/**
	 * Reuses the cached ParseLogedInUser.profileBitmap when present. Otherwise it starts an
	 * asynchronous download, so profileBitmap may still be null after construction.
	 */
	public ProfileListAdapter(Activity context) {
		this.context = context;
		pref = new TinyDB(context);
		emailStr = ParseLogedInUser.email;

		if(ParseLogedInUser.profileBitmap == null)
		{
			loadProfileImage();
		}
		else
		{
			profileBitmap = ParseLogedInUser.profileBitmap;

		}
		mInflater = (LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		tf1 = Typeface.createFromAsset(this.context.getAssets(), "fonts/proxima-nova-regular.ttf");

	}

	public void setData(ArrayList<String> mData) {
		this.mData = mData;
		notifyDataSetChanged();
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public int getItemViewType(int position) {
		// Every row is reported as TYPE_OTHERS, which fits the single view type from
		// getViewTypeCount.
		return TYPE_OTHERS;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public String getItem(int position) {
		return mData.get(position);
	}
	/**
	 * Written by the constructor, the download callback and setProfileImage, so it can change
	 * after construction once a download finishes.
	 */
	public Bitmap profileBitmap;
	/**
	 * Does nothing unless the current user has a profileImage entry. The bitmap arrives later on
	 * the download callback. A null result sets profileBitmap to null but skips setProfileImage, and
	 * exceptions are only printed.
	 */
	public void loadProfileImage()
	{
		if(ParseUser.getCurrentUser().containsKey("profileImage")){
			try {
				ParseFile photoFile = ParseUser.getCurrentUser().getParseFile("profileImage");

				if (photoFile != null) {

					DownLoadImage imageTask = new DownLoadImage(new ImageDownloadCompletes() {

						@Override
						public void didImageFetchCompleted(Object result) {
							profileBitmap =  (Bitmap) result;
							if(profileBitmap != null)
								setProfileImage(profileBitmap);
						}
					});
					// Starts the download from the file's URL; this method returns before the
					// image arrives.
					imageTask.execute(photoFile.getUrl());
				}



			} catch (Exception e) {
				e.printStackTrace();
			}
		}



	}
	/**
	 * With a bitmap and a listIcon the picture is shown; with a null bitmap and a listIcon the
	 * uploaded_image placeholder is shown; without listIcon only the field changes before the
	 * redraw.
	 */
	public void setProfileImage(Bitmap bitmap)
	{
		profileBitmap = bitmap;

		if(listIcon != null && profileBitmap != null)
			listIcon.setImageBitmap(profileBitmap);
		else
		{
			if(listIcon != null)
				listIcon.setImageResource(R.drawable.uploaded_image);
		}
		notifyDataSetChanged();
	}



	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		convertView =  mInflater.inflate(R.layout.profile_otherlist, null);
		convertView.setMinimumHeight(Utils.getDP(60,context.getResources().getDisplayMetrics()));
		final   ImageView profileIcon = (ImageView)convertView.findViewById(R.id.profile_listicon_imageview);

		// Icons go by position minus one: positions 1 to 4 get edit_profile, withdraw_settings,
		// withdraw_history_icn and icon_invite_history, while position 0 (case -1) and positions 5
		// and up fall to the default edit_profile icon.
		switch ( position-1) 
		{
		case 0:
			profileIcon.setImageResource(R.drawable.edit_profile);
			break;
		case 1:
			profileIcon.setImageResource(R.drawable.withdraw_settings);
			break;
		case 2:
			profileIcon.setImageResource(R.drawable.withdraw_history_icn);
			break;
		case 3:
			profileIcon.setImageResource(R.drawable.icon_invite_history);
			break;

		default:
			profileIcon.setImageResource(R.drawable.edit_profile);
			break;
		}


		ImageView arrowImageView = (ImageView) convertView.findViewById(R.id.profile_list_arrow_icon);
		TextView title = (TextView) convertView.findViewById(R.id.profile_listtitle_view);
		// Reads mData at the same position, so titles and the icon choice above stay in step by
		// index.
		title.setText(mData.get(position));
		title.setTypeface(tf1);




		return convertView;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	public static interface ProfileRowListener
	{
		public void inviteCodeClick();
		public void changeAvatar();
	}
	public ProfileRowListener listener;




}
