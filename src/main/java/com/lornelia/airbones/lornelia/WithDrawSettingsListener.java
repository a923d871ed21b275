/*
 * Callback contract that WithdrawSettings implements to react when withdraw settings finish
 * loading or saving, or when a dialog should close.
 */
package com.lornelia.airbones.lornelia;

import com.parse.ParseException;

public interface WithDrawSettingsListener {

	abstract void didUpdatedWithDrawSettings(ParseException e);

	abstract void hideProgressDialog(boolean status);

	abstract void doneFetchingWithDrawSettings(ParseException e);

}
