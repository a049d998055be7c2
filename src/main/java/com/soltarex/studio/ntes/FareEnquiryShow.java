/*
 * Displays one fare result from the raw reply passed under "jsonResult". prepareList parses it and
 * fills six text views with the journey class, both stations, the train, the quota and the fare.
 * Each nested part is read as a string and parsed again into its own JSONObject.
 */
package com.soltarex.studio.ntes;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

public class FareEnquiryShow extends AppCompatActivity {
    TextView classes, fare, quota, from, to, trainName;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fare_enquiry_show);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back_button);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the toolbar's back button and the back key request a garbage collection
                // before closing.
                System.gc();
                finish();
            }
        });
        trainName = (TextView) findViewById(R.id.trainName);
        classes = (TextView) findViewById(R.id.classes);
        quota = (TextView) findViewById(R.id.quota);
        from = (TextView) findViewById(R.id.from);
        to = (TextView) findViewById(R.id.to);
        fare = (TextView) findViewById(R.id.fare);
        Bundle bundle = getIntent().getExtras();
        // Without extras, the views keep their layout text.
        if (bundle != null) {
            prepareList(bundle.getString("jsonResult"));
        }
    }


    private void prepareList(String jsonResult) {
        try {
            JSONObject jsonObject = new JSONObject(jsonResult);
            // getString turns the nested object into its JSON text, which is then parsed again. A
            // missing key throws JSONException.
            JSONObject journeyClass = new JSONObject(jsonObject.getString("journey_class"));
            String journeyClassName = journeyClass.getString("name");
            String journeyClassCode = journeyClass.getString("code");
            classes.setText("("+journeyClassCode + " )" + journeyClassName);
            JSONObject toStation = new JSONObject(jsonObject.getString("to_station"));
            String toStationName = toStation.getString("name");
            String toStationCode = toStation.getString("code");
            to.setText("("+toStationCode + ") " + toStationName);
            JSONObject fromStation = new JSONObject(jsonObject.getString("from_station"));
            String fromStationName = fromStation.getString("name");
            String fromStationCode = fromStation.getString("code");
            from.setText("("+fromStationCode + ") " + fromStationName);
            JSONObject train = new JSONObject(jsonObject.getString("train"));
            String tName = train.getString("name");
            String tNumber = train.getString("number");
            trainName.setText("("+tNumber + ") " + tName);
            String fareCost = jsonObject.getString("fare");
            // The fare is shown as given, with "/-" appended, so "450" becomes "450/-".
            fare.setText(fareCost+"/-");
            JSONObject quotaObject = new JSONObject(jsonObject.getString("quota"));
            String quotaName = quotaObject.getString("name");
            String quotaCode = quotaObject.getString("code");
            quota.setText("("+quotaCode + ")" + quotaName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        System.gc();
        finish();
    }
}
