/*
 * Collects the inputs for a train fare query (source and destination stop, class, quota, passenger
 * age and travel date) and sends them as one GET request through Volley. The train data comes from
 * the launching intent under "jsonResult". Train.prepareList parses that data into static Train
 * fields, and onCreate reads those fields to fill the class list and both station lists before it
 * attaches the four spinner adapters. onFareClick turns the current selections into a URL, shows a
 * progress dialog while the request runs, and on a "200" response code passes the raw reply to
 * FareEnquiryShow. Other outcomes end in a dialog or toast, and onDestroy cancels requests still
 * queued under this screen's tag.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.Calendar;

import my_list.ClassList;
import my_list.QuotaList;

import org.json.JSONObject;

public class FareEnquiry extends AppCompatActivity implements View.OnClickListener {
    EditText age;
    TextView trainName, sourceToDestination, search, dateText;
    AlertDialog dialog;
    Spinner quotaSpinner, classSpinner, sourceStationSpinner, destinationStationSpinner;
    /**
     * Options for the class spinner. Spinner positions index this list directly, because the
     * adapter's getItem returns the position rather than the element.
     */
    ArrayList<ClassList> class_list = new ArrayList<>();
    ArrayList<QuotaList> quotaList = new ArrayList<>();
    /**
     * Route stops in reverse order, built in onCreate, so the destination spinner starts at the
     * route's last stop.
     */
    ArrayList<Dest> destinationList = new ArrayList<>();
    private ProgressDialog progressDialog;
    /**
     * Selected travel date, seeded with today by getCurrentDate and replaced by dateSetListener.
     * month is 0-based, as Calendar and DatePicker give it, so every display and the request URL
     * add 1.
     */
    int day;
    int c_year;
    int month;
    /**
     * Age sent in the request. onFareClick resets it to "25" whenever the age field is empty.
     */
    String c_age = "25";
    InputMethodManager inputMethodManager;
    private RequestQueue mQueue;
    /**
     * Set on each fare request so onDestroy can cancel all of them at once with cancelAll.
     */
    private final String tag = "CANCEL_TAG";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fare_enquiry);
        try {
            // The queue is built first. onDestroy still checks it for null, because an exception
            // on this call would leave it unset.
            mQueue = Volley.newRequestQueue(this);
            inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // Default error dialog. The response handlers later set its message or replace it with
            // one built from a response code.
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
            age = (EditText) findViewById(R.id.age);
            trainName = (TextView) findViewById(R.id.trainName);
            sourceToDestination = (TextView) findViewById(R.id.source1);
            search = (TextView) findViewById(R.id.search);
            search.setOnClickListener(this);
            dateText = (TextView) findViewById(R.id.dateText);
            quotaSpinner = (Spinner) findViewById(R.id.quota_code1);
            sourceStationSpinner = (Spinner) findViewById(R.id.source);
            destinationStationSpinner = (Spinner) findViewById(R.id.dest);
            // Each quota pairs a display label with the code sent in the request. The order here
            // is the spinner order, so General, added first, is the default selection.
            quotaList.add(new QuotaList("General", "GN"));
            quotaList.add(new QuotaList("Ladies", "LD"));
            quotaList.add(new QuotaList("Head quarters/high official", "HO"));
            quotaList.add(new QuotaList("Defence", "DF"));
            quotaList.add(new QuotaList("Parliament house", "PH"));
            quotaList.add(new QuotaList("Foreign Tourist", "FT"));
            quotaList.add(new QuotaList("Duty Pass", "DP"));
            quotaList.add(new QuotaList("Tatkal", "TQ"));
            quotaList.add(new QuotaList("Premium Tatkal", "PT"));
            quotaList.add(new QuotaList("Female(above 45 Year)/Senior Citizen/Travelling alone", "SS"));
            quotaList.add(new QuotaList("Physically Handicapped", "HP"));
            quotaList.add(new QuotaList("Railway Employee Staff on Duty for the train", "RE"));
            quotaList.add(new QuotaList("General Quota Road Side", "GNRS"));
            quotaList.add(new QuotaList("Out Station", "OS"));
            quotaList.add(new QuotaList("Pooled Quota", "PQ"));
            quotaList.add(new QuotaList("Reservation Against Cancellation", "RAC"));
            quotaList.add(new QuotaList("Road Side", "RS"));
            quotaList.add(new QuotaList("Yuva", "YU"));
            quotaList.add(new QuotaList("Lower Berth", "LB"));
            classSpinner = (Spinner) findViewById(R.id.class_code);
            // Parses the caller's train data into Train's static fields. Missing extras or data
            // that cannot be parsed throw, which lands in the catch at the end of this method.
            Train.prepareList(getIntent().getExtras().getString("jsonResult"));
            // The listed classes are offered, a lone one by itself. Only an empty value falls back
            // to the fixed list below.
            if (!Train.classAvailable.equals("")) {
                // split keeps any space after a comma, so "SL, 2A" gives "SL" and " 2A".
                // onFareClick removes that space from the request URL later.
                String[] arr = Train.classAvailable.split(",");
                for (int i = 0; i < arr.length; i++) {
                    // Every class entry gets the same label "CLASS", so rows read like "CLASS-SL".
                    class_list.add(new ClassList("CLASS", arr[i]));
                }
            } else {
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
            trainName.setText(Train.trainNumber + "-" + Train.trainName);
            // Walks the route from its last stop to its first. For stops A, B, C the list becomes
            // C, B, A, so the destination spinner defaults to C while the source spinner defaults
            // to A.
            int size = Train.routeDetails.size() - 1;
            for (; size >= 0; size--) {
                destinationList.add(new Dest(Train.routeDetails.get(size).name, Train.routeDetails.get(size).code));
            }
            // This needs at least one route stop. With an empty route, get(0) throws, and the
            // screen closes with a message.
            sourceToDestination.setText(Train.routeDetails.get(0).name + " - " + destinationList.get(0).stationName);
            quotaSpinner.setAdapter(new QuotaAdapter());
            classSpinner.setAdapter(new AdapterClass());
            sourceStationSpinner.setAdapter(new SourceAdapter());
            destinationStationSpinner.setAdapter(new DestinationAdapter());
            // Seeds the date with today and shows it, so a fare can be requested without opening
            // the picker.
            getCurrentDate();
        } catch (Exception e) {
            Toast.makeText(this, getResources().getString(R.string.no_response), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the help entry that onOptionsItemSelected handles.
        getMenuInflater().inflate(R.menu.help_box_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.help_box:
                String msg = "For getting information about train's fare\n\n1 - Select sourceStationSpinner station name" +
                        "\n2 - Select destination station name" +
                        "\n3 - Select quota" +
                        "\n4 - Enter your age if your are above 60 years(senior citizen)" +
                        "\n5 - Set on date(optional)" +
                        "\n6 - Then click on GET FARE ENQUIRY Button";
                // Reuses the error-dialog factory for its look, then replaces the title and
                // message with the help text.
                AlertDialog help = ErrorDialog.createErrorDialog(this);
                help.setTitle("Help Box");
                help.setMessage(msg);
                help.show();
                break;
        }
        // Every item, handled or not, still goes to the superclass.
        return super.onOptionsItemSelected(item);
    }


    private void getCurrentDate() {
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH is 0-based, so January is stored as 0 and shown as 1. The text reads
        // day/month/year.
        c_year = now.get(Calendar.YEAR);
        month = now.get(Calendar.MONTH);
        day = now.get(Calendar.DAY_OF_MONTH);
        dateText.setText(day + "/" + (month + 1) + "/" + c_year);
    }

    public void showDatePicker(View v) {
        // Opens on the stored date, so reopening the picker starts from the last choice rather
        // than from today.
        DatePickerDialog dialog = new DatePickerDialog(this, dateSetListener, c_year, month, day);
        dialog.show();
    }


    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Stores the picked date in the same fields the request URL reads. The picker's month
            // is 0-based, like Calendar's.
            c_year = year;
            month = monthOfYear;
            day = dayOfMonth;
            dateText.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
        }
    };


    /**
     * A destination entry with the station's name and code. The constructor takes the name first
     * and the code second.
     */
    class Dest {
        String stationCode;
        String stationName;

        Dest(String stationName, String stationCode) {
            this.stationCode = stationCode;
            this.stationName = stationName;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the search view is registered with this listener in onCreate, so every click here
        // is a fare request.
        onFareClick();
    }

    private void onFareClick() {
        // Hides the keyboard that the age field may have opened before the progress dialog
        // appears.
        inputMethodManager.hideSoftInputFromWindow(age.getWindowToken(), 0);
        // An empty age field falls back to "25". Any other text is sent exactly as typed.
        if (age.getText().toString().equals("")) {
            c_age = "25";
        } else {
            c_age = age.getText().toString();
        }
        if (!dateText.equals("")) {
            // When CheckConnection reports no connection, the click sends nothing and shows
            // nothing.
            if (CheckConnection.checkConnection(this)) {
                // The source code comes from Train.routeDetails at the source spinner's position,
                // and the destination code from the reversed destinationList at its own position.
                // Class, quota and the date (day-month-year, with the 0-based month raised by 1)
                // follow. With both spinners at index 0 on route A, B, C, the path runs from A to
                // C.
                String url = "https://api.railwayapi.com/v2/fare/train/" + Train.trainNumber + "/source/" + Train.routeDetails.get(sourceStationSpinner.getSelectedItemPosition()).code + "/dest/" + destinationList.get(destinationStationSpinner.getSelectedItemPosition()).stationCode + "/age/" + c_age + "/pref/" + class_list.get(classSpinner.getSelectedItemPosition()).code + "/quota/" + quotaList.get(quotaSpinner.getSelectedItemPosition()).code + "/date/" + day + "-" + (month + 1) + "-" + c_year + "/apikey/YOUR_API_KEY/";
                // Removes every space, such as the one a comma-separated class list leaves in "
                // 2A", so the path segments join without gaps.
                if (url.contains(" ")) {
                    url = url.replaceAll(" ", "");
                }
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("Please wait...");
                // Touching outside does not close it. Only the response or error callbacks, or
                // onDestroy, dismiss it.
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
                StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                // A null body is handled like a reply that cannot be parsed: the
                                // no-response message is shown.
                                if (response != null) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        String response_code = jsonObject.getString("response_code");
                                        // Only a response_code equal to the string "200" opens the
                                        // result screen. Any other code replaces the held dialog
                                        // with one built from that code. A reply missing the field
                                        // falls into the catch.
                                        if (!response_code.equals("200")) {
                                            dialog = ErrorDialog.createErrorDialog(FareEnquiry.this, response_code);
                                            dialog.show();
                                            progressDialog.dismiss();
                                        } else {
                                            Intent i = new Intent(FareEnquiry.this, FareEnquiryShow.class);
                                            Bundle bundle = new Bundle();
                                            // The unparsed reply travels as the "jsonResult"
                                            // extra. As a String it is Serializable, and
                                            // FareEnquiryShow reads it back with getString.
                                            bundle.putSerializable("jsonResult", response);
                                            i.putExtras(bundle);
                                            startActivity(i);
                                            progressDialog.dismiss();
                                        }
                                    } catch (Exception e) {
                                        progressDialog.dismiss();
                                        // Sets the message on whichever dialog is held now, which
                                        // may be one built from an earlier response code.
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
                        // Transport failures only show the error's string form in a toast; no
                        // dialog is used.
                        Toast.makeText(FareEnquiry.this, "" + error, Toast.LENGTH_SHORT).show();
                    }
                });
                // The tag ties this request to the cancelAll call in onDestroy.
                stringRequest.setTag(tag);
                mQueue.add(stringRequest);
            }
        }
    }

    /**
     * Shared by all four adapters, because each row layout holds a single text view. It is kept in
     * the row's tag so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView stationName;
    }

    /**
     * Shows each quota as label-code, for example "General-GN".
     */
    public class QuotaAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return quotaList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the element. Callers get the chosen element by
            // indexing quotaList with getSelectedItemPosition.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(FareEnquiry.this.getBaseContext());
            ViewHolder holder;
            // A null convertView means there is no row to recycle, so a new one is inflated and
            // its holder stored as the tag. Otherwise the stored holder is reused.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.seat_list, parent, false);
                holder = new ViewHolder();
                holder.stationName = (TextView) convertView.findViewById(R.id.stationName);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            try {
                holder.stationName.setText(quotaList.get(position).label + "-" + quotaList.get(position).code);
            } catch (Exception ex) {

            }
            return convertView;
        }
    }

    /**
     * Lists destinationList, which is the route reversed, as name-code.
     */
    public class DestinationAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return destinationList.size();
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
            LayoutInflater inflater = LayoutInflater.from(FareEnquiry.this.getBaseContext());
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.seat_list, parent, false);
                holder = new ViewHolder();
                holder.stationName = (TextView) convertView.findViewById(R.id.stationName);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            try {
                holder.stationName.setText(destinationList.get(position).stationName + "-" + destinationList.get(position).stationCode);
            } catch (Exception ex) {

            }
            return convertView;
        }
    }

    /**
     * Reads Train.routeDetails directly in route order, so its positions match the index used for
     * the source code in the request URL.
     */
    public class SourceAdapter extends BaseAdapter {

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
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(FareEnquiry.this.getBaseContext());
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.seat_list, parent, false);
                holder = new ViewHolder();
                holder.stationName = (TextView) convertView.findViewById(R.id.stationName);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            try {
                holder.stationName.setText(Train.routeDetails.get(position).name + "-" + Train.routeDetails.get(position).code);
            } catch (Exception ex) {

            }
            return convertView;
        }
    }

    /**
     * Shows each class as label-code. With the shared label this gives, for example, "CLASS-3A".
     */
    public class AdapterClass extends BaseAdapter {

        @Override
        public int getCount() {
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
            LayoutInflater inflater = LayoutInflater.from(FareEnquiry.this.getBaseContext());
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.seat_list, parent, false);
                holder = new ViewHolder();
                holder.stationName = (TextView) convertView.findViewById(R.id.stationName);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            try {
                holder.stationName.setText(class_list.get(position).label + "-" + class_list.get(position).code);
            } catch (Exception ex) {

            }
            return convertView;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mQueue != null) {
            // Drops fare requests still pending so their callbacks do not run after the activity
            // is gone, then stops the queue.
            mQueue.cancelAll(tag);
            mQueue.stop();
        }
        // Non-null only once a request has started. Dismissing here also covers a request
        // cancelled while in flight.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
