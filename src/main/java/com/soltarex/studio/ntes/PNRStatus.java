/*
 * Lets a user look up a PNR number, either typed into the edit field or picked from a list of
 * recently searched numbers stored through PNRDatabaseAdapter, and hands the parsed result to
 * PNRStatusShow. Both entry points build a request URL and start a GetDataJSON task. The task
 * downloads the response on a background thread and, back on the UI thread, either maps the
 * response code to an error dialog or calls showList. showList writes parsed values into the
 * activity's shared string fields and passenger list, which onPostExecute then copies into an
 * Intent bundle. The recent list is read from the database in onCreate, and each of its rows can
 * delete its entry from both the database and the in-memory list.
 */
package com.soltarex.studio.ntes;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import my_list.PNRList;
import my_list.PNRPassenger;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PNRStatus extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

    /**
     * Recent PNR entries loaded from the database in onCreate; the Adapter and onPnrItemClicked
     * both index into it by row position, and a successful row delete removes the entry here too.
     */
    ArrayList<PNRList> list = new ArrayList<>();
    /**
     * Passengers parsed by showList, which only appends, so onPostExecute clears it before each
     * parse; it is then sent whole to PNRStatusShow.
     */
    ArrayList<PNRPassenger> passenger = new ArrayList<>();
    /**
     * The string fields from here on hold one parsed response, written by showList and read by
     * onPostExecute when it builds the bundle; they keep the previous lookup's values until
     * overwritten.
     */
    String response_code="";
    String error="";
    String train_name="";
    String train_num="";
    String pnr="";
    String failure_rate="";
    String doj="";
    String chart_prepared="";
    String class_ ="";
    String total_passengers="";
    String date="";
    String from_station="";
    String boarding_point="";
    String to_station = "";
    String reservation_upto="";
    /**
     * clickedOption is 1 after a search-button lookup and 2 after a recent-list lookup.
     * clickedPosition is set only on a list click.
     */
    int clickedOption, clickedPosition;
    TextView selectPnr;
    ListView listView;
    PNRDatabaseAdapter pnrDatabaseAdapter;
    InputMethodManager inputMethodManager;
    EditText pnrEditText;
    ImageButton pnrSearch;
    /**
     * Latest lookup task, kept so onDestroy can cancel a request that is still running.
     */
    GetDataJSON dataTask;
    /**
     * One error dialog shared by validation and response handling; every use sets its message
     * first, so the text always matches the latest problem.
     */
    AlertDialog dialog;
    String no;
    LinearLayout layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pnr_status);

        // Any exception during setup is caught and ignored, so the screen stays open with whatever
        // was wired before the failure.
        try{
            inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            dialog= ErrorDialog.createErrorDialog(this);
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.back_button);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // Keeps the soft keyboard closed when the screen opens, even though it contains an
            // edit field.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            selectPnr=(TextView)findViewById(R.id.selectPnr);
            listView=(ListView)findViewById(R.id.listView);
            layout=(LinearLayout)findViewById(R.id.table_layout);
            pnrEditText=(EditText)findViewById(R.id.pnrEditText);
            pnrEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
            pnrSearch = (ImageButton)findViewById(R.id.pnrSearch);
            pnrSearch.setOnClickListener(this);
            listView.setOnItemClickListener(this);
            pnrDatabaseAdapter = new PNRDatabaseAdapter(this);
            // The recent section is shown only when the database returns at least one PNR; with
            // zero rows the whole table_layout is hidden rather than showing an empty list.
            list = pnrDatabaseAdapter.getAllData();
            if(list.size()>0)
            {   layout.setVisibility(View.VISIBLE);
                selectPnr.setText("Recently Searched PNR");
                listView.setAdapter(new Adapter());
            }else{
                layout.setVisibility(View.GONE);
            }
        }catch(Exception e){}
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.help_box_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            case R.id.help_box:
                String msg = "For checking PNR status\n\n1 - Enter 10 digit PNR number\n2 - Then click on SEARCH  Button";
                AlertDialog help = ErrorDialog.createErrorDialog(this);
                help.setTitle("Help Box");
                help.setMessage(msg);
                help.show();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Binds list to recent_pnr rows, each showing a PNR number and a delete control that works
     * against both the database and list.
     */
    public class Adapter extends BaseAdapter
    {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the PNRList entry; code in this class reads entries
            // straight from list instead.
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
            // Rows are recycled: a row is inflated and its views cached in a ViewHolder only when
            // convertView is null, otherwise the holder stored in the tag is reused.
            if(convertView==null)
            {
                convertView=inflater.inflate(R.layout.recent_pnr,parent,false);
                viewHolder=new ViewHolder();
                viewHolder.pnr=(TextView)convertView.findViewById(R.id.pnr);
                viewHolder.delete=(RelativeLayout)convertView.findViewById(R.id.delete);
                viewHolder.delete.setTag(position);
                convertView.setTag(viewHolder);
            }
            else
            {
                viewHolder=(ViewHolder)convertView.getTag();
            }

            try {
                viewHolder.pnr.setText(list.get(position).pnr_number);
                // The delete listener is attached on every bind, so a recycled row always captures
                // the position it is currently showing.
                viewHolder.delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // deleteData's result is treated as a count of removed rows; the in-memory
                        // list changes only when it is above zero, keeping list and database in
                        // step. Example: deleting position 2 of 5 entries removes it from list and
                        // notifyDataSetChanged redraws the remaining 4 rows.
                        int delete = pnrDatabaseAdapter.deleteData(list.get(position).pnr_number);
                        if(delete > 0)
                        {
                            list.remove(position);
                            notifyDataSetChanged();
                            Toast.makeText(PNRStatus.this, "Deleted" ,Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }catch (Exception e){}

            return convertView;
        }
    }

    /**
     * Caches a row's views so getView avoids repeated findViewById calls on recycled rows.
     */
    class ViewHolder
    {
        TextView pnr;
        RelativeLayout delete;
    }

    /**
     * Only pnrSearch registers this activity as its click listener, so every click arriving here
     * is a search.
     */
    @Override
    public void onClick(View v) {
        onPnrSearchClicked();
    }

    /**
     * Validates the typed number before any network work: empty input and input shorter than 10
     * characters each show the shared dialog and stop, while longer input passes. A valid number
     * is saved to the recent database before the request starts, so it is recorded even if the
     * lookup fails. When CheckConnection reports no connection, this method neither saves nor
     * requests.
     */
    private void onPnrSearchClicked() {
        clickedOption =1;
        // The keyboard is hidden first so it does not cover the error dialog or progress dialog
        // that may follow.
        inputMethodManager.hideSoftInputFromWindow(pnrEditText.getWindowToken(), 0);
        no=pnrEditText.getText().toString();
        if(no.equals(""))
        {
            String msg = "Enter 10 digit PNR number first";
            dialog.setMessage(msg);
            dialog.show();
        }
        else if(no.length()<10)
        {
            String msg = "Enter 10 digit PNR number";
            dialog.setMessage(msg);
            dialog.show();
        }
        else if (CheckConnection.checkConnection(this))
        {
            pnrDatabaseAdapter.insertData(no);
            String url = "https://api.railwayapi.com/pnr_status/pnr/" + no + "/apikey/YOUR_API_KEY/";
            // Spaces in the entered number are removed from the URL, so a path segment like "123
            // 456" becomes "123456".
            if (url.contains(" "))
            {
                url = url.replaceAll(" ", "");
            }
            try {
                // A fresh task is made per lookup because an AsyncTask can be executed only once.
                dataTask = new GetDataJSON(url);
                dataTask.execute();
            } catch (Exception e) {
            }
        }
    }
    /**
     * Fetches the response body as text off the UI thread, using the URL given to the constructor
     * rather than execute's params. onPreExecute shows the progress dialog, and onPostExecute
     * dismisses it on each of its outcomes before or after showing a result.
     */
    class GetDataJSON extends AsyncTask<String,Void,String>
    {   private ProgressDialog progressDialog=new ProgressDialog(PNRStatus.this);
        String finalUrl;
        GetDataJSON(String finalUrl)
        {
            this.finalUrl=finalUrl;
        }
        @Override
        protected String doInBackground(String... params) {

            DefaultHttpClient httpclient = new DefaultHttpClient(new BasicHttpParams());
            HttpGet httpGet = new HttpGet(finalUrl);
            httpGet.setHeader("Content-type", "application/json");
            InputStream inputStream=null;
            String result=null;
            try {
                HttpResponse response = httpclient.execute(httpGet);
                HttpEntity entity = response.getEntity();
                inputStream = entity.getContent();
                // The body is decoded as UTF-8; the buffer size of 8 only changes how reads are
                // chunked, not the resulting text.
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"),8);
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null)
                {
                    sb.append(line + "\n");
                }
                result = sb.toString();

            } catch (Exception e) {
            }
            finally
            {
                // The stream is closed and the client shut down on both the success path and the
                // failure path. A failure while closing is ignored.
                try
                {if(inputStream != null)inputStream.close();}catch(Exception ignored){}
                httpclient.getConnectionManager().shutdown();

            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            progressDialog.setMessage("Please wait...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String result) {
            if(!isCancelled())
            {     if(result!=null)
            {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The status is read as the string field response_code; if it is missing,
                    // JSONException sends control to the no_response dialog. Only "200" goes on to
                    // parsing; "204", "410" and "404" each get their own message and any other
                    // code gets a generic one.
                    response_code=jsonObject.getString("response_code");
                    if(!response_code.equals("200"))
                    {
                        progressDialog.dismiss();
                        if(response_code.equals("204"))
                        {
                            String msg = "Its seems this time railway server is busy please try again later..";
                            dialog.setMessage(msg);
                            dialog.show();
                        }else if(response_code.equals("410"))
                        {
                            String msg = "PNR yet not generated";
                            dialog.setMessage(msg);
                            dialog.show();
                        }else if(response_code.equals("404"))
                        {
                            String msg = "Server not responding for this PNR number";
                            dialog.setMessage(msg);
                            dialog.show();
                        }else
                        {
                            dialog.setMessage("Something went wrong. check parameter and try again");
                            dialog.show();
                        }
                    }
                    else
                    {
                        // Cleared here because showList appends one entry per passenger; without
                        // this a second lookup would show the first lookup's passengers as well.
                        passenger.clear();
                        // showList fills the activity fields that are copied into the bundle
                        // below. If parsing stops part-way, it throws and nothing is shown.
                        showList(result);
                        Intent i =  new Intent(getBaseContext(),PNRStatusShow.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("train_name",train_name);
                        bundle.putString("train_num",train_num);
                        bundle.putString("pnr",pnr);
                        bundle.putString("failure_rate",failure_rate);
                        bundle.putString("doj",doj);
                        bundle.putString("chart_prepared",chart_prepared);
                        bundle.putString("class_",class_);
                        bundle.putString("total_passengers",total_passengers);
                        bundle.putString("from_station",from_station);
                        bundle.putString("boarding_point",boarding_point);
                        bundle.putString("to_station",to_station);
                        bundle.putString("reservation_upto",reservation_upto);
                        // The passenger list travels as a Serializable extra, and PNRStatusShow
                        // reads it back with getSerializable under the same "list" key.
                        bundle.putSerializable("list",passenger);
                        i.putExtras(bundle);
                        startActivity(i);
                        progressDialog.dismiss();
                    }
                } catch (JSONException e) {
                    // Malformed JSON, a missing field, or an exception rethrown by showList all
                    // end here with the same no_response message.
                    e.printStackTrace();
                    progressDialog.dismiss();
                    dialog.setMessage(getResources().getString(R.string.no_response));
                    dialog.show();
                }
            }else
            {   progressDialog.dismiss();
                dialog.setMessage(getResources().getString(R.string.no_response));
                dialog.show();
            }

            }
            else
            {
                progressDialog.dismiss();
            }
        }
    }


    /**
     * position comes straight from the ListView and matches the Adapter's getItemId, so it indexes
     * list directly.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        clickedOption = 2;
        clickedPosition=position;
        onPnrItemClicked(position);
    }

    /**
     * Unlike the search path, a lookup from the recent list does not insert the number into the
     * database again.
     */
    private void onPnrItemClicked(int position){
        if (CheckConnection.checkConnection(this))
        {
            String url = "https://api.railwayapi.com/pnr_status/pnr/" + list.get(position).pnr_number + "/apikey/YOUR_API_KEY/";
            if (url.contains(" "))
            {
                url = url.replaceAll(" ", "");
            }
            try {
                dataTask = new GetDataJSON(url);
                dataTask.execute();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Parses a 200 response into the activity fields and passenger list. Each station field, train
     * and journey_class is read as text and reparsed as its own JSONObject, so each must hold a
     * JSON object. Values are formatted as name-code; for example, a name "A" with code "B" gives
     * "A-B". Passengers are appended in array order, and an empty array adds none. Any missing key
     * throws, and the rethrow lets onPostExecute show the error dialog. Fields set before the
     * failure keep their new values.
     */
    protected void showList(String myJSON) throws JSONException
    {
        try {
            JSONObject jsonObject=new JSONObject(myJSON);
            response_code=jsonObject.getString("response_code");
            pnr = jsonObject.getString("pnr");
            doj = jsonObject.getString("doj");
            total_passengers=jsonObject.getString("total_passengers");
            chart_prepared = jsonObject.getString("chart_prepared");

            String from_stationJson = jsonObject.getString("from_station");
            JSONObject from_stationObject=new JSONObject(from_stationJson);
            String fromCode = from_stationObject.getString("code");
            String fromName = from_stationObject.getString("name");
            from_station=fromName+"-"+fromCode;

            String to_stationJson = jsonObject.getString("to_station");
            JSONObject to_stationObject=new JSONObject(to_stationJson);
            String toCode = to_stationObject.getString("code");
            String toName = to_stationObject.getString("name");
            to_station=toName+"-"+toCode;

            String boarding_pointJson = jsonObject.getString("boarding_point");
            JSONObject boarding_pointObject=new JSONObject(boarding_pointJson);
            String boardingCode = boarding_pointObject.getString("code");
            String boardingName = boarding_pointObject.getString("name");
            boarding_point=boardingName+"-"+boardingCode;

            String reservation_uptoJson = jsonObject.getString("reservation_upto");
            JSONObject reservation_uptoObject=new JSONObject(reservation_uptoJson);
            String reservationCode = reservation_uptoObject.getString("code");
            String reservationName = reservation_uptoObject.getString("name");
            reservation_upto=reservationName+"-"+reservationCode;

            String trainJson = jsonObject.getString("train");
            JSONObject trainObject=new JSONObject(trainJson);
            train_name = trainObject.getString("name");
            train_num = trainObject.getString("number");

            String journey_classJson = jsonObject.getString("journey_class");
            JSONObject journey_classObject=new JSONObject(journey_classJson);
            // Unlike the station values, the class string is built inline, in the same name-code
            // order.
            class_ = journey_classObject.getString("name")+"-"+journey_classObject.getString("code");

            JSONArray jsonArray=jsonObject.getJSONArray("passengers");
            for(int i=0 ;i<jsonArray.length();i++)
            {
                JSONObject passengerObject=jsonArray.getJSONObject(i);
                String no = passengerObject.getString("no");
                String booking_status = passengerObject.getString("booking_status");
                String current_status = passengerObject.getString("current_status");
                String coach_position = passengerObject.getString("coach_position");
                passenger.add(new PNRPassenger(no,booking_status,current_status,coach_position));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw e;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a task that is still running is cancelled, and cancel(true) also interrupts the
        // background thread. A cancelled task skips onPostExecute, so its dialog is dismissed here.
        if (dataTask != null && dataTask.getStatus() == AsyncTask.Status.RUNNING)
        {
            dataTask.cancel(true);
            dataTask.progressDialog.dismiss();
        }
    }
}
