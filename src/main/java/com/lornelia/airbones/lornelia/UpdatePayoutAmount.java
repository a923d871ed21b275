/*
 * Callback interface through which a new payout amount is reported as a double.
 */
package com.lornelia.airbones.lornelia;

public interface UpdatePayoutAmount {

	public void didPayAmountAmtChanged(double payoutAmt);
}
