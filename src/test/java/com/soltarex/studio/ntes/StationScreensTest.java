package com.soltarex.studio.ntes;

import static com.soltarex.studio.ntes.Screens.alert;
import static com.soltarex.studio.ntes.Screens.click;
import static com.soltarex.studio.ntes.Screens.follow;
import static com.soltarex.studio.ntes.Screens.open;
import static com.soltarex.studio.ntes.Screens.row;
import static com.soltarex.studio.ntes.Screens.text;
import static com.soltarex.studio.ntes.Screens.title;
import static com.soltarex.studio.ntes.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import java.time.Clock;
import java.time.LocalDate;
import java.time.ZoneId;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import railwayapi.RailwayApi;

@RunWith(RobolectricTestRunner.class)
public class StationScreensTest {

    @Before
    public void startApi() {
        Screens.startApi();
    }

    @After
    public void resetClock() {
        // clock is static and shared by the whole JVM, so a fixed time left behind by one test
        // would shift the arrival and live replies of every later test.
        RailwayApi.clock = Clock.systemDefaultZone();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static ListView filledList(Activity screen) {
        ListView list = (ListView) screen.findViewById(R.id.listView);
        // Results reach the list only after the search click, so rows are read once the adapter
        // holds at least one.
        waitFor(() -> list.getAdapter().getCount() > 0);
        return list;
    }

    private static <T extends Activity> T tap(Activity screen, ListView list, int position, Class<T> next) {
        // Passes the position as both the position and the row id, then returns the activity the
        // click started, cast to next.
        list.performItemClick(row(list, position), position, position);
        return follow(screen, next);
    }

    private static TrainsArrivalShow trainsDueAtKanpurAt8pm() {
        // Fixes the server's clock at 20:00 today in the default zone, so the arrival search
        // counts trains from then on. The Howrah Rajdhani is 25 minutes late on its 21:50 arrival,
        // so it is due at 22:15 and is the one row expected.
        RailwayApi.clock = Clock.fixed(LocalDate.now().atTime(20, 0).atZone(ZoneId.systemDefault()).toInstant(), ZoneId.systemDefault());
        TrainsArrival arrival = open(TrainsArrival.class, new Intent());
        type(arrival, R.id.stationCode, "CNB");
        click(arrival, R.id.search);
        return follow(arrival, TrainsArrivalShow.class);
    }

    @Test
    public void mobileSiteLoadsTheUrlUnderItsTitle() {
        Intent intent = new Intent().putExtra("title", "Mobile Site").putExtra("url", "http://enquiry.indianrail.gov.in/mntes/");
        MobileSite site = open(MobileSite.class, intent);
        assertEquals("Mobile Site", title(site));
        assertEquals("http://enquiry.indianrail.gov.in/mntes/", shadowOf((WebView) site.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void trainsBetweenTwoStationsAreListedAndATapReachesLiveStatus() {
        TrainBetweenStation between = open(TrainBetweenStation.class, new Intent());
        type(between, R.id.source, "NDLS");
        type(between, R.id.dest, "CNB");
        // Months count from 0 here, so 2026, 11, 21 is 21 December 2026.
        between.dateSetListener.onDateSet(null, 2026, 11, 21);
        click(between, R.id.search);
        ListView trains = filledList(between);
        assertEquals(2, trains.getAdapter().getCount());
        assertEquals("Lucknow Shatabdi Express(12004)", text(row(trains, 0), R.id.trainName));
        assertEquals("New Delhi 16:55 - Kanpur Central 21:50", text(row(trains, 1), R.id.stations));

        // Tapping the Rajdhani row opens the train menu, and the menu's first entry carries that
        // train on to LiveTrainStatus, which is why the number shown is 12301.
        DialogActivity menu = tap(between, trains, 1, DialogActivity.class);
        LiveTrainStatus live = tap(menu, (ListView) menu.findViewById(R.id.listView), 0, LiveTrainStatus.class);
        assertEquals("12301-Howrah Rajdhani Express", text(live, R.id.trainName));
    }

    @Test
    public void trainsDueAtAStationAreListedAndATapReachesTheTrainsMenu() {
        TrainsArrivalShow show = trainsDueAtKanpurAt8pm();
        ListView trains = filledList(show);
        assertEquals(1, trains.getAdapter().getCount());
        assertEquals("Howrah Rajdhani Express(12301)", text(row(trains, 0), R.id.trainName));
        // ACT ARR is the scheduled arrival plus the delay, 21:50 plus 25 minutes. DLY DEP is that
        // 25-minute delay written as hours and minutes, 00:25.
        assertEquals("ACT ARR - 22:15", text(row(trains, 0), R.id.destnation));
        assertEquals("DLY DEP - 00:25", text(row(trains, 0), R.id.delaydep));
        tap(show, trains, 0, DialogActivity.class);
    }

    @Test
    public void cancelledAndRescheduledTrainsOfADateAreListed() {
        CancelRescheduleDiverted screen = open(CancelRescheduleDiverted.class, new Intent());
        click(screen, R.id.cancelled);
        CancelledTrain cancelled = follow(screen, CancelledTrain.class);
        assertTrue(text(cancelled, R.id.dateText).startsWith("SET DATE- "));
        cancelled.dateSetListener.onDateSet(null, 2026, 11, 24);
        click(cancelled, R.id.search);
        ListView cancelledTrains = filledList(follow(cancelled, CancelledTrainShow.class));
        assertEquals(2, cancelledTrains.getAdapter().getCount());
        assertEquals("Kashi Vishwanath Express(14258)", text(row(cancelledTrains, 0), R.id.trainName));
        assertEquals("Varanasi Junction-BSB", text(row(cancelledTrains, 0), R.id.destinationName));

        // The first screen also searches by a date of its own: for 26 December it fills its own
        // list with rescheduled trains instead of opening another activity.
        screen.dateSetListener.onDateSet(null, 2026, 11, 26);
        click(screen, R.id.search);
        ListView rescheduled = filledList(screen);
        assertEquals(2, rescheduled.getAdapter().getCount());
        assertEquals("Howrah Rajdhani Express(12301)", text(row(rescheduled, 0), R.id.trainName));
        assertEquals("RESCHEDULED TIME - 19:25", text(row(rescheduled, 0), R.id.rechdtime));
        assertEquals("TIME DIFFERENCE - 02:30", text(row(rescheduled, 0), R.id.time_diff));
    }

    @Test
    public void aReplyCutShortShowsNoReplyOnEachStationScreen() {
        // Both lists are filled from good replies first, so there are rows to tap once the replies
        // are cut short.
        ListView arrivals = filledList(trainsDueAtKanpurAt8pm());
        CancelledTrain cancelled = open(CancelledTrain.class, new Intent());
        cancelled.dateSetListener.onDateSet(null, 2026, 11, 24);
        click(cancelled, R.id.search);
        ListView cancelledTrains = filledList(follow(cancelled, CancelledTrainShow.class));
        String noReply = cancelled.getString(R.string.no_response);

        // From here on, every request gets a cut reply. A fresh search and a row tap on each list
        // must each end in the no_response alert.
        Screens.cutShort();
        click(cancelled, R.id.search);
        assertEquals(noReply, alert());
        cancelledTrains.performItemClick(row(cancelledTrains, 0), 0, 0);
        assertEquals(noReply, alert());
        arrivals.performItemClick(row(arrivals, 0), 0, 0);
        assertEquals(noReply, alert());
    }

    @Test
    public void nameToCodeFindsACodeByPartOfANameAndANameByItsCode() {
        MoreOption more = open(MoreOption.class, new Intent());
        // Calls the menu's click handler directly with a null View. The two handlers open
        // NameToCode in its two modes.
        more.nameToCode(null);
        NameToCode byName = follow(more, NameToCode.class);
        assertEquals("Station Name To Code", title(byName));
        type(byName, R.id.station, "kanpur");
        click(byName, R.id.search);
        assertEquals("Kanpur Central - CNB", text(row(filledList(byName), 0), R.id.stationName));

        more.codeToName(null);
        NameToCode byCode = follow(more, NameToCode.class);
        type(byCode, R.id.station, "HWH");
        click(byCode, R.id.search);
        assertEquals("Howrah Junction - HWH", text(row(filledList(byCode), 0), R.id.stationName));
    }

    @Test
    public void anEmptyFieldShowsItsMessageInEachSearchScreen() {
        click(open(TrainBetweenStation.class, new Intent()), R.id.search);
        assertEquals("Enter source and destination station codes first", alert());
        click(open(TrainsArrival.class, new Intent()), R.id.search);
        assertEquals("Enter station code first", alert());
        click(open(NameToCode.class, new Intent().putExtra("option", 1)), R.id.search);
        assertEquals("Enter station name first", alert());
    }
}
