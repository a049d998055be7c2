/*
 * Robolectric tests of the home screen's navigation. Each tile click and each menu item must start
 * the expected activity, and where a tile passes a string extra its key and value are checked too.
 * The started intents are read one at a time from the activity's shadow.
 */
package com.soltarex.studio.ntes;

import static com.soltarex.studio.ntes.Screens.open;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void eachTileStartsItsScreenWithItsExtras() {
        MainActivity main = open(MainActivity.class, new Intent());
        // Each row holds the view id, the activity expected, and the extra key and value to check.
        // A null key means the tile's extra is not checked.
        Object[][] tiles = {
                {R.id.runningStatus, SearchTrain.class, "activityName", "live Train Running Status"},
                {R.id.fareEnquiry, SearchTrain.class, "activityName", "Fare Enquiry"},
                {R.id.trainSchedule, SearchTrain.class, "activityName", "Train Route"},
                {R.id.seatAvailability, SearchTrain.class, "activityName", "Seat Availability"},
                {R.id.pnrStatus, MobileSite.class, "title", "PNR Status"},
                {R.id.trainBetween, TrainBetweenStation.class, null, null},
                {R.id.liveStation, TrainsArrival.class, null, null},
                {R.id.ticketBooking, MobileSite.class, "title", "IRCTC"},
                {R.id.foodOrdering, MobileSite.class, "title", "Food Ordering"},
                {R.id.cancelledRescheduled, CancelRescheduleDiverted.class, null, null},
                {R.id.mobileSite, MobileSite.class, "title", "Mobile Site"},
                {R.id.moreOption, MoreOption.class, null, null},
        };
        for (Object[] tile : tiles) {
            main.findViewById((Integer) tile[0]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass checks only the
            // intent started by its own click.
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) tile[1]).getName(), next.getComponent().getClassName());
            // Rows with a null key check only which activity was started.
            if (tile[2] != null) {
                assertEquals(tile[3], next.getStringExtra((String) tile[2]));
            }
        }
    }

    @Test
    public void menuOpensPnrStatusAndComplain() {
        MainActivity main = open(MainActivity.class, new Intent());
        shadowOf(main).clickMenuItem(R.id.pnr_status);
        assertEquals(PNRStatus.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        shadowOf(main).clickMenuItem(R.id.complain);
        Intent complain = shadowOf(main).getNextStartedActivity();
        assertEquals(Complain.class.getName(), complain.getComponent().getClassName());
        // Opening Complain with the intent the menu started checks that the screen sets up from
        // that intent without throwing.
        open(Complain.class, complain);
    }
}
