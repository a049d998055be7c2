/*
 * Builds AlertDialogs with one "ok" button that cancels the dialog. One overload chooses the
 * message from a string resource keyed by a response code string, and callers use it when a
 * reply's code is not "200". The other overload sets no message, so callers set one with
 * setMessage before show.
 */
package com.soltarex.studio.ntes;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

public class ErrorDialog {

    public static AlertDialog createErrorDialog(Context context,String response_code)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setPositiveButton("ok",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });


        // A switch on a String compares with equals, so a null response_code throws
        // NullPointerException here.
        switch (response_code)
        {
            case "204":
                builder.setMessage(context.getResources().getString(R.string.responseCode204));
                break;
            case "404":
                builder.setMessage(context.getResources().getString(R.string.responseCode404));
                break;
            case "504":
                builder.setMessage(context.getResources().getString(R.string.responseCode504));
                break;

            case "211":
                builder.setMessage(context.getResources().getString(R.string.responseCode211));
                break;

            case "210":
                builder.setMessage(context.getResources().getString(R.string.responseCode210));
                break;

            case "304":
                builder.setMessage(context.getResources().getString(R.string.responseCode304));
                break;

            case "704":
                builder.setMessage(context.getResources().getString(R.string.responseCode704));
                break;

            // Any code not listed, e.g. "500", gets the responseDefault message.
            default:
                builder.setMessage(context.getResources().getString(R.string.responseDefault));
                break;

        }

        return builder.create();
    }
    /**
     * Creates a dialog with no message; callers must set one before showing it, or only the button
     * appears.
     */
    public static AlertDialog createErrorDialog(Context context)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setPositiveButton("ok",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        return builder.create();
    }
}
