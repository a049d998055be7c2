/*
 * Takes a station code, checks that it is not blank, and asks for the trains due there within four
 * hours. The raw reply goes unparsed to TrainsArrivalShow as "jsonResult". A blank code shows the
 * error dialog instead. The request is made on this screen's Volley queue under its tag, and
 * onDestroy cancels it and stops the queue.
 */
package com.soltarex.studio.ntes;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;

/**
 * Asks for the trains due at a station within the next four hours and opens TrainsArrivalShow
 * with the reply.
 */
public class TrainsArrival extends AppCompatActivity implements View.OnClickListener {

    EditText stationCode;
    TextView search;
    AlertDialog dialog;
    private RequestQueue mQueue;
    /**
     * The request is made under this tag, so onDestroy can cancel it if it is still pending.
     */
    private final String tag = "CANCEL_TAG";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trains_arrival);
        try {
            mQueue = Volley.newRequestQueue(this);
            dialog = ErrorDialog.createErrorDialog(this);
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.back_button);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            stationCode = (EditText) findViewById(R.id.stationCode);
            search = (TextView) findViewById(R.id.search);
            search.setOnClickListener(this);
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        String code = stationCode.getText().toString().trim();
        // The code is trimmed first, so spaces alone also show the message and send no request.
        if (code.equals("")) {
            dialog.setMessage("Enter station code first");
            dialog.show();
            return;
        }
        // The hour window is fixed at 4, and the code is used as typed after trimming.
        String url = "http://api.railwayapi.com/v2/arrivals/station/" + code + "/hours/4/apikey/YOUR_API_KEY/";
        ApiRequest.get(this, mQueue, tag, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A new TrainsArrivalShow is started for each reply, and the reply travels in the
                // intent's extras.
                Intent i = new Intent(TrainsArrival.this, TrainsArrivalShow.class);
                Bundle bundle = new Bundle();
                bundle.putString("jsonResult", response);
                i.putExtras(bundle);
                startActivity(i);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The queue is null only when setup failed before creating it.
        if (mQueue != null) {
            mQueue.cancelAll(tag);
            mQueue.stop();
        }
    }
}
