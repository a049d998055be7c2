/*
 * Shows the route of one train. onCreate parses the "jsonResult" extra into Train's static fields
 * and titles the toolbar with the number and name. The adapter then reads each row from
 * Train.routeDetails. Because the adapter reads the shared static list when it draws, it shows
 * whatever the latest prepareList call left there.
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

/**
 * Lists every stop of the train in the route reply received as "jsonResult", in running order.
 */
public class TrainRoute extends AppCompatActivity {

    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.train_route);
        try {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.back_button);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // This must run before the title and the adapter, which both read the fields it fills.
            // If there are no extras this throws, the catch swallows it, and the list gets no
            // adapter.
            Train.prepareList(getIntent().getExtras().getString("jsonResult"));
            // With a number of 12301 and the name Howrah Rajdhani Express, for example, the title
            // is "(12301) Howrah Rajdhani Express".
            getSupportActionBar().setTitle("(" + Train.trainNumber + ") " + Train.trainName);
            listView = (ListView) findViewById(R.id.listView);
            listView.setAdapter(new Adapter());
        } catch (Exception e) {
        }
    }

    public class Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The count comes straight from the shared list, so a stop that fails to parse is
            // simply missing from the rows.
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
            LayoutInflater inflater = LayoutInflater.from(getBaseContext());
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.route_list, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.stationName = (TextView) convertView.findViewById(R.id.stationName);
                viewHolder.scharr = (TextView) convertView.findViewById(R.id.scharr);
                viewHolder.schdep = (TextView) convertView.findViewById(R.id.schdep);
                viewHolder.distance = (TextView) convertView.findViewById(R.id.distance);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Any failure while filling the row is swallowed, and the recycled or new view is
            // returned with whatever text it already had.
            try {
                viewHolder.stationName.setText(Train.routeDetails.get(position).name + " (" + Train.routeDetails.get(position).code + ")");
                viewHolder.scharr.setText(Train.routeDetails.get(position).scharr);
                viewHolder.schdep.setText(Train.routeDetails.get(position).schdep);
                viewHolder.distance.setText(Train.routeDetails.get(position).distance);
            } catch (Exception e) {
            }
            return convertView;
        }
    }

    class ViewHolder {
        TextView stationName, scharr, schdep, distance;
    }
}
