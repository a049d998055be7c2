/*
 * Keeps one chosen date, today by default, in c_year, month and day. The picker changes these
 * fields, and a search turns them into a rescheduled-trains URL sent through ApiRequest. A
 * successful reply refills rescheduledTrainLists, which the inner Adapter reads by position, and
 * notifyDataSetChanged redraws the ListView. The cancelled view only opens CancelledTrain.
 * onDestroy drops any request still carrying the tag and stops the queue made in onCreate.
 */
package com.soltarex.studio.ntes;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.Calendar;

import my_list.RescheduledTrainList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens CancelledTrain, and lists the trains rescheduled on a chosen date.
 */
public class CancelRescheduleDiverted extends AppCompatActivity implements View.OnClickListener {

    TextView cancelled, dateText, search;
    ListView listView;
    /**
     * Only prepareList fills this list, and it clears and refills the same object. The adapter
     * reads it at draw time and keeps no copy.
     */
    ArrayList<RescheduledTrainList> rescheduledTrainLists = new ArrayList<>();
    Adapter adapter;
    /**
     * month is zero-based as in Calendar; the label and the URL add 1 to it.
     */
    int c_year, month, day;
    private RequestQueue mQueue;
    private final String tag = "CANCEL_TAG";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cancel_reschedule_diverted);
        try {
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
            cancelled = (TextView) findViewById(R.id.cancelled);
            cancelled.setOnClickListener(this);
            dateText = (TextView) findViewById(R.id.dateText);
            search = (TextView) findViewById(R.id.search);
            search.setOnClickListener(this);
            adapter = new Adapter();
            listView = (ListView) findViewById(R.id.listView);
            listView.setAdapter(adapter);
            // This runs after dateText is found, because getCurrentDate writes the label into it.
            getCurrentDate();
        } catch (Exception e) {
        }
    }

    private void getCurrentDate() {
        Calendar c = Calendar.getInstance();
        c_year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        // For example, day 5 and month 2 give a label of 5/3/ followed by the year, with no zero
        // padding.
        dateText.setText(day + "/" + (month + 1) + "/" + c_year);
    }

    /**
     * The picked values go back into the fields, so the next picker opens on them and the next
     * search uses them.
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

    public void showDatePicker(View v) {
        // The picker opens on the date currently held, so opening it again starts from the last
        // pick.
        new DatePickerDialog(this, dateSetListener, c_year, month, day).show();
    }

    @Override
    public void onClick(View v) {
        // The cancelled and search views share this listener. Any id other than cancelled is
        // treated as a search.
        if (v.getId() == R.id.cancelled) {
            startActivity(new Intent(this, CancelledTrain.class));
            return;
        }
        // The path takes day-month-year with no padding. For example, day 5 and month index 2 give
        // 5-3- followed by the year.
        String url = "http://api.railwayapi.com/v2/rescheduled/date/" + day + "-" + (month + 1) + "-" + c_year + "/apikey/YOUR_API_KEY/";
        ApiRequest.get(this, mQueue, tag, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // This runs only for a reply whose response_code is "200".
                prepareList(response);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void prepareList(String result) {
        // The list is cleared before parsing. A reply that fails to parse leaves only the trains
        // added before the failure.
        rescheduledTrainLists.clear();
        try {
            JSONArray trains = new JSONObject(result).getJSONArray("trains");
            for (int i = 0; i < trains.length(); i++) {
                JSONObject object = trains.getJSONObject(i);
                // from_station and to_station are read as strings and parsed again to get their
                // names.
                JSONObject fromStation = new JSONObject(object.getString("from_station"));
                JSONObject toStation = new JSONObject(object.getString("to_station"));
                rescheduledTrainLists.add(new RescheduledTrainList(object.getString("name"), object.getString("number"),
                        fromStation.getString("name"), toStation.getString("name"), object.getString("rescheduled_date"),
                        object.getString("rescheduled_time"), object.getString("time_diff")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rows are drawn straight from rescheduledTrainLists by position. getItem returns the
     * position, not the train.
     */
    public class Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            return rescheduledTrainLists.size();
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
            LayoutInflater inflater = LayoutInflater.from(getBaseContext());
            ViewHolder holder;
            // A row layout is inflated and its six TextViews are looked up only when no recycled
            // row is offered. After that, the ViewHolder in the tag supplies them, and each call
            // only sets texts.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.custom_arrival_list, parent, false);
                holder = new ViewHolder();
                holder.trainName = (TextView) convertView.findViewById(R.id.trainName);
                holder.source = (TextView) convertView.findViewById(R.id.source);
                holder.destination = (TextView) convertView.findViewById(R.id.destnation);
                holder.rescheduledDate = (TextView) convertView.findViewById(R.id.reschdate);
                holder.rescheduledTime = (TextView) convertView.findViewById(R.id.rechdtime);
                holder.timeDiff = (TextView) convertView.findViewById(R.id.time_diff);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            RescheduledTrainList train = rescheduledTrainLists.get(position);
            // For example, name X and number 12345 show as X(12345).
            holder.trainName.setText(train.trainName + "(" + train.trainNumber + ")");
            holder.source.setText("FROM - " + train.source);
            holder.destination.setText("TO - " + train.destination);
            holder.rescheduledDate.setText("RESCHEDULED DATE - " + train.rescheduled_date);
            holder.rescheduledTime.setText("RESCHEDULED TIME - " + train.rescheduled_time);
            holder.timeDiff.setText("TIME DIFFERENCE - " + train.time_diff);
            return convertView;
        }
    }

    class ViewHolder {
        TextView trainName, source, destination, rescheduledDate, rescheduledTime, timeDiff;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mQueue is null only when newRequestQueue threw in onCreate.
        if (mQueue != null) {
            // Cancelled requests do not deliver to their listeners, so no dialog is shown for a
            // finished activity. The queue's threads are then stopped.
            mQueue.cancelAll(tag);
            mQueue.stop();
        }
    }
}
