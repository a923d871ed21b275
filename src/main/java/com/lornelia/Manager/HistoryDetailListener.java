/*
 * Callback fired once a history detail list has been built.
 */
package com.lornelia.Manager;

public interface HistoryDetailListener {
    void didFetchHistoryDetail();
}
