/*
 * Tests the PNR search screen against RailwayApi, whose replies the tests shape through its fault
 * hook. The tests cover the booking shown for a known PNR, recent searches that list a PNR once
 * and delete it from screen and database, the messages for blank, short and unknown numbers, and
 * replies that are cut short or lack the boarding point.
 */
package com.soltarex.studio.ntes;

import static com.soltarex.studio.ntes.Screens.alert;
import static com.soltarex.studio.ntes.Screens.click;
import static com.soltarex.studio.ntes.Screens.follow;
import static com.soltarex.studio.ntes.Screens.open;
import static com.soltarex.studio.ntes.Screens.row;
import static com.soltarex.studio.ntes.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import railwayapi.RailwayApi;

@RunWith(RobolectricTestRunner.class)
public class PNRStatusTest {

    @Before
    public void startApi() {
        // startApi also sets fault back to identity, so an altered reply from one test cannot leak
        // into the next.
        Screens.startApi();
    }

    /**
     * Each call opens a fresh PNRStatus, types the number and clicks search. The test then waits
     * through follow or alert.
     */
    private PNRStatus search(String pnr) {
        PNRStatus screen = open(PNRStatus.class, new Intent());
        ((EditText) screen.findViewById(R.id.pnrEditText)).setText(pnr);
        click(screen, R.id.pnrSearch);
        return screen;
    }

    @Test
    public void pnrShowsItsBookingThenStaysInRecentSearchesUntilDeleted() {
        PNRStatusShow show = follow(search("2401234567"), PNRStatusShow.class);
        assertEquals("(12301) HOWRAH RAJDHANI EXPRESS", text(show, R.id.title));
        assertEquals("New Delhi-NDLS", text(show, R.id.bordingStation));
        assertEquals("20-12-2026", text(show, R.id.bordingDate));
        assertEquals("Second AC-2A", text(show, R.id.class_));
        ListView passengers = (ListView) show.findViewById(R.id.pnrListView);
        assertEquals(2, passengers.getAdapter().getCount());
        // Row 1 is the second of the two passengers.
        assertEquals("CNF/A1/13", text(row(passengers, 1), R.id.currentStatus));

        // Reopening the screen shows the recent-search table, since the search above stored the
        // PNR.
        PNRStatus again = open(PNRStatus.class, new Intent());
        assertEquals(View.VISIBLE, again.findViewById(R.id.table_layout).getVisibility());
        ListView recent = (ListView) again.findViewById(R.id.listView);
        View first = row(recent, 0);
        assertEquals("2401234567", text(first, R.id.pnr));
        first.findViewById(R.id.delete).performClick();
        assertEquals(0, recent.getAdapter().getCount());
        // deleteData returning 0 shows the delete click removed the database row as well as the
        // list entry.
        assertEquals(0, new PNRDatabaseAdapter(again).deleteData("2401234567"));
    }

    @Test
    public void aPnrSearchedTwiceIsListedOnce() {
        search("2409876543");
        search("2409876543");
        ListView recent = (ListView) open(PNRStatus.class, new Intent()).findViewById(R.id.listView);
        // The same PNR searched twice must be listed only once.
        assertEquals(1, recent.getAdapter().getCount());
    }

    @Test
    public void emptyShortAndUnknownPnrEachShowTheirMessage() {
        search("");
        assertEquals("Enter 10 digit PNR number first", alert());
        search("12345");
        assertEquals("Enter 10 digit PNR number", alert());
        // RailwayApi has no booking for this ten-digit number, so the screen reports the server
        // message.
        search("9999999999");
        assertEquals("Server not responding for this PNR number", alert());
    }

    @Test
    public void aReplyCutShortOrWithoutItsBoardingPointShowsNoStatus() {
        // This whole reply is followed to its screen before any fault is set, so only the later
        // searches get altered replies.
        follow(search("2401234567"), PNRStatusShow.class);
        // With each reply cut to half its length, the screen must show no_response.
        Screens.cutShort();
        PNRStatus cut = search("2401234567");
        assertEquals(cut.getString(R.string.no_response), alert());
        // The regex removes the boarding_point object and its trailing comma. The [^}]* part means
        // the object must contain no nested braces.
        RailwayApi.fault = reply -> reply.replaceFirst("\"boarding_point\":\\{[^}]*\\},", "");
        PNRStatus partial = search("2405550001");
        assertEquals(partial.getString(R.string.no_response), alert());
        // No screen was started for the reply without a boarding point.
        assertNull(shadowOf(partial).getNextStartedActivity());
    }
}
