package com.lornelia.airbones.lornelia;

import android.widget.Toast;

import com.parse.ConfigCallback;
import com.parse.ParseConfig;
import com.parse.ParseException;

/**
 * Applies the fetched Parse config: stores the invite-code switch and shows a toast when
 * versionVal is below the required version.
 */
class HomeFragment$10 implements ConfigCallback {
    final  HomeFragment homeFragment;

    HomeFragment$10(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    public void done(ParseConfig config, ParseException error) {
        if (error == null && config != null) {
            // A missing key or a value that is not a number requires no version.
            float requiredAppVersion = MainActivity.parseVersion(config.get("requiredAndroidAppVersion"));
            MainActivity.isEnableInviteCode = config.getBoolean("inviteCodesEnabled");
            if (MainActivity.versionVal < requiredAppVersion) {
                // getActivity() is null once the fragment is detached, and the catch drops the
                // toast then.
                try {
                    Toast.makeText(this.homeFragment.getActivity().getApplicationContext(), this.homeFragment.getString(R.string.updateapp) + " " + config.get("requiredAndroidAppVersion"), Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                }
            }
        }
    }
}
