/*
 * Displays one PNR result received from PNRStatus: string extras fill the header text views, and
 * the passenger list from the bundle feeds a ListView through the inner Adapter. All values are
 * read once in onCreate from the Intent, and no network or database work happens here. Any
 * exception during setup, such as a null train name reaching toUpperCase, is caught and leaves the
 * views after that point unfilled.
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

import my_list.PNRPassenger;

public class PNRStatusShow extends AppCompatActivity {

    /**
     * Replaced in onCreate by the list read from the bundle under the "list" key.
     */
    ArrayList<PNRPassenger> list=new ArrayList<>();
    String train_name;
    String train_num;
    String pnr;
    String failure_rate ;
    String doj;
    String chart_prepared;
    String class_;
    String total_passengers;
    String date;
    String from_station;
    String boarding_point;
    String to_station;
    String reservation_upto;
    TextView fromStation, titleTextView, pnrTextView, bordingDate, bordingStation,toStation,reservationUpto,classTextView,chart;
    Toolbar toolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pnrstatus_show);
        try{
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.back_button);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            titleTextView=(TextView)findViewById(R.id.title);
            pnrTextView = (TextView)findViewById(R.id.pnr);
            // If the Intent carries no extras, the first getString call throws and the catch
            // leaves the screen mostly empty.
            Bundle bundle = getIntent().getExtras();
            bordingDate=(TextView)findViewById(R.id.bordingDate);
            bordingStation=(TextView)findViewById(R.id.bordingStation);
            fromStation = (TextView)findViewById(R.id.fromStation);
            toStation = (TextView)findViewById(R.id.toStation);
            reservationUpto = (TextView)findViewById(R.id.reservationUpto);
            classTextView=(TextView)findViewById(R.id.class_);
            chart = (TextView)findViewById(R.id.chart);
            train_name = bundle.getString("train_name");
            train_num = bundle.getString("train_num");
            // The title is formatted as "(number) NAME"; for example, number "12345" and name
            // "express" give "(12345) EXPRESS".
            titleTextView.setText("(" + train_num + ") "+ train_name.toUpperCase());
            pnr = bundle.getString("pnr");
            pnrTextView.setText("" + pnr);
            failure_rate = bundle.getString("failure_rate");
            doj = bundle.getString("doj");
            bordingDate.setText(doj);
            chart_prepared = bundle.getString("chart_prepared");
            chart.setText(chart_prepared);
            class_ = bundle.getString("class_");
            classTextView.setText(class_);
            total_passengers = bundle.getString("total_passengers");
            from_station = bundle.getString("from_station");
            fromStation.setText(from_station);
            boarding_point = bundle.getString("boarding_point");
            bordingStation.setText(boarding_point);
            to_station = bundle.getString("to_station");
            toStation.setText(to_station);
            reservation_upto = bundle.getString("reservation_upto");
            reservationUpto.setText(reservation_upto);
            // Unchecked cast: the entries are assumed to be the PNRPassenger objects PNRStatus put
            // under this key.
            list = (ArrayList) bundle.getSerializable("list");
            ListView pnrListView = (ListView)findViewById(R.id.pnrListView);
            pnrListView.setAdapter(new Adapter());
        }catch(Exception e){}
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Renders each passenger as a passenger_detail row labelled "Passenger " plus its no field,
     * such as "Passenger 1", with booking and current status beside it.
     */
    public class Adapter extends BaseAdapter
    {

        @Override
        public int getCount() {
            return list.size();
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
            ViewHolder viewholder;
            // A row is inflated and a ViewHolder cached only when there is no recycled view;
            // otherwise the holder stored in the tag is reused.
            if(convertView==null)
            {
                convertView=inflater.inflate(R.layout.passenger_detail,parent,false);
                viewholder=new ViewHolder();
                viewholder.passenger=(TextView)convertView.findViewById(R.id.passenger);
                viewholder.bookingStatus=(TextView)convertView.findViewById(R.id.bookingStatus);
                viewholder.currentStatus=(TextView)convertView.findViewById(R.id.currentStatus);
                convertView.setTag(viewholder);
            }
            else
            {
                viewholder=(ViewHolder)convertView.getTag();
            }

            try {
                viewholder.passenger.setText("Passenger " + list.get(position).no);
                viewholder.bookingStatus.setText(list.get(position).booking_status);
                viewholder.currentStatus.setText(list.get(position).current_status);
            }catch (Exception e){}

            return convertView;
        }
    }

    /**
     * Holds a row's text views so recycled rows skip findViewById.
     */
    class ViewHolder
    {
        TextView passenger, bookingStatus, currentStatus,coachStatus;
    }
}
