/*
 * Reads the station, its code and the raw live-status JSON from the intent extras, and takes the
 * position field from that JSON. All four go to a LeftActivity fragment placed in the container. A
 * missing extra or unparseable JSON ends setup with no message, and no fragment is added.
 */
package com.soltarex.studio.ntes;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import org.json.JSONObject;

/**
 * Shows the live status reply received from LiveTrainStatus through the LeftActivity fragment,
 * for the station picked there.
 */
public class LiveTrainStatusShow extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_train_status_show);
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
            Bundle bundle = getIntent().getExtras();
            String station = bundle.getString("selected_station");
            String code = bundle.getString("selected_code");
            String jsonResult = bundle.getString("jsonResult");
            // getString throws when position is absent, so the fragment is skipped.
            String position = new JSONObject(jsonResult).getString("position");
            // On recreation the fragment manager restores the fragment itself, so it is added only
            // on a fresh start.
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.container, LeftActivity.newInstance(position, station, code, jsonResult)).commit();
            }
        } catch (Exception e) {
        }
    }
}
