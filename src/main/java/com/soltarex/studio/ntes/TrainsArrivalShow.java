/*
 * Shows a list of trains parsed from the JSON string that the starting intent carries under
 * "jsonResult", with scheduled, actual and delay times for arrival and departure on each row.
 * onCreate builds the Volley queue and a default error dialog, fills arrivalList through
 * prepareList, and binds it through the inner Adapter. Tapping a row, when CheckConnection reports
 * a connection, requests that train's route by its number and shows a progress dialog. A "200"
 * response_code forwards the raw response to DialogActivity; any other code, or a body that cannot
 * be parsed, is shown in the shared error dialog. onDestroy cancels pending requests by the shared
 * tag and dismisses the progress dialog.
 */
package com.soltarex.studio.ntes;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import my_list.ArrivalList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrainsArrivalShow extends AppCompatActivity implements AdapterView.OnItemClickListener {

    ListView listView;
    /**
     * Filled once by prepareList in JSON array order, so a row position is also the index into
     * this list, both in Adapter and in onListItemClick.
     */
    ArrayList<ArrivalList> arrivalList = new ArrayList<>();

    /**
     * Last response_code read from a route response; the Volley listener and GetDataJSON both
     * write it.
     */
    String response_code;
    /**
     * Starts as the default dialog from onCreate and is replaced by a code-specific dialog when a
     * response code is not "200"; later failures reuse whichever dialog is current and only change
     * its message.
     */
    AlertDialog dialog;
    int clickedPosition;
    private RequestQueue mQueue;
    /**
     * Recreated on each row tap; onDestroy dismisses whichever one was created last.
     */
    private ProgressDialog progressDialog;

    // Add Cancel Tag
    private final String tag = "CANCEL_TAG";

    /**
     * If any step throws, for example when the intent carries no extras, the catch at the end
     * takes it and the later steps, such as attaching the adapter, do not run.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trains_arrival_show);

        try {

            // API Call using Volley...
            mQueue = Volley.newRequestQueue(TrainsArrivalShow.this);
            // Created before any request so that the failure paths in the listeners can call
            // setMessage on an existing dialog.
            dialog = ErrorDialog.createErrorDialog(TrainsArrivalShow.this);

            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.back_button);
            // The navigation icon closes the screen the same way onBackPressed does.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    System.gc();
                    finish();
                }
            });

            listView = (ListView) findViewById(R.id.listView);
            Intent startingIntent = getIntent();
            Bundle intentExtras = startingIntent.getExtras();
            // The key must match the one the sending activity used when it put the JSON into the
            // extras.
            String jsonResult = intentExtras.getString("jsonResult");
            // The list is filled before the adapter is attached, so the first layout pass already
            // shows every parsed row.
            prepareList(jsonResult);

            listView.setAdapter(new Adapter());
            listView.setOnItemClickListener(this);

        } catch (Exception e) { }

    }

    /**
     * Expects an object with a "trains" array whose elements each hold the eight string keys read
     * below. getString throws JSONException on a missing key, which ends the loop. Any trains
     * added before the bad element stay in the list and the later ones are dropped: with three
     * trains where the second lacks "actdep", only the first is shown.
     */
    protected void prepareList(String myJSON) {
        try {
            JSONObject jsonResultObject = new JSONObject(myJSON);
            JSONArray jsonArray = jsonResultObject.getJSONArray("trains");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                String scharr = object.getString("scharr");
                String delayarr = object.getString("delayarr");
                String schdep = object.getString("schdep");
                String name = object.getString("name");
                String actdep = object.getString("actdep");
                String delaydep = object.getString("delaydep");
                String actarr = object.getString("actarr");
                String number = object.getString("number");

                arrivalList.add(new ArrivalList(scharr, delayarr, schdep, name, actdep,
                        delaydep, actarr, number));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void onItemClick(AdapterView<?> parent, View viewClicked, int position, long id) {
        onListItemClick(position);
    }

    /**
     * When CheckConnection returns false, no request is made here.
     */
    private void onListItemClick(int position) {
        clickedPosition = position;

        if (CheckConnection.checkConnection(TrainsArrivalShow.this)) {
            String url = "http://api.railwayapi.com/v2/route/train/"
                    + arrivalList.get(position).number + "/apikey/YOUR_API_KEY/";

            // replaceAll removes every space in the URL, so a number given as "12 345" is
            // requested as "12345".
            if (url.contains(" ")) {
                url = url.replaceAll(" ","");
            }

            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Please wait...");
            // Touching outside does not close the dialog, so it stays until one of the listeners
            // below dismisses it.
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (response != null) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    // getString throws when the key is absent; the catch below
                                    // then shows the no_response message.
                                    response_code = jsonObject.getString("response_code");
                                    // The comparison is by string, so only the exact text "200"
                                    // counts as success.
                                    if (!response_code.equals("200")) {
                                        dialog = ErrorDialog.createErrorDialog(TrainsArrivalShow.this, response_code);
                                        dialog.show();
                                        progressDialog.dismiss();

                                    } else {
                                        Intent send = new Intent(TrainsArrivalShow.this, DialogActivity.class);
                                        Bundle trainRoute = new Bundle();
                                        // The whole response is passed on unparsed; DialogActivity
                                        // reads it back under the same "jsonResult" key.
                                        trainRoute.putSerializable("jsonResult", response);
                                        send.putExtras(trainRoute);
                                        startActivity(send);
                                        progressDialog.dismiss();
                                    }
                                } catch (Exception e) {
                                    progressDialog.dismiss();
                                    dialog.setMessage(getResources().getString(R.string.no_response));
                                    dialog.show();
                                }

                            } else {
                                progressDialog.dismiss();
                                dialog.setMessage(getResources().getString(R.string.no_response));
                                dialog.show();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            progressDialog.dismiss();
                            // The toast shows the VolleyError's string form, for example for a
                            // timeout or a failed connection.
                            Toast.makeText(TrainsArrivalShow.this, "" + error, Toast.LENGTH_SHORT).show();
                        }
                    }
            );
            stringRequest.setTag(tag);
            mQueue.add(stringRequest);
        }
    }

    /**
     * Reads arrivalList live, so getCount reflects its size at each layout pass.
     */
    public class Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            return arrivalList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the ArrivalList element; code that needs the data
            // must index arrivalList with it.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View row = convertView;
            ViewHolder holder = null;
            LayoutInflater layoutInflater = LayoutInflater.from(getBaseContext());

            // A recycled row already holds its ViewHolder in its tag, so the view lookups run only
            // when a row is first inflated.
            if (row == null) {
                row = layoutInflater.inflate(R.layout.custom_arrival_list, parent, false);
                holder = new ViewHolder();

                holder.trainName = (TextView) row.findViewById(R.id.trainName);
                // The view ids differ from the field names (scharr is shown in R.id.source, actarr
                // in R.id.destnation, delayarr in R.id.time_diff), so layout changes must follow
                // this mapping.
                holder.scharr = (TextView) row.findViewById(R.id.source);
                holder.schdep = (TextView) row.findViewById(R.id.reschdate);
                holder.actarr = (TextView) row.findViewById(R.id.destnation);
                holder.actdep = (TextView) row.findViewById(R.id.rechdtime);
                holder.delayarr = (TextView) row.findViewById(R.id.time_diff);
                holder.delaydep = (TextView) row.findViewById(R.id.delaydep);
                row.setTag(holder);
            } else {
                holder = (ViewHolder) row.getTag();
            }

            try {
                // The name is followed by the number in brackets, so name "A" and number "1" give
                // "A(1)".
                holder.trainName.setText(arrivalList.get(position).name + "("
                        + arrivalList.get(position).number + ")");
                holder.scharr.setText("SCHD ARR - " + arrivalList.get(position).scharr);
                holder.actarr.setText("ACT ARR - " + arrivalList.get(position).actarr);
                holder.schdep.setText("SCHD DEP - " + arrivalList.get(position).schdep);
                holder.actdep.setText("ACT DEP - " + arrivalList.get(position).actdep);
                holder.delayarr.setText("DLY ARR - " + arrivalList.get(position).delayarr);
                holder.delaydep.setText("DLY DEP - " + arrivalList.get(position).delaydep);
            } catch (Exception e ) {  }
            return row;
        }
    }

    /**
     * Caches the seven text views of one row; it is stored as the row's tag.
     */
    class ViewHolder {
        TextView trainName;
        TextView scharr;
        TextView schdep;
        TextView actarr;
        TextView actdep;
        TextView delayarr;
        TextView delaydep;
    }

    @Override
    public void onBackPressed() {
        System.gc();
        finish();
    }

    /**
     * Fetches finalUrl with HttpURLConnection on a background thread and then handles the body in
     * the same way as the Volley listener, but passes it with putString. The URL comes from the
     * constructor; the varargs given to execute are not read by doInBackground.
     */
    class GetDataJSON extends AsyncTask<String, Void, String> {

        /**
         * Its own progress dialog, separate from the activity field, so onDestroy does not dismiss
         * this one.
         */
        private ProgressDialog progressDialog = new ProgressDialog(TrainsArrivalShow.this);
        String finalUrl;

        GetDataJSON(String finalUrl) {
            this.finalUrl = finalUrl;
        }

        /**
         * Returns null on an IOException, a null stream or an empty body; otherwise each line is
         * joined with a trailing "\n". The finally block disconnects and closes the reader on
         * every return path.
         */
        protected String doInBackground(String... arg0) {
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            String jsonStr = null;

            try {
                URL url = new URL(finalUrl);
                // Create the request, and open the connection
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();

                // Read the input stream into a String
                InputStream inputStream = urlConnection.getInputStream();
                StringBuffer buffer = new StringBuffer();
                if (inputStream == null) {
                    return null;
                }
                reader = new BufferedReader(new InputStreamReader(inputStream));

                String line;
                while ((line = reader.readLine()) != null) {
                    buffer.append(line + "\n");
                }

                // A body with no lines leaves the buffer empty, and null is returned so
                // onPostExecute shows the no_response message.
                if (buffer.length() == 0) {
                    // Stream was empty.  No point in parsing.
                    return null;
                }
                jsonStr = buffer.toString();
            } catch (IOException e) {
                Log.e("PlaceholderFragment", "Error ", e);
                return null;
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (final IOException e) {
                        Log.e("PlaceholderFragment", "Error closing stream", e);
                    }
                }
            }
            return jsonStr;
        }

        @Override
        protected void onPreExecute() {
            progressDialog.setMessage("Please wait...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String myJSON) {
            // When the task has been cancelled, only the dialog is closed and the body is not
            // parsed.
            if (!isCancelled()) {
                if (myJSON != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(myJSON);
                        response_code = jsonObject.getString("response_code");
                        if (!response_code.equals("200")) {
                            dialog = ErrorDialog.createErrorDialog(TrainsArrivalShow.this, response_code);
                            dialog.show();
                            progressDialog.dismiss();

                        } else {
                            Intent intent = new Intent(getBaseContext(), DialogActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("jsonResult", myJSON);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            progressDialog.dismiss();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressDialog.dismiss();
                        dialog.setMessage(getResources().getString(R.string.no_response));
                        dialog.show();
                    }
                } else {
                    progressDialog.dismiss();
                    dialog.setMessage(getResources().getString(R.string.no_response));
                    dialog.show();
                }
            } else {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Pending tagged requests are cancelled before the queue is stopped, so their listeners are
     * not called after the activity is destroyed.
     */
    protected void onDestroy() {
        super.onDestroy();
        if (mQueue != null) {
            mQueue.cancelAll(tag);
            mQueue.stop();
        }
        // The field stays null when no row was ever tapped, hence the check.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
