/*
 * Lets the user pick a date, fetches the cancelled trains for that date over the network, and
 * passes the raw JSON text to CancelledTrainShow. onCreate builds the Volley queue, wires the
 * toolbar back arrow and the search view, and fills the date fields with today's date. Choosing a
 * date in the picker overwrites c_year, month and day, and onClick reads those three fields to
 * build the request URL. The Volley callbacks dismiss the progress dialog and then either open the
 * result screen or report the error. onDestroy cancels requests carrying tag and stops the queue.
 */
package com.soltarex.studio.ntes;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Calendar;

import org.json.JSONObject;

public class CancelledTrain extends AppCompatActivity implements View.OnClickListener{

    TextView dateTextView;
    TextView searchButton;
    AlertDialog dialog;
    /**
     * c_year, month and day hold the selected date; month is zero-based as Calendar and DatePicker
     * give it, so every label and the URL add 1 to it.
     */
    int c_year;
    int month;
    int day;
    String date;
    String response_code;
    private ProgressDialog progressDialog;

    private RequestQueue mQueue;

    /**
     * Every request from this screen carries this tag so onDestroy can cancel all of them with one
     * call.
     */
    private final String tag = "CANCEL_TAG";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cancelled_train);

        try
        {
            mQueue = Volley.newRequestQueue(this);

            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.back_button);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            dateTextView = (TextView)findViewById(R.id.dateText);
            searchButton = (TextView)findViewById(R.id.search);
            searchButton.setOnClickListener(this);

            // Must run after dateTextView is looked up, because getCurrentDate writes the initial
            // label into it.
            getCurrentDate();
            // This message-less dialog is reused by the failure branches in onResponse, which only
            // set its message before showing it.
            dialog = ErrorDialog.createErrorDialog(this);

        }catch (Exception e)
        {

        }
    }
    public void showDatePicker(View v)
    {
        // The picker opens on the stored date, so reopening it shows the last choice rather than
        // today.
        DatePickerDialog dialog = new DatePickerDialog(this,dateSetListener,c_year,month,day);
        dialog.show();
    }
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            c_year = year;
            month = monthOfYear;
            day = dayOfMonth;
            // Example: dayOfMonth 5 and monthOfYear 2 display as "5/3/" followed by the year, with
            // no zero padding.
            dateTextView.setText(dayOfMonth+"/"+(monthOfYear+1)+"/"+year);

        }
    };

    private void getCurrentDate()
    {
        Calendar now = Calendar.getInstance();
        c_year = now.get(Calendar.YEAR);
        month = now.get(Calendar.MONTH);
        day = now.get(Calendar.DAY_OF_MONTH);
        // Only the first label has the "SET DATE- " prefix; a date picked later replaces it with
        // the bare date.
        dateTextView.setText("SET DATE- "+day+"/"+(month+1)+"/"+c_year );
    }

    @Override
    public void onClick(View v) {
        // checkConnection shows its own toast when offline, so a false result just skips the
        // request.
        if (CheckConnection.checkConnection(this)) {
            // The date segment is day-month-year without padding, e.g. day 5 and month index 2
            // become "5-3-" followed by the year.
            String url = "http://api.railwayapi.com/v2/cancelled/date/" + day + "-" + (month + 1) + "-" + c_year + "/apikey/YOUR_API_KEY/";
            if (url.contains(" ")) {
                url = url.replaceAll(" ", "");
            }

            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Please wait...");
            // The progress dialog cannot be closed by an outside touch; each callback branch below
            // dismisses it instead.
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (response != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // getString throws if the key is absent; the catch below then shows
                            // the no_response message.
                            response_code = jsonObject.getString("response_code");

                            // The code is compared as a string, and only "200" counts as success;
                            // any other value goes to ErrorDialog for a code-specific message.
                            if (!response_code.equals("200")) {
                                dialog = ErrorDialog.createErrorDialog(CancelledTrain.this, response_code);
                                dialog.show();
                                progressDialog.dismiss();
                            } else {
                                Intent i = new Intent(CancelledTrain.this, CancelledTrainShow.class);
                                Bundle bundle = new Bundle();
                                // The whole response string is passed on, and CancelledTrainShow
                                // parses it again after reading it back with
                                // getString("jsonResult").
                                bundle.putSerializable("jsonResult", response);
                                i.putExtras(bundle);
                                startActivity(i);
                                progressDialog.dismiss();
                            }

                        } catch (Exception e) {
                            progressDialog.dismiss();
                            dialog.setMessage(getResources().getString(R.string.no_response));
                            dialog.show();
                        }
                    } else {
                        progressDialog.dismiss();
                        dialog.setMessage(getResources().getString(R.string.no_response));
                        dialog.show();
                    }
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    // The Volley error is shown through its string form in a short toast.
                    Toast.makeText(CancelledTrain.this, "" + error, Toast.LENGTH_SHORT).show();
                }
            });

            stringRequest.setTag(tag);
            mQueue.add(stringRequest);

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(mQueue != null)
        {
            // Cancelling the tagged requests keeps their callbacks from running after the activity
            // is gone, and dismissing the progress dialog stops its window from outliving the
            // activity.
            mQueue.cancelAll(tag);
            mQueue.stop();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
