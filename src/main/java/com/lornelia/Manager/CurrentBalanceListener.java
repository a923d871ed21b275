/*
 * Callback that delivers a fetched balance to its listener as text.
 */
package com.lornelia.Manager;

public interface CurrentBalanceListener {
	public void didFetchBalance(String ballance);
}
