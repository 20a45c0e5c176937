/*
 * Turns the fragment's coordinates into a constituency and a city type in the background. It also
 * refreshes the current user and appends the coordinates to the user's locationsArray. Each step
 * has its own try, so one failure does not stop the rest. On the main thread, onPostExecute then
 * either opens the dashboard and finishes the host or calls handleLocationFailure.
 */
package com.talrirex.mygap.Startup;

import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import com.talrirex.mygap.model.AppHelper;
import com.talrirex.mygap.model.Constituency;
import com.talrirex.mygap.model.Logger;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class LocationLookupTask extends AsyncTask<Void, Void, Void> {

    final LocationFragment fragment;

    public LocationLookupTask(LocationFragment screen) {
        super();
        this.fragment = screen;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            Logger.log(LocationFragment.TAG, Double.toString(fragment.latitude) + "," + Double.toString(fragment.longitude));
            Logger.log("jan", "10");
            // A ParseException leaves constituency at its previous value, which may be null.
            AppHelper.constituency = Constituency.fromLocation(
                    fragment.latitude, fragment.longitude);
            Logger.log("jan", "11");
        } catch (ParseException e) {
            Logger.logError(e);
            Logger.log("jan", "12  " + e.getLocalizedMessage());
        }

        // Uses the AppHelper coordinates, which useLastLocation set to the same values as the
        // fragment's.
        Geocoder gcd = new Geocoder(fragment.activity, Locale.getDefault());
        String city = "";
        try {
            List<Address> listAddresses = gcd.getFromLocation(AppHelper.latitude, AppHelper.longitude, 1);
            // Only the first address is used. A null locality makes toLowerCase throw after city
            // is already null; the catch swallows it, and the null checks below then pick OTHER.
            if(listAddresses.size() >=1){
                city = listAddresses.get(0).getLocality();
                city = city.toLowerCase();
            }
        } catch (Exception e) {
          e.printStackTrace();
        }

        try {
            Logger.log("city", city);

            // Mumbai must match exactly, ignoring case, while Delhi matches as a substring, so
            // "new delhi" gives DELHI.
            if (city != null && city.equalsIgnoreCase("mumbai")) {
                // Overwrites the looked-up constituency's id and name with these fixed values.
                AppHelper.constituency.setId("y2VugBQoEQ");
                AppHelper.constituency.setName("other");
                LocationFragment.currentCity = CityType.MUMBAI;
            } else if (city != null && city.contains("delhi")) {
                LocationFragment.currentCity = CityType.DELHI;
            } else {
                LocationFragment.currentCity = CityType.OTHER;
            }
        } catch (Exception e) {
           // Reached when constituency is null while Mumbai is matched.
           LocationFragment.currentCity = CityType.MUMBAI;
        }

        Logger.log("city", LocationFragment.currentCity.toString());


        try {
            Logger.log("jan", "12");
            // Loads the user's data before it is changed and saved below.
            AppHelper.user.fetchIfNeeded();
            Logger.log("jan", "13");
        } catch (Exception e) {
            Logger.log("jan", "14   " + e.getLocalizedMessage());
        }

        try {
            Logger.log("mg", "upload user location");
            // Appends one ParseGeoPoint to the array field; save blocks, which is acceptable on
            // this background thread.
            AppHelper.user.addAll("locationsArray", Arrays.asList(new ParseGeoPoint(AppHelper.latitude, AppHelper.longitude)));
            AppHelper.user.save();
            Logger.log("mg", "uploaded user location to array");
        } catch (Exception e) {
            Logger.log("mg", "array add   " + e.getLocalizedMessage());

        }


        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // Decision: a null constituency falls back. A named constituency in Delhi or Mumbai is
        // kept. An empty object id in Mumbai gets the fixed id and name. Anything else is kept as
        // is. Any exception, such as getObjectId returning null, falls back and returns before the
        // dashboard is opened.
        try {
            if (fragment.isAdded()) {
                if (AppHelper.constituency == null) {
                    fragment.handleLocationFailure();
                    Logger.log("handle_constituency", "no delhi and mumbai and cons empty setting default cons,");
                    return;
                } else if (AppHelper.constituency.getName() != null && !AppHelper.constituency.getName().isEmpty()
                        && LocationFragment.currentCity != CityType.OTHER) {
                    Logger.log("jan", "22");
                    Logger.log("cons13", AppHelper.constituency.getName());
                    Logger.log("jan", "23");
                    Logger.log("jan", "24");
                } else if (AppHelper.constituency.getObjectId().isEmpty() && LocationFragment.currentCity == CityType.MUMBAI) {
                    AppHelper.constituency.setId("y2VugBQoEQ");
                    AppHelper.constituency.setName("other");
                }
                Logger.log("cons23", AppHelper.constituency.getName());
                Logger.log("jan", "27");
            } else {
                // When the fragment is detached, handleLocationFailure only tries to track; its UI
                // steps are skipped.
                fragment.handleLocationFailure();
                Logger.log("handle_constituency", "no delhi and mumbai and cons empty setting default cons,");
            }
        } catch (Exception e) {
            Logger.log("handle_constituency", "crash case setting default cons");
            e.printStackTrace();
            fragment.handleLocationFailure();
            return;
        }
        // Success path: the timer is cancelled first so it cannot trigger the fallback after the
        // dashboard opens.
        if (fragment.isAdded()) {
            fragment.timeoutTimer.cancel();
            fragment.openDashboard();
            Logger.log("jan","25");
            fragment.getActivity().finish();
        }

        super.onPostExecute(result);

    }

}
