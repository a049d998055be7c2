/*
 * Searches for trains between two station codes on a chosen date and lists them. The date fields
 * start at today and change through the date picker. onClick checks the codes, builds the
 * between-stations request from them and the date, and the reply refills trainLists through
 * prepareList before the adapter is told to redraw. Tapping a row requests that train's route and
 * passes the raw reply to DialogActivity under "jsonResult". Both requests go through one Volley
 * queue under one tag, which onDestroy cancels before it stops the queue.
 */
package com.soltarex.studio.ntes;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.Calendar;

import my_list.TrainList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the trains that run from one station code to another on a date. Tapping a train fetches
 * its route and opens DialogActivity with it.
 */
public class TrainBetweenStation extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    EditText source, dest;
    TextView dateText, search;
    ListView listView;
    AlertDialog dialog;
    /**
     * The adapter reads this list directly. prepareList clears it and refills it in place, so the
     * adapter keeps the same list object.
     */
    ArrayList<TrainList> trainLists = new ArrayList<>();
    Adapter adapter;
    /**
     * month is zero-based as in Calendar; the label and the URL add 1 to it.
     */
    int c_year, month, day;
    private RequestQueue mQueue;
    /**
     * Both the search and the route request pass this tag, so onDestroy can cancel whichever of
     * them is still pending.
     */
    private final String tag = "CANCEL_TAG";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.train_between_station);
        // Any exception during setup is swallowed and leaves the later fields null. onDestroy
        // tests mQueue for null, which covers a failure before the queue was made.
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
            source = (EditText) findViewById(R.id.source);
            dest = (EditText) findViewById(R.id.dest);
            dateText = (TextView) findViewById(R.id.dateText);
            search = (TextView) findViewById(R.id.search);
            search.setOnClickListener(this);
            adapter = new Adapter();
            listView = (ListView) findViewById(R.id.listView);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
            getCurrentDate();
        } catch (Exception e) {
        }
    }

    private void getCurrentDate() {
        Calendar c = Calendar.getInstance();
        c_year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        // The label adds 1 to the zero-based month. For example, 5 January 2026 is stored as month
        // 0 and shown as "5/1/2026".
        dateText.setText(day + "/" + (month + 1) + "/" + c_year);
    }

    /**
     * Keeps the picked date in the same three fields that onClick reads. A pick updates both the
     * label and the next request.
     */
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            c_year = year;
            month = monthOfYear;
            day = dayOfMonth;
            dateText.setText(day + "/" + (month + 1) + "/" + year);
        }
    };

    /**
     * Opens the picker on the stored date, so it shows today or the last date picked.
     */
    public void showDatePicker(View v) {
        new DatePickerDialog(this, dateSetListener, c_year, month, day).show();
    }

    @Override
    public void onClick(View v) {
        String from = source.getText().toString().trim();
        String to = dest.getText().toString().trim();
        // The codes are trimmed first, so input made only of spaces also counts as empty and shows
        // the message without a request.
        if (from.equals("") || to.equals("")) {
            dialog.setMessage("Enter source and destination station codes first");
            dialog.show();
            return;
        }
        // The date goes into the path as dd-mm-yyyy, zero-padded as in LiveTrainStatus.
        String date = String.format("%02d-%02d-%d", day, month + 1, c_year);
        String url = "http://api.railwayapi.com/v2/between/source/" + from + "/dest/" + to + "/date/" + date + "/apikey/YOUR_API_KEY/";
        ApiRequest.get(this, mQueue, tag, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The list is refilled before notifyDataSetChanged, so the redraw shows the new
                // trains. A reply that fails to parse leaves the trains added before the failure.
                prepareList(response);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Replaces the listed trains with those of the reply. The route is fetched only when a train
     * is tapped, so it stays null here; source and destination hold the departure and the
     * arrival.
     */
    private void prepareList(String result) {
        trainLists.clear();
        try {
            JSONArray trains = new JSONObject(result).getJSONArray("trains");
            for (int i = 0; i < trains.length(); i++) {
                JSONObject object = trains.getJSONObject(i);
                JSONObject fromStation = new JSONObject(object.getString("from_station"));
                JSONObject toStation = new JSONObject(object.getString("to_station"));
                // Each source and destination text is the station name followed by a space and the
                // time, for example a name, a space and a departure time.
                trainLists.add(new TrainList(object.getString("name"), object.getString("number"), null,
                        fromStation.getString("name") + " " + object.getString("src_departure_time"),
                        toStation.getString("name") + " " + object.getString("dest_arrival_time")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the current trainLists, which is the list the adapter is showing.
        String url = "http://api.railwayapi.com/v2/route/train/" + trainLists.get(position).number + "/apikey/YOUR_API_KEY/";
        ApiRequest.get(this, mQueue, tag, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The route reply is passed on unparsed, and DialogActivity does the reading.
                Intent i = new Intent(TrainBetweenStation.this, DialogActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("jsonResult", response);
                i.putExtras(bundle);
                startActivity(i);
            }
        });
    }

    public class Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            return trainLists.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the TrainList. Code in this class reads trainLists
            // directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(getBaseContext());
            ViewHolder viewHolder;
            // A recycled row already has its ViewHolder in its tag, so the lookups by id run only
            // when a row view is first inflated.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.train_list, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.trainName = (TextView) convertView.findViewById(R.id.trainName);
                viewHolder.stations = (TextView) convertView.findViewById(R.id.stations);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Shows the name followed by the number in brackets, with no space between them.
            viewHolder.trainName.setText(trainLists.get(position).name + "(" + trainLists.get(position).number + ")");
            viewHolder.stations.setText(trainLists.get(position).source + " - " + trainLists.get(position).destination);
            return convertView;
        }
    }

    class ViewHolder {
        TextView trainName, stations;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The queue is null only when onCreate failed before creating it. Cancelling by tag keeps
        // pending listeners from running after the screen is gone.
        if (mQueue != null) {
            mQueue.cancelAll(tag);
            mQueue.stop();
        }
    }
}
