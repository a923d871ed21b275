/*
 * Callback that hands back a business search result, or null.
 */
package com.lornelia.Manager;

public interface BuisnessListListener {
	public void didFetchCompleted( Object objects );

}
