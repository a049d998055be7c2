package com.soltarex.studio.ntes;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public class CheckConnection {


    /**
     * Returns true only when the mobile or Wi-Fi network reports CONNECTED. Otherwise it shows a
     * toast and returns false, and callers then skip the request.
     */
    public static boolean checkConnection(Context context)
    {
        final ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean connected = true;
        if(!(connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED
        || connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED
                ))
        {
            Toast.makeText(context,"NO INTERNET CONNECTION!",Toast.LENGTH_SHORT).show();
            connected = false;
        }
        return connected;
    }
}
