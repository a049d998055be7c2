/*
 * Shows the live status of one train at one station, read from a JSON response string passed in
 * through the fragment's arguments. newInstance packs the position text, station name, station
 * code and raw JSON into a Bundle. onViewCreated reads them back, parses the nested "status"
 * object and fills the arrival, departure, date and delay views of the inflated layout.
 * prepareList walks the "route" array of the same kind of JSON and appends one LiveTrainDetail per
 * stop to liveTrainDetail, setting arrival and departure flags from each stop's state. A parse
 * failure in onViewCreated ends the filling at that point and leaves the remaining views as
 * inflated.
 */
package com.soltarex.studio.ntes;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import my_list.LiveTrainDetail;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeftActivity extends Fragment {

    /**
     * Each view is looked up in onViewCreated and shows one field of the status object or one
     * argument.
     */
    TextView stationName,sch_arr_date,act_arr_date,schdArr,actArr,schdDep,actDep,delay,arr,dep,currentPosition;
    int p = 0, rp = 0,late;
    String jsonResult;
    /**
     * Starts empty and is only appended to by prepareList, so entries accumulate across calls
     * because nothing clears it.
     */
    ArrayList<LiveTrainDetail> liveTrainDetail = new ArrayList<>();

    /**
     * Stores the four strings under fixed keys that onViewCreated reads back, so a key renamed
     * here must be renamed there too. Keeping them in the arguments Bundle rather than in fields
     * lets them survive the framework recreating the fragment.
     */
    public static LeftActivity newInstance(String position, String station, String code, String jsonResult) {
        LeftActivity f = new LeftActivity();
        Bundle b = new Bundle();
        b.putString("position", position);
        b.putString("station", station);
        b.putString("code", code);
        b.putString("jsonResult", jsonResult);
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's container attaches the returned view
        // itself.
        return inflater.inflate(R.layout.left_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            stationName = (TextView) view.findViewById(R.id.stationName);
            sch_arr_date = (TextView)view.findViewById(R.id.sch_arr_date);
            act_arr_date = (TextView)view.findViewById(R.id.act_arr_date);
            schdArr = (TextView) view.findViewById(R.id.schdArr);
            actArr = (TextView) view.findViewById(R.id.destnation);
            schdDep = (TextView) view.findViewById(R.id.reschdate);
            actDep = (TextView) view.findViewById(R.id.actDep);
            delay = (TextView) view.findViewById(R.id.delay);
            arr = (TextView) view.findViewById(R.id.arr);
            dep = (TextView) view.findViewById(R.id.dep);
            currentPosition = (TextView) view.findViewById(R.id.currentPosition);
            // getArguments is null for a fragment not built through newInstance, which throws here
            // and is swallowed by the catch below.
            jsonResult = getArguments().getString("jsonResult");
            // The nested status value is taken as text and then parsed again into its own
            // JSONObject.
            String status = new JSONObject(jsonResult).getString("status");
            JSONObject statusObject = new JSONObject(status);
            sch_arr_date.setText(statusObject.getString("scharr_date"));
            act_arr_date.setText(statusObject.getString("actarr_date"));
            schdArr.setText(statusObject.getString("scharr"));
            actArr.setText(statusObject.getString("actarr"));
            schdDep.setText(statusObject.getString("schdep"));
            actDep.setText(statusObject.getString("actdep"));
            // A latemin of the literal text "null" becomes "0", so the view reads "0 Minute"
            // rather than "null Minute".
            String latemin = statusObject.getString("latemin");
            if(latemin.equals("null")){
                latemin = "0";
            }

            delay.setText(latemin +" Minute");

            // Station and code are combined into a label such as "Name (CODE)".
            stationName.setText(getArguments().getString("station") +" (" + getArguments().getString("code") +")");
            currentPosition.setText(getArguments().getString("position"));
        } catch (Exception e) {
        }
    }

    /**
     * Builds one LiveTrainDetail per entry of "route", keeping the array's order and numbering
     * stops from 1.
     */
    private void prepareList(String jsonResult) {
        try {
            JSONObject jsonObject = new JSONObject(jsonResult);
            JSONArray route = jsonObject.getJSONArray("route");

            for (int i = 0; i < route.length(); i++) {
                JSONObject object = route.getJSONObject(i);
                // The stop number is 1-based text, so index 0 becomes "1".
                String no = (i + 1) + "";
                String station = object.getString("station");
                JSONObject stationObject = new JSONObject(station);
                String name = stationObject.getString("name");
                String code = stationObject.getString("code");
                boolean has_arrived = object.getBoolean("has_arrived");
                boolean has_departed = object.getBoolean("has_departed");
                // The first stop, whose scharr is "Source", gets empty flag strings and keeps
                // every actual field as sent.
                if (object.getString("scharr").equals("Source")) {
                    liveTrainDetail.add(new LiveTrainDetail(no, name, code, "", "", object.getString("day"), object.getString("distance"), object.getString("scharr"),
                            object.getString("schdep"), object.getString("actarr"), object.getString("actdep"),
                            object.getString("scharr_date"), object.getString("actarr_date"), object.getString("latemin")));
                } else {
                    // A stop the train has both reached and left gets "true" for both flags and
                    // keeps its actual arrival and departure.
                    if (has_arrived && has_departed) {
                        liveTrainDetail.add(new LiveTrainDetail(no, name, code, "true", "true", object.getString("day"), object.getString("distance"), object.getString("scharr"),
                                object.getString("schdep"), object.getString("actarr"), object.getString("actdep"),
                                object.getString("scharr_date"), object.getString("actarr_date"), object.getString("latemin")));
                    } else if (has_arrived && !has_departed) {
                        // Arrived but not yet departed: actual departure is left empty because
                        // there is none yet.
                        liveTrainDetail.add(new LiveTrainDetail(no, name, code, "true", "false", object.getString("day"), object.getString("distance"), object.getString("scharr"),
                                object.getString("schdep"), object.getString("actarr"), "",
                                object.getString("scharr_date"), object.getString("actarr_date"), object.getString("latemin")));
                    } else {
                        // Any other combination, including departed without arrived, gets "false"
                        // flags and empty actual arrival, departure and delay.
                        liveTrainDetail.add(new LiveTrainDetail(no, name, code, "false", "false", object.getString("day"), object.getString("distance"), object.getString("scharr"),
                                object.getString("schdep"), "", "", object.getString("scharr_date"), object.getString("actarr_date"), ""));
                    }
                }
            }
        } catch (JSONException e) {
            // A malformed stop ends the loop; stops added before it stay in the list.
            e.printStackTrace();
        }
    }
}
