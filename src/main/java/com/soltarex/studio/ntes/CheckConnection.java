/*
 * Reports whether a mobile or Wi-Fi network is connected, and shows a toast when neither is, so
 * callers only need to skip their work when the result is false.
 */
package com.soltarex.studio.ntes;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public class CheckConnection {


    public static boolean checkConnection(Context context)
    {
        final ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean connected = true;
        // A device without a mobile radio or without Wi-Fi has no NetworkInfo for that type.
        NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Either type in the CONNECTED state is enough; no other network types are checked.
        if(!((mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED)
        || (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED)
                ))
        {
            Toast.makeText(context,"NO INTERNET CONNECTION!",Toast.LENGTH_SHORT).show();
            connected = false;
        }
        return connected;
    }
}
