package com.lornelia.airbones.lornelia;

import android.content.Context;
import android.content.Intent;

import com.parse.ParsePushBroadcastReceiver;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's Parse push receiver. Receiving and showing a push stays the SDK's; an opened push
 * starts MainActivity with its "alert" text, which MainActivity shows in the push alert.
 */
public class PushReceiver extends ParsePushBroadcastReceiver {

    @Override
    protected void onPushOpen(Context context, Intent intent) {
        String message = "";
        try {
            message = new JSONObject(intent.getStringExtra(KEY_PUSH_DATA)).optString("alert");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Intent main = new Intent(context, MainActivity.class);
        main.putExtra("notification", true);
        main.putExtra("notificationMsg", message);
        main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(main);
    }
}
