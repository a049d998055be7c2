/*
 * Reads the option extra once in onCreate. It then picks the title, the hint, the empty-input
 * message and the API path for every search. A search trims the typed text and sends it
 * URL-encoded through ApiRequest. On a "200" reply, the stations list is replaced and the inner
 * Adapter shows each entry as name and code. onDestroy drops tagged requests and stops the queue.
 */
package com.soltarex.studio.ntes;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import my_list.StationNameToCode;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Finds stations by part of their name ("option" 1) or by their code ("option" 2), as MoreOption
 * opens it.
 */
public class NameToCode extends AppCompatActivity implements View.OnClickListener {

    EditText station;
    TextView search;
    ListView listView;
    AlertDialog dialog;
    /**
     * Any value other than 1 is treated as code-to-name everywhere it is checked.
     */
    int option;
    ArrayList<StationNameToCode> stations = new ArrayList<>();
    Adapter adapter;
    private RequestQueue mQueue;
    /**
     * Each screen has its own queue, so cancelAll with this tag reaches only this screen's
     * requests.
     */
    private final String tag = "CANCEL_TAG";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.name_to_code);
        try {
            mQueue = Volley.newRequestQueue(this);
            // The dialog is created once and reused; each empty search only changes its message
            // before showing it.
            dialog = ErrorDialog.createErrorDialog(this);
            option = getIntent().getExtras().getInt("option");
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle(option == 1 ? "Station Name To Code" : "Station Code To Name");
            toolbar.setNavigationIcon(R.drawable.back_button);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            station = (EditText) findViewById(R.id.station);
            station.setHint(option == 1 ? "Station name" : "Station code");
            search = (TextView) findViewById(R.id.search);
            search.setOnClickListener(this);
            adapter = new Adapter();
            listView = (ListView) findViewById(R.id.listView);
            listView.setAdapter(adapter);
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        // The input is trimmed, so text made only of spaces counts as empty and sends no request.
        String text = station.getText().toString().trim();
        if (text.equals("")) {
            dialog.setMessage(option == 1 ? "Enter station name first" : "Enter station code first");
            dialog.show();
            return;
        }
        String path = option == 1 ? "name-to-code/station/" : "code-to-name/code/";
        // Uri.encode escapes spaces and reserved characters, so NEW DELHI goes into the path as
        // NEW%20DELHI.
        String url = "http://api.railwayapi.com/v2/" + path + Uri.encode(text) + "/apikey/YOUR_API_KEY/";
        ApiRequest.get(this, mQueue, tag, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                prepareList(response);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void prepareList(String result) {
        // The list is cleared before parsing, so a reply without a stations array leaves it empty.
        stations.clear();
        try {
            JSONArray array = new JSONObject(result).getJSONArray("stations");
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                // Each entry needs both name and code. A missing field ends the loop, keeping only
                // the stations added so far.
                stations.add(new StationNameToCode(object.getString("name"), object.getString("code")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rows are drawn from stations by position using the seat_list layout, one TextView per row.
     * getItem returns the position.
     */
    public class Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            return stations.size();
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
            // supplies its TextView.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.seat_list, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.stationName = (TextView) convertView.findViewById(R.id.stationName);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The row text is the full name, a dash, then the code.
            viewHolder.stationName.setText(stations.get(position).fullname + " - " + stations.get(position).code);
            return convertView;
        }
    }

    class ViewHolder {
        TextView stationName;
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
