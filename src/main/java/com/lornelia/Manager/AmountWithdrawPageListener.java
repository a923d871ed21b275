/*
 * Callback signalled when a balance fetch ends, on success or error alike.
 */
package com.lornelia.Manager;

public interface AmountWithdrawPageListener {

	public abstract void didFetchAmountWithdrawList();

}
