/*
 * Receives a broadcast and shows three of its extras in a short toast, joined by semicolons.
 */
package com.dalroren.qa.superman;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

public class AmReceiver extends BroadcastReceiver {
    String ACTION_NAME = "com.dalroren.qa.superman.AM";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        String data = (String) extras.get(ACTION_NAME);
        String name = extras.getString("msg");
        int time = extras.getInt("time");
        // Absent string extras print as null and an absent time as 0, so an intent carrying only
        // msg=hi shows null;hi;0.
        Toast.makeText(context, "" + data + ";" + name + ";" + time, Toast.LENGTH_SHORT).show();
    }

}
