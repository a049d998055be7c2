/*
 * Turns one train-route reply into static fields that the screens share, so whoever reads them
 * sees only what the latest prepareList call left. The train's name and number come from the
 * nested train object. Classes marked "Y" are joined into one code string. Each route entry
 * becomes a RouteDetails built from its own fields and its nested station object, in reply order.
 * prepareList must run before these fields are read, as TrainRoute does before it builds its list.
 */
package com.soltarex.studio.ntes;

import java.util.ArrayList;

import my_list.RouteDetails;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The train that the screens work on, read from a route reply. Each prepareList call replaces what
 * an earlier call left.
 */
public class Train {
    public static String trainName = "";
    public static String trainNumber = "";
    /**
     * Codes of the classes marked available, joined with commas, e.g. "1A,2A,SL".
     */
    public static String classAvailable = "";
    public static ArrayList<RouteDetails> routeDetails = new ArrayList<>();

    /**
     * The fields are reset before parsing. A reply that fails part-way therefore keeps the values
     * parsed before the failure and the empty defaults after it, and the JSONException is only
     * printed.
     */
    public static void prepareList(String jsonResult) {
        trainName = "";
        trainNumber = "";
        classAvailable = "";
        routeDetails = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(jsonResult);
            // The train member is read as text and parsed as an object of its own, and the same is
            // done for each stop's station member below.
            JSONObject train = new JSONObject(jsonObject.getString("train"));
            trainName = train.getString("name");
            trainNumber = train.getString("number");

            JSONArray classes = train.getJSONArray("classes");
            ArrayList<String> codes = new ArrayList<>();
            for (int i = 0; i < classes.length(); i++) {
                JSONObject object = classes.getJSONObject(i);
                // Only an exact "Y" counts. If no class matches, String.join over the empty list
                // leaves classAvailable as "".
                if (object.getString("available").equals("Y")) {
                    codes.add(object.getString("code"));
                }
            }
            classAvailable = String.join(",", codes);

            JSONArray route = jsonObject.getJSONArray("route");
            for (int i = 0; i < route.length(); i++) {
                JSONObject object = route.getJSONObject(i);
                JSONObject station = new JSONObject(object.getString("station"));
                // Only lat and lng use optString, so a stop without them gets empty strings. Any
                // other missing field throws and stops the loop, which keeps the stops added
                // before it.
                routeDetails.add(new RouteDetails(object.getString("no"), object.getString("distance"), object.getString("day"),
                        object.getString("halt"), station.getString("code"), station.getString("name"),
                        station.optString("lat"), station.optString("lng"), object.getString("scharr"), object.getString("schdep")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
