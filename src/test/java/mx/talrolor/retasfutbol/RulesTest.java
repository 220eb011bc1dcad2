/*
 * Checks three app rules on Robolectric's application by calling static helpers with fixed inputs.
 * ProfileFragment supplies the age-in-years and email checks, and User supplies the token,
 * first-time flag and passport accessors backed by preferences. The preference test expects the
 * store to start with no token, then sets, reads back and clears each value in turn.
 */
package mx.talrolor.retasfutbol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.Calendar;

import mx.talrolor.retasfutbol.fragments.ProfileFragment;
import mx.talrolor.retasfutbol.utils.misc.User;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class RulesTest extends RetasTest {

    /**
     * Only the date fields are set, so the time of day stays whatever getInstance returned. The
     * month is zero-based, which is why callers pass Calendar constants.
     */
    private static Calendar day(int year, int month, int date) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, date);
        return calendar;
    }

    @Test
    public void agesCountWholeYears() {
        // getDiffYears must drop a partial year. 15 June 2000 against 14 June 2018 is one day
        // short of the birthday and gives 17, while 31 May 2000 is already past and gives 18.
        Calendar now = day(2018, Calendar.JUNE, 14);
        assertEquals(18, ProfileFragment.getDiffYears(day(2000, Calendar.JUNE, 14), now));
        assertEquals(17, ProfileFragment.getDiffYears(day(2000, Calendar.JUNE, 15), now));
        assertEquals(17, ProfileFragment.getDiffYears(day(2000, Calendar.JULY, 1), now));
        assertEquals(18, ProfileFragment.getDiffYears(day(2000, Calendar.MAY, 31), now));
    }

    @Test
    public void emailsAreChecked() {
        // A missing domain, an empty string and null are all expected to return false rather than
        // throw.
        assertTrue(ProfileFragment.isValidEmail("lucia@retas.example"));
        assertFalse(ProfileFragment.isValidEmail("lucia@"));
        assertFalse(ProfileFragment.isValidEmail(""));
        assertFalse(ProfileFragment.isValidEmail(null));
    }

    @Test
    public void userValuesAreStoredInThePreferences() {
        Context context = RuntimeEnvironment.getApplication();
        assertNull(User.token(context));
        User.token("abc", context);
        // The token is stored bare but read back with "Bearer " in front, and storing null makes
        // the read return null again.
        assertEquals("Bearer abc", User.token(context));
        User.token(null, context);
        assertNull(User.token(context));

        // firstTime defaults to true and passport to an empty string rather than null; clear puts
        // both back to those defaults.
        assertTrue(User.firstTime(context));
        User.firstTime(false, context);
        assertFalse(User.firstTime(context));
        assertEquals("", User.passport(context));
        User.passport("G123", context);
        assertEquals("G123", User.passport(context));
        User.passport(null, context);
        assertEquals("", User.passport(context));

        User.clear(context);
        assertTrue(User.firstTime(context));
        assertEquals("", User.passport(context));
    }
}
