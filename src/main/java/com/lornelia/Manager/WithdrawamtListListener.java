/*
 * Declares one no-argument callback, didFetchWithDrawList, for implementers to receive.
 */
package com.lornelia.Manager;

public interface WithdrawamtListListener {

    void didFetchWithDrawList();
}
