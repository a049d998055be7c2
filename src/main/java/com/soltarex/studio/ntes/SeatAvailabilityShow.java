/*
 * Parses the reply once in onCreate. It writes the header lines straight into five TextViews and
 * collects one string per date into availability before the adapter is attached. Since the list is
 * filled only there, the adapter never needs notifyDataSetChanged. A parse failure stops at the
 * first missing field: headers already set keep their text, and the rest stay as the layout left
 * them.
 */
package com.soltarex.studio.ntes;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the check-seat reply that SeatAvailability passes under "jsonResult": the train, stations,
 * class and quota, and one row per date with its status.
 */
public class SeatAvailabilityShow extends AppCompatActivity {

    TextView trainName, from, to, classes, quota;
    ListView listView;
    /**
     * Each entry is a date, a dash and a status, such as D - S for date D and status S.
     */
    ArrayList<String> availability = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seat_availability_show);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back_button);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        trainName = (TextView) findViewById(R.id.trainName);
        from = (TextView) findViewById(R.id.from);
        to = (TextView) findViewById(R.id.to);
        classes = (TextView) findViewById(R.id.classes);
        quota = (TextView) findViewById(R.id.quota);
        listView = (ListView) findViewById(R.id.listView);
        // prepareList runs before setAdapter, so the ListView's first layout already sees the full
        // list. The activity must be started with a jsonResult extra.
        prepareList(getIntent().getExtras().getString("jsonResult"));
        listView.setAdapter(new Adapter());
    }

    /**
     * Nested objects are read as strings and parsed again, as on the other result screens.
     */
    private void prepareList(String jsonResult) {
        try {
            JSONObject jsonObject = new JSONObject(jsonResult);
            JSONObject train = new JSONObject(jsonObject.getString("train"));
            // Each header shows its code in brackets before its name; the train line uses the
            // train number as its code.
            trainName.setText("(" + train.getString("number") + ") " + train.getString("name"));
            JSONObject fromStation = new JSONObject(jsonObject.getString("from_station"));
            from.setText("(" + fromStation.getString("code") + ") " + fromStation.getString("name"));
            JSONObject toStation = new JSONObject(jsonObject.getString("to_station"));
            to.setText("(" + toStation.getString("code") + ") " + toStation.getString("name"));
            JSONObject journeyClass = new JSONObject(jsonObject.getString("journey_class"));
            classes.setText("(" + journeyClass.getString("code") + ") " + journeyClass.getString("name"));
            JSONObject quotaObject = new JSONObject(jsonObject.getString("quota"));
            quota.setText("(" + quotaObject.getString("code") + ") " + quotaObject.getString("name"));
            // Unlike the nested objects above, availability is read directly as a JSON array.
            JSONArray jsonArray = jsonObject.getJSONArray("availability");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                availability.add(object.getString("date") + " - " + object.getString("status"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reuses the seat_list row and its stationName TextView to show the date-status strings by
     * position. getItem returns the position.
     */
    public class Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            return availability.size();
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
            ViewHolder viewHolder;
            // A row is inflated only when none is recycled; otherwise the ViewHolder in the tag
            // supplies its TextView without another lookup.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.seat_list, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.stationName = (TextView) convertView.findViewById(R.id.stationName);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.stationName.setText(availability.get(position));
            return convertView;
        }
    }

    class ViewHolder {
        TextView stationName;
    }
}
