package com.lornelia.airbones.lornelia;

import android.graphics.Bitmap;

import com.lornelia.model.getBusinessLotteryModel;

/**
 * State of the signed-in user shared between the screens: the stored email, the round profile
 * picture, the save-photo setting and the business chosen for the next bon.
 */
public class ParseLogedInUser {

	public static String email;

	public static Bitmap profileBitmap;

	public static boolean bSavePhoto;

	public static getBusinessLotteryModel selectedBuisness;
}
