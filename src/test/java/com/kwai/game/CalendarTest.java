/*
 * Checks that the first add-event call asks for read and write calendar permission and writes
 * nothing, even once the permission is allowed. A second call then writes the event, and a delete
 * by title removes it. events() counts the calendar provider rows whose title matches exactly.
 */
package com.kwai.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.database.Cursor;
import android.provider.CalendarContract;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The game's calendar reminders, on the phone's calendar provider.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarTest {

    @BeforeClass
    public static void server() throws Exception {
        Launcher.startServer();
    }

    private static int events(String title) {
        // The title is bound to the ? placeholder, so quotes or other characters in it cannot
        // change the selection.
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                null, CalendarContract.Events.TITLE + "=?", new String[]{title}, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    @Test
    public void anEventIsAskedForThenWrittenAndDeleted() throws Exception {
        MainActivity activity = Launcher.start();
        Launcher.settle(15000);
        Launcher.tap("同意");
        Launcher.settle(5000);
        // The permission prompt that follows the privacy prompt is denied here, before any
        // calendar call.
        Launcher.tap("Deny");
        Launcher.settle(5000);

        Launcher.call("CalendarAgent.addCalendarEvent", "\"Boss\", \"Fight at eight\", 1700000000, 10");
        assertArrayEquals(new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        Launcher.tap("Allow");
        Launcher.settle(5000);
        // The call made before the grant is not replayed after "Allow", so the event count stays
        // 0.
        assertEquals(0, events("Boss"));

        Launcher.call("CalendarAgent.addCalendarEvent", "\"Boss\", \"Fight at eight\", 1700000000, 10");
        // After the grant, the same call writes exactly one matching event.
        assertEquals(1, events("Boss"));
        Launcher.call("CalendarAgent.deleteCalendarEvent", "\"Boss\"");
        assertEquals(0, events("Boss"));
    }
}
