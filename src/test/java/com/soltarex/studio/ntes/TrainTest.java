package com.soltarex.studio.ntes;

import static com.soltarex.studio.ntes.Screens.alert;
import static com.soltarex.studio.ntes.Screens.click;
import static com.soltarex.studio.ntes.Screens.extra;
import static com.soltarex.studio.ntes.Screens.open;
import static com.soltarex.studio.ntes.Screens.route;
import static com.soltarex.studio.ntes.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TrainTest {

    @Before
    public void startApi() {
        Screens.startApi();
    }

    private static String item(FareEnquiry screen, int spinner, int position) {
        // Builds the spinner's row view at the position and reads its stationName text, which
        // class rows use as well as station rows.
        Spinner s = (Spinner) screen.findViewById(spinner);
        return text(s.getAdapter().getView(position, null, s), R.id.stationName);
    }

    private static int count(FareEnquiry screen, int spinner) {
        return ((Spinner) screen.findViewById(spinner)).getAdapter().getCount();
    }

    @Test
    public void aRouteGivesItsNamesClassesAndStopsInOrderAndReplacesTheLastOne() {
        FareEnquiry rajdhani = open(FareEnquiry.class, extra("jsonResult", route("12301")));
        assertEquals("12301-Howrah Rajdhani Express", text(rajdhani, R.id.trainName));
        // Train.classAvailable is static, so it holds the classes of whichever route was opened
        // last; the second screen below replaces it with CC.
        assertEquals("1A,2A,3A", Train.classAvailable);
        assertEquals(3, count(rajdhani, R.id.class_code));
        assertEquals("CLASS-3A", item(rajdhani, R.id.class_code, 2));
        assertEquals("New Delhi-NDLS", item(rajdhani, R.id.source, 0));
        assertEquals("Allahabad Junction-ALD", item(rajdhani, R.id.source, 2));
        assertEquals("Howrah Junction-HWH", item(rajdhani, R.id.dest, 0));

        FareEnquiry shatabdi = open(FareEnquiry.class, extra("jsonResult", route("12004")));
        assertEquals("12004-Lucknow Shatabdi Express", text(shatabdi, R.id.trainName));
        assertEquals("CC", Train.classAvailable);
        assertEquals(4, count(shatabdi, R.id.source));
        assertEquals("New Delhi - Lucknow Charbagh", text(shatabdi, R.id.source1));
        assertTrue(text(shatabdi, R.id.dateText).matches("\\d+/\\d+/\\d{4}"));
    }

    @Test
    public void helpBoxShowsTheScreensHelp() {
        SeatAvailability screen = open(SeatAvailability.class, extra("jsonResult", route("12301")));
        assertTrue(text(screen, R.id.dateText).matches("\\d+/\\d+/\\d{4}"));
        shadowOf(screen).clickMenuItem(R.id.help_box);
        assertTrue(alert().startsWith("For Checking Seat Availability in train"));
    }

    @Test
    public void aClassTheTrainLacksAndADayItDoesNotRunShowTheirMessages() {
        // no class marked available: FareEnquiry offers its fixed list, whose first class is SL
        FareEnquiry fare = open(FareEnquiry.class, extra("jsonResult", route("12004").replace("\"Y\"", "\"N\"")));
        click(fare, R.id.search);
        assertEquals(fare.getString(R.string.responseCode211), alert());

        LiveTrainStatus live = open(LiveTrainStatus.class, extra("jsonResult", route("14258")));
        live.dateSetListener.onDateSet(null, 2026, 11, 22); // a Tuesday
        click(live, R.id.liveStatus);
        assertEquals(live.getString(R.string.responseCode210), alert());
    }

    @Test
    public void aRouteWithoutStopsClosesTheScreenWithAMessage() {
        // The greedy pattern runs to the last closing bracket, which ends the route array because
        // route is the last key written into the reply.
        String noStops = route("12301").replaceFirst("\"route\":\\[.*\\]", "\"route\":[]");
        FareEnquiry fare = open(FareEnquiry.class, extra("jsonResult", noStops));
        // The screen closes straight from the empty route, with no search clicked, and shows the
        // no_response text as a toast.
        assertTrue(fare.isFinishing());
        assertEquals(fare.getString(R.string.no_response), ShadowToast.getTextOfLatestToast());
        assertTrue(open(SeatAvailability.class, extra("jsonResult", noStops)).isFinishing());
    }

    @Test
    public void aReplyCutShortShowsNoReplyOnEachSearch() {
        String route = route("12301");
        // All three screens are opened with the full route before replies are cut, so only their
        // searches get cut replies.
        FareEnquiry fare = open(FareEnquiry.class, extra("jsonResult", route));
        LiveTrainStatus live = open(LiveTrainStatus.class, extra("jsonResult", route));
        SeatAvailability seats = open(SeatAvailability.class, extra("jsonResult", route));
        String noReply = fare.getString(R.string.no_response);
        Screens.cutShort();
        click(fare, R.id.search);
        assertEquals(noReply, alert());
        click(live, R.id.liveStatus);
        assertEquals(noReply, alert());
        click(seats, R.id.seatAvailabilitySarch);
        assertEquals(noReply, alert());
    }
}
