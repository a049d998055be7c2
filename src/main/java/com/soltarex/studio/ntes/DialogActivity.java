/*
 * Shows a title-less menu of four actions for a train and starts the chosen screen, passing it the
 * jsonResult string received unchanged. onCreate reads jsonResult and fills list with the labels,
 * which the Adapter shows one per row. onItemClick maps the tapped row's position to
 * LiveTrainStatus, TrainRoute, SeatAvailability or FareEnquiry, so the order of labels in list
 * must match the order of cases in its switch.
 */
package com.soltarex.studio.ntes;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class DialogActivity extends AppCompatActivity implements AdapterView.OnItemClickListener{

    /**
     * The label order fixes the positions used by onItemClick's switch: 0 Live Status, 1 Train
     * Route, 2 Seat Availability, 3 Fare Enquiry.
     */
    ArrayList<String> list = new ArrayList<>();

    String name;
    String number;
    String response_code;
    String activityName;
    String jsonResult;

    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView; requesting one after the
        // content is set throws.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_activity);
        try
        {
            // Holds the route JSON sent by CancelledTrainShow, kept only so it can be forwarded.
            jsonResult = getIntent().getExtras().getString("jsonResult");

            list.add("Live Status");
            list.add("Train Route");
            list.add("Seat Availability");
            list.add("Fare Enquiry");

            listView = (ListView)findViewById(R.id.listView);
            listView.setAdapter(new Adapter());
            listView.setOnItemClickListener(this);

        }catch (Exception e)
        {

        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each case puts the same "jsonResult" extra; e.g. tapping the third row gives position 2
        // and opens SeatAvailability.
        switch (position)
        {
            case 0:
                activityName = "LiveTrainStatus";

                Intent intent = new Intent(getBaseContext(), LiveTrainStatus.class);
                Bundle bundle = new Bundle();
                bundle.putString("jsonResult",jsonResult);
                intent.putExtras(bundle);
                startActivity(intent);
                break;

            case 1:

                activityName = "TrainRoute";
                Intent intent1 = new Intent(getBaseContext(),TrainRoute.class);
                Bundle bundle2 = new Bundle();
                bundle2.putString("jsonResult",jsonResult);
                intent1.putExtras(bundle2);
                startActivity(intent1);
                break;

            case 2:
                activityName = "SeatAvailability";
                Intent intent2 = new Intent(getBaseContext(),SeatAvailability.class);
                Bundle bundle3 = new Bundle();
                bundle3.putString("jsonResult",jsonResult);
                intent2.putExtras(bundle3);
                startActivity(intent2);
                break;

            case 3:
                activityName = "FareEnquiry";
                Intent intent3 = new Intent(getBaseContext(), FareEnquiry.class);
                Bundle bundle4 = new Bundle();
                bundle4.putString("jsonResult",jsonResult);
                intent3.putExtras(bundle4);
                startActivity(intent3);
                break;
        }

    }


    /**
     * Shows one row per label in list; getItem and getItemId return the position.
     */
    public class Adapter extends BaseAdapter{
        ViewHolder holder;
        LayoutInflater inflater;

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
        public View getView(int position, View convertView, ViewGroup parent) {

            inflater = LayoutInflater.from(getBaseContext());
            // A row view is inflated only when none is recycled, and its ViewHolder rides in the
            // view's tag.
            if(convertView == null)
            {
                convertView = inflater.inflate(R.layout.custom_dialog_activity,parent,false);
                holder = new ViewHolder();
                holder.textView = (TextView)convertView.findViewById(R.id.textView);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder)convertView.getTag();
            }
            try
            {
                holder.textView.setText(list.get(position));
            }catch (Exception e)
            {

            }
            return convertView;
        }
    }

    /**
     * Caches the single label TextView of a menu row.
     */
    class ViewHolder
    {
        TextView textView;
    }
}
