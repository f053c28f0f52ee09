/*
 * An Activity whose one method asks Google Play services for the advertising ID and logs the
 * reason under the tag Unity when the lookup throws.
 */
package com.garlarix.fcmclient;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class AdvertisingIdActivity extends Activity
{
    private static final String TAG = "Unity";

    public void retrieveAdvertisingId()
    {
        try
        {
            AdvertisingIdClient.getAdvertisingIdInfo(this).getId();
        }
        catch (IOException e){
            // Each of the three checked exceptions is logged at info level and swallowed, so the
            // method returns normally when the lookup fails.
            Log.i(TAG, "Could not retrieve AdID: IOException: " + e.getMessage());
        }
        catch (GooglePlayServicesRepairableException e) {
            Log.i(TAG, "Could not retrieve AdID: GooglePlayServicesRepairableException: " + e.getMessage());
        }
        catch (GooglePlayServicesNotAvailableException e){
            Log.i(TAG, "Could not retrieve AdID: GooglePlayServicesNotAvailableException: " + e.getMessage());
        }
    }
}
