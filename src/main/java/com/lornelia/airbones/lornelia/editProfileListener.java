/*
 * Callback interface with one method, called when a profile update finishes, carrying a
 * ParseException.
 */
package com.lornelia.airbones.lornelia;

import com.parse.ParseException;

public interface editProfileListener {
	
	abstract void didProfileUdateCompleted(ParseException e);

}
