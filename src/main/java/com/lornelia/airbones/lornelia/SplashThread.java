/*
 * Waits five seconds on a background thread, then starts MainActivity from the given
 * SplashActivity; the finally block launches it even if the sleep is interrupted.
 */
package com.lornelia.airbones.lornelia;

import android.content.Intent;

class SplashThread extends Thread {

	final SplashActivity activity;

	SplashThread(SplashActivity act) {

		activity = act;
	}

	@Override
	public void run() {
		try {
			sleep(5000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		finally{
			
			Intent intent = new Intent(activity,MainActivity.class);
			activity.startActivity(intent);
		}
		
	}
}
