/*
 * Creates the daily-verse home-screen widget through Robolectric's AppWidgetManager shadow and
 * reads its rendered views. Before Splash has ever run, the widget shows the initialize prompts
 * and a tap opens Splash. Once Splash has run, it shows the stored quote and content, and a tap
 * opens Home.
 */
package com.ws.ewebible.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.ws.ewebible.Config;
import com.ws.ewebible.Home;
import com.ws.ewebible.R;
import com.ws.ewebible.Splash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class DailyVerseAppWidgetTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

    private View createWidget() {
        // createWidget runs the provider's update, so the returned view shows what it rendered.
        return widgets.getViewFor(widgets.createWidget(DailyVerseAppWidget.class, R.layout.daily_verse_app_widget));
    }

    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    private String tapAndGetStartedActivity(View widget) {
        widget.findViewById(R.id.layout).performClick();
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void promptsToInitializeBeforeTheAppHasStarted() {
        View widget = createWidget();
        // Texts are compared through getString, so the test follows the resource values.
        assertEquals(app.getString(R.string.tap_to_initialize), text(widget, R.id.quote));
        assertEquals(app.getString(R.string.tap_to_initialize_expanded), text(widget, R.id.content));
        assertEquals(Splash.class.getName(), tapAndGetStartedActivity(widget));
    }

    @Test
    public void showsTodaysVerseAfterTheAppHasStarted() {
        Robolectric.buildActivity(Splash.class).setup();
        // Splash's own start of Home is discarded, so the next started activity comes from the
        // widget tap.
        shadowOf(app).clearNextStartedActivities();

        View widget = createWidget();
        SharedPreferences sp = app.getSharedPreferences(Config.SETTINGS, Context.MODE_PRIVATE);
        // Splash alone leaves a quote in settings, which the widget shows as is.
        assertEquals(sp.getString(Config.TODAY_QUOTE, null), text(widget, R.id.quote));
        assertEquals(sp.getString(Config.TODAY_CONTENT, null), text(widget, R.id.content));
        assertEquals(Home.class.getName(), tapAndGetStartedActivity(widget));
    }
}
