/*
 * Launches the splash under different ANDROID_IDs and reads the database back to check the install
 * counts the app writes. Reads go through a single-value listener whose delivery is posted to the
 * main looper, so each read idles the looper before it returns the captured value. A new ID gets
 * its own entry with a count of 1 and raises the unique-device total. A seeded entry is raised by
 * one, and a second launch of the same install leaves both counts alone.
 */
package com.telrofen.hanumanchalisa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/**
 * The install count that the splash keeps in the database (insertDevicetokenDB). The database is
 * one per process, so each case uses its own ANDROID_ID and counts devices from what it finds.
 */
@RunWith(RobolectricTestRunner.class)
public class InstallCountTest {

    private static Object read(String path) {
        // A one-slot array lets the anonymous listener hand its value back, since a captured local
        // must be effectively final.
        final Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                value[0] = dataSnapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        // onDataChange is posted to the main looper, so idling for zero time runs it; returning
        // before this would give null.
        AppHost.idle(0);
        return value[0];
    }

    private static long knownDevices() {
        Object devices = read("token/all_device_token");
        // An absent node reads as null, so before any device is stored the count is 0; otherwise
        // the node is a map keyed by device ID, and its size is the number of devices.
        return devices == null ? 0 : ((Map<?, ?>) devices).size();
    }

    /**
     * Idles once after the launch, so callbacks the launch posted to the main looper have run
     * before the caller reads.
     */
    private static void launch(String androidId) throws Exception {
        AppHost.device(androidId);
        AppHost.launch();
        AppHost.idle(0);
    }

    @Test
    public void aNewDeviceIsCountedOnce() throws Exception {
        // Counted before the launch because earlier cases may already have stored devices; with 4
        // known, the total must become 5.
        long known = knownDevices();
        launch("new-device");
        GlobalClass app = (GlobalClass) RuntimeEnvironment.getApplication();
        assertEquals("new-device", app.preferences.getString("android_token", null));
        // setValue stores whole numbers as Long, so the expected value is 1L and not 1.
        assertEquals(1L, read("token/all_device_token/new-device/total_install_count"));
        assertEquals(known + 1, read("token/unique_device_token"));
        assertTrue(AppHost.logged("FirebaseAnalytics", "unique_device_install_count unique_device_install_count=" + (known + 1)));
    }

    @Test
    public void aFreshInstallOnAKnownDeviceAddsOne() throws Exception {
        // Seeds the entry as a device already counted twice, stored as a map of Install_count's
        // public fields.
        FirebaseDatabase.getInstance().getReference().child("token/all_device_token/known-device").setValue(new Install_count(2));
        Object unique = read("token/unique_device_token");
        launch("known-device");
        // A known device only raises its own count, from 2 to 3; the unique total read before the
        // launch must not change.
        assertEquals(3L, read("token/all_device_token/known-device/total_install_count"));
        assertEquals(unique, read("token/unique_device_token"));
        assertTrue(AppHost.logged("FirebaseAnalytics", "per_device_install_count per_device_install_count=3"));
    }

    @Test
    public void laterLaunchesOfTheSameInstallChangeNothing() throws Exception {
        // The first launch records the install, and the total is read only after it, so the second
        // launch under the same ID must leave both values as they are.
        launch("same-install");
        Object unique = read("token/unique_device_token");
        launch("same-install");
        assertEquals(1L, read("token/all_device_token/same-install/total_install_count"));
        assertEquals(unique, read("token/unique_device_token"));
    }
}
