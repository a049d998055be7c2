/*
 * Lets the user pick a station pair on one train's route, a journey date, a class and a quota,
 * then asks a remote seat-check service for availability and hands a successful reply to
 * SeatAvailabilityShow. onCreate fills the quota list, the class list and a reversed copy of the
 * route from the JSON passed in the starting Intent, and binds each list to its spinner through a
 * small BaseAdapter. The fields year, month and day start at today and are replaced by the date
 * picker's listener. onSeatSearchClick reads them together with the spinner positions to build the
 * request URL. Requests go through one Volley queue under a fixed tag, so onDestroy can cancel
 * them and dismiss any progress dialog still showing.
 */
package com.soltarex.studio.ntes;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;

import my_list.ClassList;
import my_list.QuotaList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields below are shared by onCreate, the adapters and the request callbacks; each list must
 * be filled before its adapter is set, since an adapter reads its list on every call.
 */
public class SeatAvailability extends AppCompatActivity {

    Spinner classSpinner;
    Spinner quotaSpinner;
    Spinner sourceSpinner;
    Spinner destSpinner;
    TextView trainName;
    TextView dateText;
    TextView sourceText;
    TextView searchView;
    /**
     * Holds the code read from the latest reply, compared as a string against "200".
     */
    String response_code;
    ProgressDialog progressDialog;
    /**
     * Error dialog built in onCreate; a reply with a non-200 code replaces it with a code-specific
     * one, and later failures set their message on whichever dialog is current.
     */
    AlertDialog dialog;
    ArrayList<ClassList> class_list = new ArrayList<>();
    ArrayList<QuotaList> quota_list = new ArrayList<>();
    /**
     * Route stations in reverse order, so position 0 of the destination spinner is the last
     * station of the route.
     */
    ArrayList<Dest> destinations = new ArrayList<>();

    /**
     * month keeps Calendar's 0-based value, so January is 0; it is shifted by one only where it is
     * shown or sent.
     */
    int year;
    int month;
    int day;
    String date;

    private RequestQueue mQueue;
    /**
     * Set on every request this screen queues, so onDestroy can cancel exactly those with
     * cancelAll.
     */
    private final String TAG = "CANCEL_TAG";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seat_availability);
        try{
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
            // Keeps the soft keyboard hidden when the screen opens, since every input here is a
            // spinner or a picker.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            sourceText = (TextView) findViewById(R.id.source1);
            // Spinner positions index this list, so its order is both what the user sees and what
            // onSeatSearchClick reads back; only the second value of each entry is sent.
            quota_list.add(new QuotaList("General", "GN"));
            quota_list.add(new QuotaList("Ladies", "LD"));
            quota_list.add(new QuotaList("Head quarters/high official", "HO"));
            quota_list.add(new QuotaList("Defence", "DF"));
            quota_list.add(new QuotaList("Parliament house", "PH"));
            quota_list.add(new QuotaList("Foreign Tourist", "FT"));
            quota_list.add(new QuotaList("Duty Pass", "DP"));
            quota_list.add(new QuotaList("Tatkal", "TQ"));
            quota_list.add(new QuotaList("Premium Tatkal", "PT"));
            quota_list.add(new QuotaList("Female(above 45 Year)/Senior Citizen/Travelling alone", "SS"));
            quota_list.add(new QuotaList("Physically Handicapped", "HP"));
            quota_list.add(new QuotaList("Railway Employee Staff on Duty for the train", "RE"));
            quota_list.add(new QuotaList("General Quota Road Side", "GNRS"));
            quota_list.add(new QuotaList("Out Station", "OS"));
            quota_list.add(new QuotaList("Pooled Quota", "PQ"));
            quota_list.add(new QuotaList("Reservation Against Cancellation", "RAC"));
            quota_list.add(new QuotaList("Road Side", "RS"));
            quota_list.add(new QuotaList("Yuva", "YU"));
            quota_list.add(new QuotaList("Lower Berth", "LB"));
            classSpinner = (Spinner) findViewById(R.id.class_code);
            quotaSpinner = (Spinner) findViewById(R.id.quota_code);
            sourceSpinner = (Spinner) findViewById(R.id.source);
            destSpinner = (Spinner) findViewById(R.id.dest);
            trainName = (TextView) findViewById(R.id.trainName);
            dateText = (TextView) findViewById(R.id.dateText);
            // getExtras() returns null when the Intent carries no extras; the exception that
            // follows, like any other in this block, reaches the catch below, which shows a toast
            // and closes the screen.
            String jsonResult = getIntent().getExtras().getString("jsonResult");
            // The Train static fields read below are read only after this call has been given the
            // passed JSON.
            Train.prepareList(jsonResult);
            // The listed classes are offered, a lone one by itself. Only an empty value falls
            // through to the fixed list below.
            if (!Train.classAvailable.equals("")){
                // A value such as "SL,3A,2A" gives three entries in that order; parts are not
                // trimmed, so "SL, 3A" gives " 3A" with its leading space.
                String[] arr = Train.classAvailable.split(",");
                for (int i =0; i < arr.length; i++){
                    class_list.add(new ClassList("CLASS", arr[i]));
                }
            }else{
                class_list.add(new ClassList("CLASS", "SL"));
                class_list.add(new ClassList("CLASS", "1A"));
                class_list.add(new ClassList("CLASS", "2A"));
                class_list.add(new ClassList("CLASS", "3A"));
                class_list.add(new ClassList("CLASS", "FC"));
                class_list.add(new ClassList("CLASS", "3E"));
                class_list.add(new ClassList("CLASS", "CC"));
                class_list.add(new ClassList("CLASS", "SL"));
                class_list.add(new ClassList("CLASS", "2S"));
            }

            // Adapters are attached only after their lists are complete, so the first layout pass
            // already sees every entry.
            classSpinner.setAdapter(new AdapterClass());
            quotaSpinner.setAdapter(new AdapterQuota());
            trainName.setText("("+Train.trainNumber+") "+Train.trainName);
            // Walks routeDetails from its end, so a route A, B, C turns into the destinations C,
            // B, A.
            for (int i = Train.routeDetails.size() - 1; i >= 0; i--) {
                destinations.add(new Dest(Train.routeDetails.get(i).name, Train.routeDetails.get(i).code));
            }
            // Shows the whole route as first station to last station. It needs at least one route
            // entry, or get(0) throws and the screen closes with a message.
            sourceText.setText(Train.routeDetails.get(0).name + " - " + destinations.get(0).stationName);
            sourceSpinner.setAdapter(new SourceAdapter());
            destSpinner.setAdapter(new DestinationAdapter());
            searchView = (TextView) findViewById(R.id.seatAvailabilitySarch);
            searchView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSeatSearchClick();
                }
            });
            // Runs last, so the date fields and date text are set only when every earlier step
            // succeeded.
            getCurrentDate();
        }catch (Exception e){
            // Any failure while reading the extras or building the lists ends here: a short
            // message, then the activity closes.
            Toast.makeText(this, getResources().getString(R.string.no_response), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the help entry to the toolbar menu.
        getMenuInflater().inflate(R.menu.help_box_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.help_box:
                // Shown in a dialog built the same way as the error dialog, with its title and
                // message overwritten.
                String msg = "For Checking Seat Availability in train\n\n1 - Select sourceStationSpinner station\n2 - Select destination station\n3 - Set date of journey\n4 - Select class\n5 - Select quota\n6 - Then click on GET AVAILABLE SEAT Button";
                AlertDialog help = ErrorDialog.createErrorDialog(this);
                help.setTitle("Help Box");
                help.setMessage(msg);
                help.show();
                break;
        }
        // The handled item still returns the superclass result rather than true.
        return super.onOptionsItemSelected(item);
    }

    private void onSeatSearchClick(){
        if(!dateText.equals("")) {
            // Without a connection the click does nothing in this method: no request and no
            // message.
            if (CheckConnection.checkConnection(this)) {
                // The source position indexes routeDetails, but the destination position indexes
                // the reversed destinations list, so each must stay paired with its own list. The
                // date is day-month-year without zero padding, and month is shifted from
                // Calendar's 0-based value: day 5 with month index 0 gives 5-1-year. Class and
                // quota send only their code.
                String finalUrl = "https://api.railwayapi.com/v2/check-seat" + "/train/" + Train.trainNumber + "/source/" + Train.routeDetails.get(sourceSpinner.getSelectedItemPosition()).code +
                        "/dest/" + destinations.get(destSpinner.getSelectedItemPosition()).stationCode + "/date/" + day + "-" + (month + 1) + "-" +
                        year + "/pref/" + class_list.get(classSpinner.getSelectedItemPosition()).code + "/quota/" + quota_list.get(quotaSpinner.getSelectedItemPosition()).code + "/apikey/YOUR_API_KEY/";
                // Stored in the field so onDestroy can dismiss it; each click creates a new one
                // and overwrites the reference.
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("Please wait...");
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
                // Volley calls both listeners on the main thread, so they can show dialogs and
                // start activities directly.
                StringRequest stringRequest = new StringRequest(Request.Method.GET, finalUrl, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null){
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // A reply without response_code throws here and lands in the
                                // catch, which shows the generic no-response message.
                                response_code = jsonObject.getString("response_code");
                                if (!response_code.equals("200")) {
                                    // A non-200 code gets a dialog built from that code, and this
                                    // dialog becomes the one later failures reuse.
                                    dialog = ErrorDialog.createErrorDialog(SeatAvailability.this, response_code);
                                    dialog.show();
                                    progressDialog.dismiss();
                                } else {
                                    Intent i = new Intent(SeatAvailability.this, SeatAvailabilityShow.class);
                                    Bundle bundle = new Bundle();
                                    // The whole reply string is passed on under the same
                                    // "jsonResult" key this screen itself reads, for the next
                                    // screen to parse.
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
                        }
                        else {
                            progressDialog.dismiss();
                            dialog.setMessage(getResources().getString(R.string.no_response));
                            dialog.show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The progress dialog is closed first, then the Volley error's text is
                        // shown as a toast.
                        progressDialog.dismiss();
                        Toast.makeText(SeatAvailability.this, "" + error, Toast.LENGTH_SHORT).show();
                    }
                });
                stringRequest.setTag(TAG);
                // Adding to the queue starts the request in the background; the click handler
                // returns at once.
                mQueue.add(stringRequest);
            }
        }
    }

    private void getCurrentDate(){
        // Uses the device's default time zone; day 5, month index 2 and year Y give the text
        // 5/3/Y.
        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        dateText.setText(day+"/"+(month+1)+"/"+year);
    }

    /**
     * The picker reports month 0-based like Calendar, so it is stored unchanged and shown with the
     * same +1 as getCurrentDate.
     */
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            SeatAvailability.this.year = year;
            SeatAvailability.this.month = month;
            SeatAvailability.this.day = dayOfMonth;
            dateText.setText(dayOfMonth+"/"+(month+1)+"/"+year);
        }
    };

    /**
     * Takes the View parameter an onClick handler needs, and opens the picker at the stored date,
     * so reopening it shows the last choice.
     */
    public void showDatePicker(View v){
        DatePickerDialog datePicker = new DatePickerDialog(this, dateSetListener, year, month, day);
        datePicker.show();
    }

    @Override
    protected void onDestroy() {
        // Cancelling by tag means no pending Volley response is delivered after the screen is
        // gone; stop then halts the queue's dispatch threads.
        super.onDestroy();
        if(mQueue!=null){
            mQueue.cancelAll(TAG);
            mQueue.stop();
        }
        if (progressDialog != null) {
            // Only the latest dialog created by onSeatSearchClick is dismissed here.
            progressDialog.dismiss();
        }
    }

    //__________________source Adapter_________________________
    public class SourceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Counts routeDetails directly, so source positions line up with the routeDetails
            // indexes used when building the URL.
            return Train.routeDetails.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position instead of a station; this screen reads selections through
            // getSelectedItemPosition, not through the item.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Views are inflated from the base context rather than the activity, so activity theme
            // attributes are not applied to the rows.
            LayoutInflater inflater = LayoutInflater.from(SeatAvailability.this.getBaseContext());
            // A new row is inflated only when there is no recycled view; a recycled one already
            // carries its holder as its tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.seat_list, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.stationName = (TextView) convertView.findViewById(R.id.stationName);
                convertView.setTag(viewHolder);
            }
            else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // A failure while filling the text is dropped, leaving the row with whatever text the
            // new or recycled view already held.
            try {
                viewHolder.stationName.setText(Train.routeDetails.get(position).name + "-" + Train.routeDetails.get(position).code);
            } catch (Exception e) {
            }
            return convertView;
        }
    }


    /**
     * Pairs one station's name and code for the destination list.
     */
    class Dest{
        String stationCode;
        String stationName;

        /**
         * Takes the station's name first and its code second.
         */
        Dest(String stationName, String stationCode){
            this.stationCode = stationCode;
            this.stationName = stationName;
        }
    }

    //___________destination Adapter________________
    public class DestinationAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // Positions here index the reversed destinations list, not routeDetails.
            return destinations.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            LayoutInflater inflater = LayoutInflater.from(SeatAvailability.this.getBaseContext());
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.seat_list, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.stationName = (TextView) convertView.findViewById(R.id.stationName);
                convertView.setTag(viewHolder);
            }
            else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            try {
                // Rows read name-code, for example a station named X with code Y shows X-Y.
                viewHolder.stationName.setText(destinations.get(position).stationName+"-"+destinations.get(position).stationCode);
            } catch (Exception e) {
            }
            return convertView;
        }
    }

    /**
     * Shared by all four adapters; its one field holds the row's text view whatever the row shows.
     */
    class ViewHolder{
        TextView stationName;
    }

    /**
     * Class rows show label-code, but only the code is sent in the request.
     */
    public class AdapterClass extends BaseAdapter{

        @Override
        public int getCount() {
            // Size follows the class list, which holds either the parsed class codes or the fixed
            // set.
            return class_list.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            LayoutInflater inflater = LayoutInflater.from(SeatAvailability.this.getBaseContext());
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.seat_list, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.stationName = (TextView) convertView.findViewById(R.id.stationName);
                convertView.setTag(viewHolder);
            }
            else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            try {
                // Every entry has the label CLASS, so rows read like CLASS-3A.
                viewHolder.stationName.setText(class_list.get(position).label+"-"+class_list.get(position).code);
            } catch (Exception e) {
            }
            return convertView;
        }
    }

    /**
     * Rows show the quota's long label and its code, such as Tatkal-TQ.
     */
    public class AdapterQuota extends BaseAdapter{

        @Override
        public int getCount() {
            return quota_list.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            LayoutInflater inflater = LayoutInflater.from(SeatAvailability.this.getBaseContext());
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.seat_list, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.stationName = (TextView) convertView.findViewById(R.id.stationName);
                convertView.setTag(viewHolder);
            }
            else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            try {
                viewHolder.stationName.setText(quota_list.get(position).label+"-"+quota_list.get(position).code);
            } catch (Exception e) {
            }
            return convertView;
        }
    }

    /**
     * Fetches a URL on a background thread with HttpURLConnection and handles the reply like the
     * Volley listener, but also treats an empty availability array as a failure.
     */
    class GetDataJSON extends AsyncTask<String, Void, String> {

        /**
         * A separate dialog from the activity field, so onDestroy does not dismiss this one.
         */
        private ProgressDialog progressDialog = new ProgressDialog(SeatAvailability.this);
        String finalUrl;
        /**
         * The URL comes from here; doInBackground ignores its params.
         */
        GetDataJSON(String finalUrl){
            this.finalUrl = finalUrl;
        }
        @Override
        protected String doInBackground(String... params) {

            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            String jsonStr = null;

            try {
                URL url = new URL(finalUrl);

                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();
                // For an HTTP error status getInputStream throws an IOException, so the method
                // then returns null through the catch.
                InputStream inputStream = urlConnection.getInputStream();
                StringBuffer buffer = new StringBuffer();
                if (inputStream == null) {
                    // Nothing to do.
                    return null;
                }
                reader = new BufferedReader(new InputStreamReader(inputStream));

                String line;
                // Each line is appended with a trailing newline, which JSON parsing ignores.
                while ((line = reader.readLine()) != null) {
                    buffer.append(line + "\n");
                }

                // An empty body returns null, which onPostExecute treats like a failed request.
                if (buffer.length() == 0) {
                    // Stream was empty.  No point in parsing.
                    return null;
                }
                jsonStr = buffer.toString();
            }
            catch (IOException e) {
                Log.e("PlaceholderFragment", "Error ", e);
                return null;
            }
            finally {
                // The finally block runs on every return above as well, so the connection is
                // released and the reader closed on every path.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                if (reader != null) {
                    try {
                        reader.close();
                    }
                    catch (final IOException e) {
                        Log.e("PlaceholderFragment", "Error closing stream", e);
                    }
                }
            }
            return jsonStr;
        }

        @Override
        protected void onPreExecute() {
            progressDialog.setMessage("Please wait...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String jsonResult) {
            // A cancelled task only closes its dialog and skips all result handling.
            if (!isCancelled()) {
                if(jsonResult != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(jsonResult);
                        response_code = jsonObject.getString("response_code");
                        if (!response_code.equals("200")) {
                            dialog = ErrorDialog.createErrorDialog(SeatAvailability.this, response_code);
                            dialog.show();
                            progressDialog.dismiss();
                        } else {
                            // A missing availability key throws a JSONException and ends in the
                            // catch below.
                            JSONArray jsonArray = jsonObject.getJSONArray("availability");
                            // An empty availability array is treated as a busy server instead of
                            // being passed on.
                            if (jsonArray.length() != 0) {

                                Intent i = new Intent(getBaseContext(), SeatAvailabilityShow.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("jsonResult", jsonResult);
                                i.putExtras(bundle);
                                startActivity(i);
                            }
                            else{
                                String msg = "Its seems this time railway server is busy please try again or try again later";
                                dialog.setMessage(msg);
                                dialog.show();
                            }
                            // Dismissed after either branch, so the dialog closes whether the next
                            // screen opens or the message shows.
                            progressDialog.dismiss();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressDialog.dismiss();
                        dialog.setMessage(getResources().getString(R.string.no_response));
                        dialog.show();
                    }
                }
                else{
                    // A null result from doInBackground covers an IO failure, a null stream and an
                    // empty body.
                    progressDialog.dismiss();
                    dialog.setMessage(getResources().getString(R.string.no_response));
                    dialog.show();
                }
            }
            else{
                // Cancelled: the dialog is closed and nothing else happens.
                progressDialog.dismiss();
            }
        }
    }
}
