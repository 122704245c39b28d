/*
 * Shows the "more" screen. onCreateView inflates the layout, binds the version label and the
 * daily-verse switch, and sends taps on the rate, switch, share, feedback and donation views to
 * one onClick that branches on view id. The switch state is read from and written back to the
 * shared settings preferences under the daily-verse key. The version text built in onCreateView is
 * reused as the feedback mail subject, so onCreateView must run before any click is handled.
 */
package com.ws.ewebible.fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.ws.ewebible.Config;
import com.ws.ewebible.R;
import com.ws.ewebible.textview.OpenSansRegular;
import com.ws.ewebible.textview.OpenSansSemiBold;

public class More extends Fragment implements View.OnClickListener {

    private OpenSansRegular version;
    private SwitchCompat dailyVerseSwitch;
    private LinearLayout rate;
    private OpenSansSemiBold shareBible;
    private LinearLayout feedback;
    private LinearLayout donations;
    private SharedPreferences sp;
    private SharedPreferences.Editor ed;
    /**
     * Opened with a plain ACTION_VIEW intent when the donations row is tapped.
     */
    private String paypalDonationUrl = "https://www.paypal.com/cgi-bin/webscr?cmd=_donations&business=contact@mail.example&lc=US&item_name=Ewe+bible+android+app+donation&no_note=0&no_shipping=2&curency_code=USD&bn=PP-DonationsBF:btn_donateCC_LG.gif:NonHosted";
    /**
     * Holds "v" plus the app version, for example "v1.2" for version 1.2, and is both shown in the
     * label and appended to the feedback subject.
     */
    private String currentVersion;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_more, container, false);

        version = view.findViewById(R.id.version);
        dailyVerseSwitch = view.findViewById(R.id.dailySwitch);
        rate = view.findViewById(R.id.rate);
        shareBible = view.findViewById(R.id.share_bible);
        feedback = view.findViewById(R.id.feedback);
        donations = view.findViewById(R.id.donations);

        rate.setOnClickListener(this);
        dailyVerseSwitch.setOnClickListener(this);
        shareBible.setOnClickListener(this);
        feedback.setOnClickListener(this);
        donations.setOnClickListener(this);

        // This is the same preferences file that DBHelper uses for the stored app version, so the
        // switch value sits beside that entry.
        sp = getActivity().getSharedPreferences(Config.SETTINGS, Context.MODE_PRIVATE);

        setDaily();
        currentVersion = "v" + Config.getCurrentVersion(getActivity());
        version.setText(currentVersion);
        return view;
    }

    // set daily switch state from settings
    private void setDaily() {
        // Defaults to true, so the switch shows as on until a value has been saved.
        boolean daily = sp.getBoolean(Config.DAILY_VERSE_NOTIFICATION, true);
        dailyVerseSwitch.setChecked(daily);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rate:
                // get current app package name
                final String gPackage = getActivity().getPackageName();
                try {
                    // The market scheme opens a store app directly. If no activity handles it, the
                    // catch opens the web store page for the same package instead.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + gPackage));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // open in browser if google play is absent
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + gPackage));
                    startActivity(intent);
                }
                break;

            case R.id.dailySwitch:
                // The switch has already toggled by the time its click listener runs, so isChecked
                // gives the new state, and that state is what gets saved.
                ed = sp.edit();
                if (dailyVerseSwitch.isChecked()) {
                    ed.putBoolean(Config.DAILY_VERSE_NOTIFICATION, true);
                } else {
                    ed.putBoolean(Config.DAILY_VERSE_NOTIFICATION, false);
                }
                ed.apply();
                break;

            case R.id.share_bible:
                String url = "https://play.google.com/store/apps/details?id=" + getActivity().getPackageName();
                // message
                String shared_message = getResources().getString(R.string.get_it_on_play_store) + "\n" + url;
                // A plain-text send can be received by any sharing app, and the chooser shows a
                // picker on every tap.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, shared_message);
                startActivity(Intent.createChooser(intent, getResources().getString(R.string.share_via)));
                break;

            case R.id.feedback:
                // ACTION_SENDTO with an empty mailto URI limits the handlers to mail apps. The
                // recipient, subject and body are passed as extras.
                Intent _intent = new Intent(Intent.ACTION_SENDTO);
                _intent.setData(Uri.parse("mailto:"));
                _intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@mail.example"});
                _intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name) + " - " + currentVersion);
                _intent.putExtra(Intent.EXTRA_TEXT, "Feedback");
                try {
                    startActivity(Intent.createChooser(_intent, getResources().getString(R.string.send_mail)));
                } catch (android.content.ActivityNotFoundException ex) {
                    // The toast is shown only while the fragment still has an activity to use as
                    // its context.
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(),
                                getResources().getString(R.string.no_email_clients_installed),
                                Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            case R.id.donations:
                Intent donintent = new Intent(Intent.ACTION_VIEW);
                donintent.setData(Uri.parse(paypalDonationUrl));
                startActivity(donintent);
                break;

        }
    }
}
