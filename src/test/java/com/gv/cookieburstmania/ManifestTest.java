/*
 * Checks that each Manifest class's C2D_MESSAGE constant names a permission that the app both
 * declares with signature protection and requests.
 */
package com.gv.cookieburstmania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ManifestTest
{
    @Test
    public void c2dMessageNamesTheAppsOwnPermission() throws Exception
    {
        // One constant from each of five Manifest classes in different packages, each checked on
        // its own.
        List<String> names = List.of(Manifest.permission.C2D_MESSAGE, com.common.com.Manifest.permission.C2D_MESSAGE,
                com.facebook.com.Manifest.permission.C2D_MESSAGE, com.fyber.mediation.Manifest.permission.C2D_MESSAGE,
                com.google.android.tempname.Manifest.permission.C2D_MESSAGE);
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        List<String> requested = Arrays.asList(pm.getPackageInfo(
                RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        for (String name : names)
        {
            // getPermissionInfo throws NameNotFoundException when no permission of that name is
            // declared; protectionLevel is compared exactly, so any added flag fails.
            assertEquals(PermissionInfo.PROTECTION_SIGNATURE, pm.getPermissionInfo(name, 0).protectionLevel);
            assertTrue(requested.contains(name));
        }
    }
}
