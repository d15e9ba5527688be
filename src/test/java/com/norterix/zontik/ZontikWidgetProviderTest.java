/*
 * Robolectric tests of how ZontikWidgetProvider reacts to widget and package broadcasts: whether
 * it starts ZontikUpdateService_, which static pending-reason flags on ZontikUpdateService a pass
 * clears, how the update time window stored in prefs gates a pass, and how the "numberOfWidgets"
 * pref follows the widget lifecycle. Each test begins with two added widgets, all five flags
 * false, the service starts from setup already read, and the Joda clock fixed at noon. The counts
 * asserted below assume that each Phone.startedServices(false) call returns only the starts since
 * the previous call.
 */
package com.norterix.zontik;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.net.Uri;

import java.util.List;

import org.joda.time.DateTimeUtils;
import org.joda.time.LocalTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZontikWidgetProviderTest {

    private int[] widgetIds;

    @Before
    public void setUp() {
        widgetIds = new int[] {Phone.addWidget(), Phone.addWidget()};
        Phone.idle();
        Phone.startedServices(false);
        ZontikUpdateService.widgetAddedFlag = false;
        ZontikUpdateService.forecastChangedFlag = false;
        ZontikUpdateService.timeChangedFlag = false;
        ZontikUpdateService.cityDisplayChangedFlag = false;
        ZontikUpdateService.cityColorChangedFlag = false;
        // noon today, whatever the hour and time zone of the run
        DateTimeUtils.setCurrentMillisFixed(new LocalTime(12, 0).toDateTimeToday().getMillis());
    }

    @After
    public void tearDown() {
        // Puts the Joda clock back on the system time so the fixed noon does not carry over into
        // other test classes.
        DateTimeUtils.setCurrentMillisSystem();
    }

    /**
     * Idling after sending lets the queued broadcast reach the receiver before the started
     * services are read.
     */
    private static List<Intent> broadcast(Intent intent) {
        Phone.app().sendBroadcast(intent);
        Phone.idle();
        return Phone.startedServices(false);
    }

    // Robolectric registers manifest receivers without their data schemes, so a package broadcast is
    // handed to the receiver as the phone would.
    private static List<Intent> packageReplaced(String packageName) {
        new ZontikWidgetProvider().onReceive(Phone.app(), new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:" + packageName)));
        return Phone.startedServices(false);
    }

    private List<Intent> update(int... ids) {
        // setClass makes the intent explicit, so the update goes to this provider without the ids
        // passing through the widget manager.
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(Phone.app(), ZontikWidgetProvider.class);
        return broadcast(intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids));
    }

    /**
     * The tests run at noon, so 8:00–20:00 contains the current time, while 12:30–20:00 and
     * 6:00–11:59 both leave it out.
     */
    private static void window(int startHour, int startMinute, int endHour, int endMinute) {
        Phone.prefs().edit().putInt("updateStartHour", startHour).putInt("updateStartMinute", startMinute)
                .putInt("updateEndHour", endHour).putInt("updateEndMinute", endMinute).commit();
    }

    @Test
    public void newWidgetStartsTheUpdateServiceWithAllWidgets() {
        // Only the second widget is named, yet the started intent carries both ids. The count goes
        // from unset (0) to 1, so it rises by one per pass and not by the number of ids.
        ZontikUpdateService.widgetAddedFlag = true;
        List<Intent> started = update(widgetIds[1]);
        assertEquals(1, started.size());
        assertEquals(ZontikUpdateService_.class.getName(), started.get(0).getComponent().getClassName());
        assertArrayEquals(widgetIds, started.get(0).getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS));
        assertEquals(1, Phone.prefs().getInt("numberOfWidgets", 0));
        assertFalse(ZontikUpdateService.widgetAddedFlag);
    }

    @Test
    public void firstPendingReasonDecides() {
        // With three reasons pending, one pass starts one service and clears forecastChanged, but
        // cityColorChanged stays set for a later pass.
        Phone.prefs().edit().putInt("numberOfWidgets", 2).commit();
        ZontikUpdateService.widgetAddedFlag = true;
        ZontikUpdateService.forecastChangedFlag = true;
        ZontikUpdateService.cityColorChangedFlag = true;
        assertEquals(1, update(widgetIds).size());
        assertFalse(ZontikUpdateService.forecastChangedFlag);
        assertTrue(ZontikUpdateService.cityColorChangedFlag);

        // unknownWeather alone is enough to start a pass, and it does not use up the pending
        // colour flag.
        Phone.prefs().edit().putBoolean("unknownWeather", true).commit();
        assertEquals(1, update(widgetIds).size());
        assertTrue(ZontikUpdateService.cityColorChangedFlag);

        Phone.prefs().edit().putBoolean("unknownWeather", false).commit();
        ZontikUpdateService.timeChangedFlag = true;
        // The window 13:00–20:00 excludes noon, so a time-change pass starts nothing but still
        // clears its flag. The pending colour flag does not override the window either.
        window(13, 0, 20, 0);
        assertEquals(0, update(widgetIds).size());
        assertFalse(ZontikUpdateService.timeChangedFlag);
        assertTrue(ZontikUpdateService.cityColorChangedFlag);

        // A city display change starts the service even outside the window. The next pass then
        // takes the colour change and clears its flag, and after that nothing is pending, so the
        // window blocks the third pass.
        ZontikUpdateService.cityDisplayChangedFlag = true;
        assertEquals(1, update(widgetIds).size());
        assertTrue(ZontikUpdateService.cityColorChangedFlag);
        assertEquals(1, update(widgetIds).size());
        assertFalse(ZontikUpdateService.cityColorChangedFlag);
        assertEquals(0, update(widgetIds).size());
    }

    @Test
    public void scheduledPassUpdatesOnlyInsideTheTimeWindow() {
        // With no window prefs stored, a plain scheduled pass starts the service.
        assertEquals(1, update(widgetIds).size());
        window(8, 0, 20, 0);
        assertEquals(1, update(widgetIds).size());
        window(12, 30, 20, 0);
        assertEquals(0, update(widgetIds).size());
        window(6, 0, 11, 59);
        assertEquals(0, update(widgetIds).size());
    }

    @Test
    public void widgetCountFollowsDeleteDisableEnableAndReplace() {
        // Deleting at a count of 1 gives 0, and a repeated delete leaves the count at 0 instead of
        // going negative.
        Phone.prefs().edit().putInt("numberOfWidgets", 1).commit();
        Intent deleted = new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetIds[0]);
        broadcast(deleted);
        assertEquals(0, Phone.prefs().getInt("numberOfWidgets", -1));
        broadcast(deleted);
        assertEquals(0, Phone.prefs().getInt("numberOfWidgets", -1));

        Intent enabled = new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED);
        // With no widgets counted, neither enable nor a replace of this package starts the
        // service.
        assertEquals(0, broadcast(enabled).size());
        assertEquals(0, packageReplaced("com.norterix.zontik").size());

        Phone.prefs().edit().putInt("numberOfWidgets", 2).commit();
        assertEquals(1, broadcast(enabled).size());
        assertEquals(1, packageReplaced("com.norterix.zontik").size());
        // A replace of another package is ignored, even with widgets counted.
        assertEquals(0, packageReplaced("other.app").size());

        // Disable resets the count to 0 whatever it was.
        broadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
        assertEquals(0, Phone.prefs().getInt("numberOfWidgets", -1));
    }
}
