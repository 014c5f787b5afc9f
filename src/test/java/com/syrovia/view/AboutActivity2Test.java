/*
 * Opens the about page and the permission settings page in Robolectric and checks the rows their
 * list adapters hold.
 */
package com.syrovia.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.util.Patterns;
import android.widget.ListAdapter;

import app.printer.picker.PermissionSettingsActivity;

import com.syrovia.common.AppContext;
import com.syrovia.common.DzApplication;
import com.syrovia.view.menu.MenuItem2;
import com.syrovia.view.menu.NameValueMenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The about page lists app info, agreement, privacy, web site, e-mail and phone, and shows the version;
 * the permission page (also opened from the settings) lists the permissions the app asks for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DzApplication.class)
public class AboutActivity2Test {

    @Test
    public void listsItsMenuItemsAndTheVersionName() {
        // setup() takes the activity through create, start and resume, so the adapter is filled by
        // the time it is read.
        AboutActivity2 activity = Robolectric.buildActivity(AboutActivity2.class).setup().get();
        ListAdapter adapter = activity.listView.getAdapter();
        List<String> names = new ArrayList<>(), values = new ArrayList<>();
        int appInfo = 0;
        // Walks every row once: app info rows are counted, and name/value rows add both texts in
        // list order, so each value sits at the same index as its name.
        for (int i = 0; i < adapter.getCount(); i++) {
            MenuItem2 item = (MenuItem2) adapter.getItem(i);
            if (item instanceof app.apps.AppInfoItem) appInfo++;
            if (item instanceof NameValueMenuItem) names.add(String.valueOf(ResourceUtils.toText(item.itemName)));
            if (item instanceof NameValueMenuItem) values.add(String.valueOf(ResourceUtils.toText(((NameValueMenuItem) item).value)));
        }
        // the e-mail and phone rows (mailto:/tel: on a tap) carry an address and a number
        assertTrue(values.get(3), Patterns.EMAIL_ADDRESS.matcher(values.get(3)).matches());
        // Indexes 3 and 4 are the e-mail and phone rows, going by the expected name order below.
        assertTrue(values.get(4), Patterns.PHONE.matcher(values.get(4)).matches());
        // Exactly one app info row must be present.
        assertEquals(1, appInfo);
        // The five name/value rows in this order; a row added, removed or moved fails here and
        // also shifts the indexes used above.
        assertEquals(List.of(
                ResourceUtils.getString(R.string.dzview_agreement_user),
                ResourceUtils.getString(R.string.DzCommon_privacy_policy),
                ResourceUtils.getString(R.string.DzCommon_offical_website),
                ResourceUtils.getString(R.string.DzCommon_email),
                ResourceUtils.getString(R.string.DzCommon_phone)), names);

        String version = AppContext.getVersionName(false);
        // the version the manifest gives
        assertEquals("2.6.20260320", version);
        // The version text may add words around the version; it only has to contain it.
        assertTrue(activity.versionText.getText().toString(),
                activity.versionText.getText().toString().contains(version));
    }

    @Test
    public void permissionSettingsShowsTheAskedPermissionsWithTheirState() {
        Application app = RuntimeEnvironment.getApplication();
        // Only the camera permission is granted, so it is the one row expected as enabled.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // start is given null as its second argument; the intent it starts is taken from the
        // shadow and used to build the page.
        PermissionSettingsActivity.start(app, null);
        DzListViewActivity page = Robolectric.buildActivity(DzListViewActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ListAdapter adapter = page.listView.getAdapter();
        // A TreeMap sorts rows by name, so the comparison ignores their order on the page.
        Map<String, String> rows = new TreeMap<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof NameValueMenuItem) {
                NameValueMenuItem item = (NameValueMenuItem) adapter.getItem(i);
                rows.put(String.valueOf(ResourceUtils.toText(item.itemName)), String.valueOf(ResourceUtils.toText(item.value)));
            }
        }
        // SDK 35: camera, photos, nearby devices (scan, connect) and location (fine, coarse)
        String on = ResourceUtils.getString(R.string.DzCommon_enable), off = ResourceUtils.getString(R.string.DzCommon_not_enabled);
        // Nearby devices and location each show as one row although each covers two permissions;
        // none is granted, so both read as not enabled.
        Map<String, String> expected = new TreeMap<>(Map.of(
                ResourceUtils.getString(R.string.DzCommon_privacy_camera), on,
                ResourceUtils.getString(R.string.DzCommon_permission_read_media_images), off,
                ResourceUtils.getString(R.string.DzCommon_permission_nearby_device), off,
                ResourceUtils.getString(R.string.DzCommon_privacy_location), off));
        assertEquals(expected, rows);
    }
}
