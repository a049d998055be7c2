/*
 * Lists the cancelled trains from the JSON string that CancelledTrain passes in, and when a row is
 * tapped it fetches that train's route and opens DialogActivity with it. onCreate parses the
 * string into cancelledTrainLists through prepareList before setting the Adapter, and the Adapter
 * renders that list by position. onItemClick uses the same position to pick the train number for
 * the route request. The Volley callbacks dismiss the progress dialog and either start
 * DialogActivity or show an error. Requests carry tag so onDestroy can cancel them.
 */
package com.soltarex.studio.ntes;

import android.app.ProgressDialog;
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import my_list.CancelledTrainList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CancelledTrainShow extends AppCompatActivity implements AdapterView.OnItemClickListener{

    ListView listView;
    /**
     * Holds one entry per element of the "trains" array, in array order, so a list index equals
     * both the ListView row and the position given to onItemClick.
     */
    ArrayList<CancelledTrainList> cancelledTrainLists = new ArrayList<>();

    String name;
    String number;
    String response_code;

    /**
     * The tag string is the same as in CancelledTrain, but each activity owns its own queue, so
     * cancelAll here only touches this screen's requests.
     */
    private final String tag = "CANCEL_TAG";
    private RequestQueue mQueue;

    AlertDialog dialog;

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cancelled_train_show);


        mQueue = Volley.newRequestQueue(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back_button);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // System.gc only asks for a collection; the back arrow then closes the screen just
                // as onBackPressed does.
                System.gc();
                finish();
            }
        });

        // This empty dialog is reused by the failure branches in onItemClick's callback, which set
        // only its message.
        dialog = ErrorDialog.createErrorDialog(this);

        listView = (ListView)findViewById(R.id.listView);
        listView.setOnItemClickListener(this);

        // The launching Intent must carry a "jsonResult" string; CancelledTrain stores it with
        // putSerializable, and getString still reads it because the stored value is a String.
        String jsonResult = getIntent().getExtras().getString("jsonResult");
        prepareList(jsonResult);

        // The adapter is set after prepareList has filled the list, so getCount already sees every
        // parsed train.
        listView.setAdapter(new Adapter());

    }
    /**
     * For each train, "dest" and "source" are read with getString, which gives the nested object's
     * JSON text, and then parsed again into JSONObjects to read their code and name.
     */
    private void prepareList(String result) {

        try
        {
            JSONObject jsonObject = new JSONObject(result);
            // If "trains" is absent, getJSONArray throws and the list stays empty, so the screen
            // shows no rows.
            JSONArray train = jsonObject.getJSONArray("trains");

            for(int i=0; i< train.length();i++)
            {
                JSONObject trainObject = train.getJSONObject(i);

                String dest = trainObject.getString("dest");
                JSONObject destObject = new JSONObject(dest);

                String source = trainObject.getString("source");
                JSONObject sourceObject = new JSONObject(source);

                // Argument order is number, name, start_time, type, then the destination's code
                // and name, then the source's code and name.
                cancelledTrainLists.add(new CancelledTrainList(trainObject.getString("number"),trainObject.getString("name"),trainObject.getString("start_time"),
                        trainObject.getString("type"),destObject.getString("code"),destObject.getString("name"),
                        sourceObject.getString("code"),sourceObject.getString("name")));
            }

        }catch (JSONException e)
        {
            // A failure partway through the array keeps the trains already added and drops the
            // rest; e.g. a bad third element leaves two rows.
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (CheckConnection.checkConnection(this)) {
            // The route request uses the train number of the tapped row.
            String url = "http://api.railwayapi.com/v2/route/train/" + cancelledTrainLists.get(position).number + "/apikey/YOUR_API_KEY/";
            if (url.contains(" ")) {
                url = url.replaceAll(" ", "");
            }

            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (response != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            response_code = jsonObject.getString("response_code");

                            // Only "200" counts as success; any other code gets ErrorDialog's
                            // code-specific message.
                            if (!response_code.equals("200")) {
                                dialog = ErrorDialog.createErrorDialog(CancelledTrainShow.this, response_code);
                                dialog.show();
                                progressDialog.dismiss();
                            } else {
                                Intent i = new Intent(CancelledTrainShow.this, DialogActivity.class);
                                Bundle bundle = new Bundle();
                                // The raw route JSON is passed to DialogActivity, which forwards
                                // it to whichever screen the user picks there.
                                bundle.putSerializable("jsonResult", response);
                                i.putExtras(bundle);
                                startActivity(i);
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

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    Toast.makeText(CancelledTrainShow.this, "" + error, Toast.LENGTH_SHORT).show();
                }
            });

            stringRequest.setTag(tag);
            mQueue.add(stringRequest);

        }
    }

    /**
     * Renders each CancelledTrainList by index; getItem and getItemId both return the position
     * rather than the train object.
     */
    public class Adapter extends BaseAdapter {
        ViewHolder holder;
        LayoutInflater inflater;
        private int lastPosition = -1;
        @Override
        public int getCount() {
            return cancelledTrainLists.size();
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
            // A new row is inflated only when no recycled view is supplied, and its ViewHolder is
            // stored in the view's tag so reused rows skip the findViewById lookups.
            if(convertView == null)
            {
                convertView = inflater.inflate(R.layout.custom_cancelled_train, parent, false);
                holder = new ViewHolder();
                holder.trainName = (TextView)convertView.findViewById(R.id.trainName);
                holder.startTime = (TextView)convertView.findViewById(R.id.startTime);
                holder.type = (TextView)convertView.findViewById(R.id.type);
                holder.sourceName = (TextView)convertView.findViewById(R.id.sourceName);
                holder.destinationName = (TextView)convertView.findViewById(R.id.destinationName);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            try{
                // Rows read as name followed by the number in parentheses, and the source and
                // destination lines as name-code, e.g. "X-ABC".
                holder.trainName.setText(cancelledTrainLists.get(position).name+"("+cancelledTrainLists.get(position).number+")");
                holder.startTime.setText("START TIME - "+cancelledTrainLists.get(position).start_time);
                holder.type.setText("TYPE - "+cancelledTrainLists.get(position).type);
                holder.sourceName.setText(cancelledTrainLists.get(position).sname+"-"+cancelledTrainLists.get(position).scode);
                holder.destinationName.setText(cancelledTrainLists.get(position).dname+"-"+cancelledTrainLists.get(position).dcode);


            }catch (Exception e)
            {

            }

            return convertView;
        }
    }
    @Override
    public void onBackPressed() {
        // Back press asks for a collection and closes the screen, the same as the toolbar arrow.
        System.gc();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(mQueue != null)
        {
            // Cancels pending route requests so their callbacks cannot start DialogActivity or
            // show dialogs after the screen is destroyed.
            mQueue.cancelAll(tag);
            mQueue.stop();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Caches the five TextViews of one row layout.
     */
    class ViewHolder
    {
        TextView trainName;
        TextView startTime;
        TextView type;
        TextView sourceName;
        TextView destinationName;

    }
}
