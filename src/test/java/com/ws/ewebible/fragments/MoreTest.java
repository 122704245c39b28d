/*
 * Opens Home, which shows the More fragment, taps its views and reads back the next started
 * activity from the application shadow. The tests cover the version label, the daily-verse switch
 * saved in settings, rating, sharing, donating and mailing feedback. Robolectric starts any intent
 * by default; resolveOnly turns on activity checks, so unresolved intents fail as on a device,
 * which drives the store-or-browser and no-mail-app fallbacks.
 */
package com.ws.ewebible.fragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import com.ws.ewebible.Config;
import com.ws.ewebible.Home;
import com.ws.ewebible.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MoreTest {
    private static final String STORE_LINK = "https://play.google.com/store/apps/details?id=com.ws.ewebible";
    private final Application app = RuntimeEnvironment.getApplication();
    private Home home;

    @Before
    public void showMore() {
        home = Robolectric.buildActivity(Home.class).setup().get();
    }

    private Intent click(int id) {
        home.findViewById(id).performClick();
        // Null when the click started nothing.
        return shadowOf(app).getNextStartedActivity();
    }

    // Lets startActivity fail, as on a device, for intents that no registered activity resolves.
    private void resolveOnly(String uri) {
        shadowOf(app).checkActivities(true);
        // With null, no intent is registered, so every start fails.
        if (uri != null) {
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), new ResolveInfo());
        }
    }

    @Test
    public void showsVersionAndSavesTheDailyVerseSwitch() throws Exception {
        String versionName = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        // The label is the manifest versionName with a leading v.
        assertEquals("v" + versionName, ((TextView) home.findViewById(R.id.version)).getText().toString());

        SharedPreferences sp = app.getSharedPreferences(Config.SETTINGS, Context.MODE_PRIVATE);
        // The switch starts on: the first click stores false and the second stores true.
        click(R.id.dailySwitch);
        assertFalse(sp.getBoolean(Config.DAILY_VERSE_NOTIFICATION, true));
        click(R.id.dailySwitch);
        assertTrue(sp.getBoolean(Config.DAILY_VERSE_NOTIFICATION, false));
    }

    @Test
    public void ratesInTheStoreOrElseTheBrowser() {
        resolveOnly(STORE_LINK);
        // Only the web link resolves, so the market attempt fails and the web link is started.
        assertEquals(STORE_LINK, click(R.id.rate).getDataString());

        resolveOnly("market://details?id=com.ws.ewebible");
        // Both links now resolve and the market one wins, so it is tried first.
        assertEquals("market://details?id=com.ws.ewebible", click(R.id.rate).getDataString());
    }

    @Test
    public void sharesTheAppAndOpensDonations() {
        Intent chooser = click(R.id.share_bible);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text is the store prompt string, a newline, then the store link.
        assertEquals(app.getString(R.string.get_it_on_play_store) + "\n" + STORE_LINK,
                share.getStringExtra(Intent.EXTRA_TEXT));

        Intent donation = click(R.id.donations);
        assertEquals(Intent.ACTION_VIEW, donation.getAction());
        assertTrue(donation.getDataString().startsWith("https://www.paypal.com/cgi-bin/webscr?cmd=_donations"));
    }

    @Test
    public void sendsFeedbackByMailOrSaysThereIsNoMailApp() {
        Intent chooser = click(R.id.feedback);
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertArrayEquals(new String[]{"contact@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The subject is the app name plus " - v" and the version, 1.0 here.
        assertEquals(app.getString(R.string.app_name) + " - v1.0", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        resolveOnly(null);
        // With activity checks on and nothing registered, the start fails and the fragment reports
        // it with a toast.
        click(R.id.feedback);
        assertEquals(app.getString(R.string.no_email_clients_installed), ShadowToast.getTextOfLatestToast());
    }
}
