/*
 * Runs one Volley GET for a calling screen. The connection check comes first, then a modal
 * progress dialog, then the tagged request on the caller's own queue. Both listeners dismiss that
 * dialog before anything else. The reply is parsed only far enough to read response_code, and
 * onSuccess gets the raw body, so the caller parses it again.
 */
package com.soltarex.studio.ntes;

import android.app.ProgressDialog;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONObject;

/**
 * One GET to the railway API for the search screens, the way the other screens send theirs: a
 * progress dialog while it runs, the request tagged so that onDestroy can cancel it, and any
 * response_code but "200" shown through ErrorDialog. A "200" reply goes to onSuccess.
 */
public class ApiRequest {

    public static void get(final AppCompatActivity activity, RequestQueue queue, String tag, String url, final Response.Listener<String> onSuccess) {
        // When the check returns false, nothing is queued, no dialog appears and onSuccess is
        // never called.
        if (!CheckConnection.checkConnection(activity)) {
            return;
        }
        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Please wait...");
        // A touch outside does not close the dialog; it stays until a listener dismisses it.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                String response_code;
                try {
                    // A body that is not JSON, or one without response_code, goes to the catch and
                    // shows the no_response message.
                    response_code = new JSONObject(response).getString("response_code");
                } catch (Exception e) {
                    AlertDialog dialog = ErrorDialog.createErrorDialog(activity);
                    dialog.setMessage(activity.getResources().getString(R.string.no_response));
                    dialog.show();
                    return;
                }
                if (!response_code.equals("200")) {
                    ErrorDialog.createErrorDialog(activity, response_code).show();
                } else {
                    onSuccess.onResponse(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                // The toast shows the VolleyError's string form, and onSuccess is not called.
                Toast.makeText(activity, "" + error, Toast.LENGTH_SHORT).show();
            }
        });
        // The tag lets the caller's onDestroy drop this request through cancelAll(tag).
        stringRequest.setTag(tag);
        queue.add(stringRequest);
    }
}
