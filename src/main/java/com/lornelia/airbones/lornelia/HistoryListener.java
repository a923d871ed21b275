/*
 * Callback reporting that a history-list fetch ended, and whether it completed.
 */
package com.lornelia.airbones.lornelia;

public interface HistoryListener {

	public void didFetchHistoryList(boolean fetchCompleted);
	

}
