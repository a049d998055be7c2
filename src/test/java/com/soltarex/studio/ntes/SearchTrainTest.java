/*
 * Tests the four search flows that start from a train number. The flows are live status, fare,
 * route and seat availability, and each is run against RailwayApi with its clock and network state
 * controlled. Each test types a number, follows the started screens and checks the values shown.
 * Further tests cover recent searches, a device that has only wifi, and the messages for a blank
 * or unknown number.
 */
package com.soltarex.studio.ntes;

import static com.soltarex.studio.ntes.Screens.alert;
import static com.soltarex.studio.ntes.Screens.click;
import static com.soltarex.studio.ntes.Screens.extra;
import static com.soltarex.studio.ntes.Screens.follow;
import static com.soltarex.studio.ntes.Screens.open;
import static com.soltarex.studio.ntes.Screens.row;
import static com.soltarex.studio.ntes.Screens.text;
import static com.soltarex.studio.ntes.Screens.title;
import static com.soltarex.studio.ntes.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import java.time.Clock;
import java.time.LocalDate;
import java.time.ZoneId;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import railwayapi.RailwayApi;

@RunWith(RobolectricTestRunner.class)
public class SearchTrainTest {

    /**
     * startApi also resets the reply fault, so every test starts with whole replies.
     */
    @Before
    public void startApi() {
        Screens.startApi();
    }

    @After
    public void resetClock() {
        // A test that fixes the clock would otherwise leave it fixed for the tests after it.
        RailwayApi.clock = Clock.systemDefaultZone();
    }

    /**
     * Opens SearchTrain with the flow name as its activityName extra, then types the number and
     * clicks search. The name chooses which screen follow expects next.
     */
    private static SearchTrain search(String activityName, String number) {
        SearchTrain screen = open(SearchTrain.class, extra("activityName", activityName));
        ((EditText) screen.findViewById(R.id.trainNumber)).setText(number);
        click(screen, R.id.search);
        return screen;
    }

    @Test
    public void liveStatusShowsThePickedStationsTimesDelayAndPosition() {
        // The clock is fixed at 21:00 today so that the running position is the same on every run.
        // At that time the train is shown as departed from New Delhi and due at Kanpur.
        RailwayApi.clock = Clock.fixed(LocalDate.now().atTime(21, 0).atZone(ZoneId.systemDefault()).toInstant(), ZoneId.systemDefault());
        LiveTrainStatus live = follow(search("live Train Running Status", "12301"), LiveTrainStatus.class);
        assertTrue(text(live, R.id.dateText).matches("\\d+/\\d+/\\d{4}"));
        ((Spinner) live.findViewById(R.id.source)).setSelection(1);
        click(live, R.id.liveStatus);
        View status = follow(live, LiveTrainStatusShow.class).findViewById(R.id.container);
        waitFor(() -> status.findViewById(R.id.stationName) != null);
        assertEquals("Kanpur Central (CNB)", text(status, R.id.stationName));
        assertEquals("21:50", text(status, R.id.schdArr));
        assertEquals("22:15", text(status, R.id.destnation));
        // Kanpur's departure of 22:15 against its scheduled arrival of 21:50 is the 25 minutes the
        // delay shows.
        assertEquals("25 Minute", text(status, R.id.delay));
        assertEquals("Train departed from New Delhi at 17:20, 25 minutes late", text(status, R.id.currentPosition));
    }

    @Test
    public void fareEnquiryShowsTheFareForTheStopsClassAndAge() {
        // Destination index 3 is checked as Kanpur Central, and age 65 brings in the senior fare.
        FareEnquiry fare = follow(search("Fare Enquiry", "12301"), FareEnquiry.class);
        ((Spinner) fare.findViewById(R.id.dest)).setSelection(3);
        ((EditText) fare.findViewById(R.id.age)).setText("65");
        click(fare, R.id.search);
        FareEnquiryShow show = follow(fare, FareEnquiryShow.class);
        assertEquals("(CNB) Kanpur Central", text(show, R.id.to));
        // 440 km in 1A at 3.60 a km, 60 percent for a senior citizen
        assertEquals("950/-", text(show, R.id.fare));
        assertEquals("(GN)General", text(show, R.id.quota));
    }

    @Test
    public void trainRouteListsEveryStopInOrder() {
        TrainRoute route = follow(search("Train Route", "12301"), TrainRoute.class);
        assertEquals("(12301) Howrah Rajdhani Express", title(route));
        ListView stops = (ListView) route.findViewById(R.id.listView);
        // The route has five stops. Row 1 is Kanpur, 440 distance from the start.
        assertEquals(5, stops.getAdapter().getCount());
        View kanpur = row(stops, 1);
        assertEquals("Kanpur Central (CNB)", text(kanpur, R.id.stationName));
        assertEquals("21:50", text(kanpur, R.id.scharr));
        assertEquals("440", text(kanpur, R.id.distance));
        // The last stop's departure shows "Destination" in place of a time.
        assertEquals("Destination", text(row(stops, 4), R.id.schdep));
    }

    @Test
    public void seatAvailabilityListsSeatsLeftAfterBookings() {
        SeatAvailability seats = follow(search("Seat Availability", "12301"), SeatAvailability.class);
        // The month is zero-based, so 11 is December and the first row reads "20-12-2026".
        seats.dateSetListener.onDateSet(null, 2026, 11, 20);
        ((Spinner) seats.findViewById(R.id.class_code)).setSelection(1);
        click(seats, R.id.seatAvailabilitySarch);
        SeatAvailabilityShow show = follow(seats, SeatAvailabilityShow.class);
        assertEquals("(2A) Second AC", text(show, R.id.classes));
        ListView days = (ListView) show.findViewById(R.id.listView);
        // Six dates are listed, starting from the date picked.
        assertEquals(6, days.getAdapter().getCount());
        // ten seats, three of them booked on the 20th
        assertEquals("20-12-2026 - AVAILABLE 7", text(row(days, 0), R.id.stationName));
        // The 21st has no bookings, so all ten seats are shown as available.
        assertEquals("21-12-2026 - AVAILABLE 10", text(row(days, 1), R.id.stationName));
    }

    @Test
    public void aSearchedTrainIsListedOnceReopensItsScreenAndIsDeleted() {
        follow(search("Train Route", "12301"), TrainRoute.class);
        // The second search for the same number must not add a second recent row.
        follow(search("Train Route", "12301"), TrainRoute.class);
        SearchTrain screen = open(SearchTrain.class, extra("activityName", "Train Route"));
        ListView recent = (ListView) screen.findViewById(R.id.listView);
        assertEquals(1, recent.getAdapter().getCount());
        View first = row(recent, 0);
        assertEquals("Howrah Rajdhani Express(12301)", text(first, R.id.trainName));
        assertEquals("New Delhi - Howrah Junction", text(first, R.id.stations));

        // Tapping a recent row reopens TrainRoute from the stored reply, which still holds number
        // 12301.
        recent.performItemClick(first, 0, 0);
        Intent reopened = shadowOf(screen).getNextStartedActivity();
        assertEquals(TrainRoute.class.getName(), reopened.getComponent().getClassName());
        assertTrue(reopened.getStringExtra("jsonResult").contains("\"number\":\"12301\""));

        first.findViewById(R.id.delete).performClick();
        assertEquals(0, recent.getAdapter().getCount());
        // getAllData being empty shows the delete removed the database row as well as the list
        // entry.
        assertEquals(0, new DatabaseAdapter(screen).getAllData().size());
    }

    @Test
    public void aDeviceWithWifiAndNoMobileRadioSearches() {
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE));
        // The mobile network info is null and only wifi is connected. Reaching TrainRoute shows
        // that a search still goes through in that state.
        network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        follow(search("Train Route", "12301"), TrainRoute.class);
    }

    @Test
    public void anEmptyAndAnUnknownTrainNumberShowTheirMessages() {
        search("Fare Enquiry", "");
        assertEquals("Enter train number first", alert());
        SearchTrain unknown = search("Fare Enquiry", "99999");
        // RailwayApi does not know 99999, so the screen shows its responseCode404 message.
        assertEquals(unknown.getString(R.string.responseCode404), alert());
    }
}
