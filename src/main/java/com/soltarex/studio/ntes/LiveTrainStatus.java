/*
 * Lets the user pick a boarding station from a train's route and a start date, then requests live
 * running status for that station and date and opens LiveTrainStatusShow with the answer. onCreate
 * parses the route JSON from the intent extras into Train's static fields, which both the spinner
 * Adapter and getLiveStatus read, so Train.prepareList must run before either. The chosen date
 * lives in c_year, month (0-based, as Calendar gives it) and day, set by getCurrentDate and by the
 * date picker listener, and getLiveStatus formats it into the request path. Requests go through a
 * Volley queue under one tag so onDestroy can cancel them.
 */
package com.soltarex.studio.ntes;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.Spinner;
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

public class LiveTrainStatus extends AppCompatActivity implements View.OnClickListener {

    TextView search;
    Spinner source;
    String name, code, no;
    int day;
    TextView dateText;
    String trainName;
    TextView trainNameNumber;
    String error;
    String position, response_code;
    /**
     * Created in onCreate and reused for the no-response message; replaced by a code-specific
     * dialog when the service answers with a code other than "200".
     */
    AlertDialog dialog;
    private RequestQueue mQueue;
    String train_number;
    private ProgressDialog progressDialog;

    /**
     * Every request carries this tag so cancelAll in onDestroy can find them.
     */
    private final String tag = "CANCEL_TAG";
    String dateForUrl;
    /**
     * month is 0-based, matching Calendar and DatePickerDialog, and is only shifted by 1 when
     * shown or sent.
     */
    int month, c_year;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_train_status);
        try {
            // The queue lives for the activity and is stopped in onDestroy.
            mQueue = Volley.newRequestQueue(this);
            dateText = (TextView) findViewById(R.id.dateText);

            //setting toolbar
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.back_button);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            //setting alert dialog
            dialog = ErrorDialog.createErrorDialog(this);

            //initialising views
            trainNameNumber = (TextView) findViewById(R.id.trainName);
            source = (Spinner) findViewById(R.id.source);
            search = (TextView) findViewById(R.id.liveStatus);
            search.setOnClickListener(this);

            //getting train details and populating station dropdown
            Train.prepareList(getIntent().getExtras().getString("jsonResult"));
            trainNameNumber.setText(Train.trainNumber + "-" + Train.trainName);
            source.setAdapter(new Adapter());

            //getting today's date and placing in date picker widgets
            getCurrentDate();
        } catch (Exception e) {
            // Any setup failure shows a short message and closes the screen rather than leaving it
            // half built.
            Toast.makeText(this, getResources().getString(R.string.no_response), Toast.LENGTH_SHORT).show();
            finish();
        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.help_box_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // The help dialog reuses the error dialog builder with its own title and message and
            // is built fresh on every tap.
            case R.id.help_box:
                String msg = "For live train running status\n\n" +
                        "1 - Select your sourceStationSpinner Station\n" +
                        "2 - Set date when train started from boarding station\n" +
                        "3 - Then click on LIVE STATUS Button";

                AlertDialog help = ErrorDialog.createErrorDialog(this);
                help.setTitle("Help Box");
                help.setMessage(msg);
                help.show();

                break;


        }

        // Every item, the help item included, still goes through the superclass handler.
        return super.onOptionsItemSelected(item);
    }

    private void getCurrentDate() {
        Calendar c = Calendar.getInstance();
        c_year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        // The shown month adds 1 to the 0-based value, so MONTH 2 appears as 3.
        dateText.setText(day + "/" + (month + 1) + "/" + c_year);
    }

    /**
     * Writes the picked date into the same fields, so the picker reopens on it and getLiveStatus
     * sends it.
     */
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            c_year = year;
            month = monthOfYear;
            day = dayOfMonth;
            // Show the selected date

            dateText.setText(day + "/" + (month + 1) + "/" + year);
        }
    };

    /**
     * Opens a picker initialised to the date currently held in c_year, month and day.
     */
    public void showDatePicker(View v) {
        DatePickerDialog dpDialog = new DatePickerDialog(this, dateSetListener, c_year, month, day);
        dpDialog.show();
    }


    @Override
    public void onClick(View v) {
        // Only the live status view is handled; clicks from other views are ignored.
        switch (v.getId()) {
            case R.id.liveStatus:
                getLiveStatus();
                break;
        }
    }

    private void getLiveStatus() {
        // When checkConnection returns false the method does nothing.
        if (CheckConnection.checkConnection(this)) {

            // Month and day are zero-padded to two digits, so month 2 and day 7 give "03" and
            // "07", and dateForUrl reads "07-03-" followed by the year.
            String m = (month + 1) + "";
            String d = day + "";
            if (m.length() == 1) {
                m = "0" + m;
            }
            if (d.length() == 1) {
                d = "0" + d;
            }

            dateForUrl = d + "-" + m + "-" + c_year;

            // The spinner position indexes Train.routeDetails directly because the adapter lists
            // that same list in the same order.
            String selected_code = Train.routeDetails.get(source.getSelectedItemPosition()).code;
            String url = "http://api.railwayapi.com/v2/live/train/" + Train.trainNumber + "/station/" + selected_code + "/date/" + dateForUrl + "/apikey/YOUR_API_KEY/";
            // Spaces are removed from the whole path, for example any inside the train number or
            // station code.
            if (url.contains(" ")) {
                url = url.replaceAll(" ", "");
            }

            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Please wait...");
            // The progress dialog cannot be dismissed by tapping outside, so it stays until a
            // response or error arrives.
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();


            StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // The body must hold a response_code; "200" leads to the result screen and any
                    // other value shows an error dialog built for that code.
                    if (response != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            response_code = jsonObject.getString("response_code");
                            if (!response_code.equals("200")) {
                                dialog = ErrorDialog.createErrorDialog(LiveTrainStatus.this, response_code);
                                dialog.show();
                                progressDialog.dismiss();
                            } else {
                                Intent i = new Intent(LiveTrainStatus.this, LiveTrainStatusShow.class);
                                Bundle bundle = new Bundle();
                                // The selection is read again when the response arrives, so if the
                                // spinner changed meanwhile the newer station is passed along with
                                // the older response.
                                bundle.putString("selected_station", Train.routeDetails.get(source.getSelectedItemPosition()).name);
                                bundle.putString("selected_code", Train.routeDetails.get(source.getSelectedItemPosition()).code);
                                bundle.putSerializable("jsonResult", response);
                                i.putExtras(bundle);
                                startActivity(i);
                                progressDialog.dismiss();
                            }

                        } catch (Exception e) {
                            // A body that does not parse, or lacks response_code, ends in the
                            // generic no-response message.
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
                    // A network or HTTP failure shows the Volley error's text in a toast.
                    progressDialog.dismiss();
                    Toast.makeText(LiveTrainStatus.this, error + "", Toast.LENGTH_SHORT).show();
                }
            });
            // The tag is set before queuing so the request can be cancelled from onDestroy.
            stringRequest.setTag(tag);
            mQueue.add(stringRequest);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mQueue != null) {
            // Pending requests are cancelled so their callbacks are not delivered to the destroyed
            // activity, and the progress dialog is dismissed so it is not left open.
            mQueue.cancelAll(tag);
            mQueue.stop();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Feeds the station spinner from Train.routeDetails; getItem and getItemId both just return
     * the position.
     */
    public class Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            return Train.routeDetails.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            LayoutInflater inflater = LayoutInflater.from(getBaseContext());
            // Rows are inflated once and then reused with their ViewHolder, so the lookup by id
            // runs only for new rows.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.seat_list, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.stationName = (TextView) convertView.findViewById(R.id.stationName);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            try {

                // Each row reads "name-code" for the stop at that position; a failure leaves the
                // recycled row's old text.
                viewHolder.stationName.setText(Train.routeDetails.get(position).name + "-" + Train.routeDetails.get(position).code);

            } catch (Exception e) {
            }
            return convertView;
        }

    }

    class ViewHolder {
        TextView stationName;
    }
}
