/*
 * Home screen fragment of twelve tiles, each of which opens another screen when tapped.
 * onViewCreated finds the tiles and routes all their clicks to onClick, which picks the target by
 * view id. Four tiles open SearchTrain with a different "activityName" extra, four open MobileSite
 * with a "url" and "title" to load, and four start an activity with no extras.
 */
package com.soltarex.studio.ntes;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class Home extends Fragment implements View.OnClickListener {
    LinearLayout ticketBooking, mobileSite, runningStatus, fareEnquiry, seatAvailability, pnrStatus, trainBetween, liveStation, foodOrdering, cancelled, trainSchedule, moreOption;
    Bundle bundle;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        bundle = new Bundle();
        // Only the layout is inflated here. The tiles are looked up in onViewCreated, once the
        // view exists.
        return inflater.inflate(R.layout.home, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every id must exist in the home layout. A missing one leaves its field null, and its
        // setOnClickListener call further down throws.
        runningStatus = (LinearLayout) view.findViewById(R.id.runningStatus);
        fareEnquiry = (LinearLayout) view.findViewById(R.id.fareEnquiry);
        trainSchedule = (LinearLayout) view.findViewById(R.id.trainSchedule);
        seatAvailability = (LinearLayout) view.findViewById(R.id.seatAvailability);
        pnrStatus = (LinearLayout) view.findViewById(R.id.pnrStatus);
        trainBetween = (LinearLayout) view.findViewById(R.id.trainBetween);
        liveStation = (LinearLayout) view.findViewById(R.id.liveStation);
        ticketBooking = (LinearLayout) view.findViewById(R.id.ticketBooking);
        foodOrdering = (LinearLayout) view.findViewById(R.id.foodOrdering);
        cancelled = (LinearLayout) view.findViewById(R.id.cancelledRescheduled);
        mobileSite = (LinearLayout) view.findViewById(R.id.mobileSite);
        moreOption = (LinearLayout) view.findViewById(R.id.moreOption);
        runningStatus.setOnClickListener(this);
        fareEnquiry.setOnClickListener(this);
        trainSchedule.setOnClickListener(this);
        seatAvailability.setOnClickListener(this);
        pnrStatus.setOnClickListener(this);
        trainBetween.setOnClickListener(this);
        liveStation.setOnClickListener(this);
        ticketBooking.setOnClickListener(this);
        foodOrdering.setOnClickListener(this);
        cancelled.setOnClickListener(this);
        mobileSite.setOnClickListener(this);
        moreOption.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent i;
        String url;
        // A fresh Bundle on each click keeps one tile's extras out of the next intent.
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            // These four cases open the same SearchTrain screen and differ only in the
            // activityName string placed in the extras.
            case R.id.runningStatus:
                i=new Intent(getActivity(), SearchTrain.class);
                bundle.putString("activityName","live Train Running Status");
                i.putExtras(bundle);
                startActivity(i);
                break;
            case R.id.fareEnquiry:
                i=new Intent(getActivity(), SearchTrain.class);
                bundle.putString("activityName","Fare Enquiry");
                i.putExtras(bundle);
                startActivity(i);
                break;
            case R.id.trainSchedule:
                i=new Intent(getActivity(), SearchTrain.class);
                bundle.putString("activityName","Train Route");
                i.putExtras(bundle);
                startActivity(i);
                break;
            case R.id.seatAvailability:
                i=new Intent(getActivity(), SearchTrain.class);
                bundle.putString("activityName","Seat Availability");
                i.putExtras(bundle);
                startActivity(i);
                break;
            case R.id.pnrStatus:
                // MobileSite receives the page address under "url" and the toolbar text under
                // "title".
                i=new Intent(getActivity(),MobileSite.class);
                url="http://www.indianrail.gov.in/enquiry/PnrEnquiry.html";
                bundle.putString("url",url);
                bundle.putString("title","PNR Status");
                i.putExtras(bundle);
                startActivity(i);
                break;
            case R.id.trainBetween:
                // These direct launches pass no extras.
                startActivity(new Intent(getActivity(),TrainBetweenStation.class));
                break;
            case R.id.liveStation:
                startActivity(new Intent(getActivity(),TrainsArrival.class));
                break;
            case R.id.ticketBooking:
                i=new Intent(getActivity(),MobileSite.class);
                url="https://www.irctc.co.in/eticketing/loginHome.jsf";
                bundle.putString("title","IRCTC");
                bundle.putString("url",url);
                i.putExtras(bundle);
                startActivity(i);
                break;
            case R.id.foodOrdering:
                i=new Intent(getActivity(),MobileSite.class);
                String p_name="Alex";
                String p_token="YOUR_TOKEN";
                String p_source="app";
                // Query values are joined in without escaping, so they must not contain characters
                // such as & or = that would split the query.
                url="http://omitra.in/services/FoodOnPnr.html?p_name="+p_name+"&p_token="+p_token+"&p_source="+p_source;
                bundle.putString("url",url);
                bundle.putString("title","Food Ordering");
                i.putExtras(bundle);
                startActivity(i);
                break;
            case R.id.cancelledRescheduled:
                startActivity(new Intent(getActivity(),CancelRescheduleDiverted.class));
                break;
            case R.id.mobileSite:
                i=new Intent(getActivity(),MobileSite.class);
                url="http://enquiry.indianrail.gov.in/mntes/";
                bundle.putString("url",url);
                bundle.putString("title","Mobile Site");
                i.putExtras(bundle);
                startActivity(i);
                break;
            // A click on any other view id matches no case and does nothing.
            case R.id.moreOption:
                startActivity(new Intent(getActivity(),MoreOption.class));
                break;
        }
    }
}
