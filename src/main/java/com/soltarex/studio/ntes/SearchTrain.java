/*
 * Each tap of search sends one route request through ApiRequest for the trimmed train number. On a
 * "200" reply, Train.prepareList puts the parsed route into static fields. Those fields and the
 * raw reply are saved through databaseAdapter, the recent list is reloaded from it, and the reply
 * is passed to the next screen. Tapping a recent row reopens that screen with its stored reply and
 * sends no request. Each row's delete area removes the train from the database and from the list
 * together.
 */
package com.soltarex.studio.ntes;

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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import my_list.TrainList;

/**
 * Finds a train by its number and opens the screen that the "activityName" extra names with the
 * route reply. Every train found is kept through DatabaseAdapter and listed as a recent search.
 */
public class SearchTrain extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    EditText trainNumber;
    TextView search;
    ListView listView;
    AlertDialog dialog;
    String activityName;
    DatabaseAdapter databaseAdapter;
    /**
     * This list is replaced rather than cleared on each reload. The adapter reads the field at
     * draw time, so a new assignment followed by notifyDataSetChanged is enough.
     */
    ArrayList<TrainList> trainLists = new ArrayList<>();
    Adapter adapter;
    private RequestQueue mQueue;
    private final String tag = "CANCEL_TAG";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_train);
        try {
            mQueue = Volley.newRequestQueue(this);
            dialog = ErrorDialog.createErrorDialog(this);
            activityName = getIntent().getExtras().getString("activityName");
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle(activityName);
            toolbar.setNavigationIcon(R.drawable.back_button);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            trainNumber = (EditText) findViewById(R.id.trainNumber);
            search = (TextView) findViewById(R.id.search);
            search.setOnClickListener(this);
            databaseAdapter = new DatabaseAdapter(this);
            trainLists = databaseAdapter.getAllData();
            adapter = new Adapter();
            listView = (ListView) findViewById(R.id.listView);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        String number = trainNumber.getText().toString().trim();
        // Input that trims to nothing shows the reused dialog and sends no request.
        if (number.equals("")) {
            dialog.setMessage("Enter train number first");
            dialog.show();
            return;
        }
        String url = "http://api.railwayapi.com/v2/route/train/" + number + "/apikey/YOUR_API_KEY/";
        ApiRequest.get(this, mQueue, tag, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The first and last entries of routeDetails become the source and destination of
                // the saved row.
                Train.prepareList(response);
                databaseAdapter.insertData(Train.trainName, Train.trainNumber, response, Train.routeDetails.get(0).name,
                        Train.routeDetails.get(Train.routeDetails.size() - 1).name);
                // The list is reloaded from the database rather than appended to, so it shows
                // whatever insertData stored.
                trainLists = databaseAdapter.getAllData();
                adapter.notifyDataSetChanged();
                // The next screen opens after the list is updated, so returning here shows the new
                // recent row.
                openActivity(response);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The route reply stored with the row is reused, so no request or connection is needed.
        openActivity(trainLists.get(position).route);
    }

    /**
     * The "activityName" strings are the ones Home puts, case included.
     */
    private void openActivity(String route) {
        Class<?> next;
        // Any other activityName reaches default, and the method returns without opening a screen.
        switch (activityName) {
            case "live Train Running Status":
                next = LiveTrainStatus.class;
                break;
            case "Fare Enquiry":
                next = FareEnquiry.class;
                break;
            case "Train Route":
                next = TrainRoute.class;
                break;
            case "Seat Availability":
                next = SeatAvailability.class;
                break;
            default:
                return;
        }
        Intent i = new Intent(this, next);
        Bundle bundle = new Bundle();
        // The next screen gets the whole route reply under jsonResult, whether it is fresh or
        // stored.
        bundle.putString("jsonResult", route);
        i.putExtras(bundle);
        startActivity(i);
    }

    public class Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            return trainLists.size();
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
            LayoutInflater inflater = LayoutInflater.from(getBaseContext());
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.recent_train, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.trainName = (TextView) convertView.findViewById(R.id.trainName);
                viewHolder.stations = (TextView) convertView.findViewById(R.id.stations);
                viewHolder.delete = (RelativeLayout) convertView.findViewById(R.id.delete);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            try {
                viewHolder.trainName.setText(trainLists.get(position).name + "(" + trainLists.get(position).number + ")");
                viewHolder.stations.setText(trainLists.get(position).source + " - " + trainLists.get(position).destination);
                viewHolder.delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletion is keyed by train number. The list entry is removed only when
                        // the database reports a deleted row, which keeps the list and the table
                        // in step.
                        if (databaseAdapter.deleteData(trainLists.get(position).number) > 0) {
                            trainLists.remove(position);
                            notifyDataSetChanged();
                            Toast.makeText(SearchTrain.this, "Deleted", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } catch (Exception e) {
            }
            return convertView;
        }
    }

    class ViewHolder {
        TextView trainName, stations;
        RelativeLayout delete;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mQueue != null) {
            mQueue.cancelAll(tag);
            mQueue.stop();
        }
    }
}
