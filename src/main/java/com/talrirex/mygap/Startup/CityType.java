/*
 * City categories that LocationLookupTask derives from the geocoded locality and stores in
 * LocationFragment.currentCity.
 */
package com.talrirex.mygap.Startup;

public enum CityType {
    DELHI,
    MUMBAI,
    OTHER
}
