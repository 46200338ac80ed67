/*
 * Shows one event whose fields all come from intent extras. The start and end dates are compressed
 * into a single range, and the web link opens in an outside app when tapped. onCreate reads the
 * extras, formats the dates, fills the views and sets the link listener; nothing is loaded from
 * the database here. Back rebuilds EventListActivity with the discipline this screen was opened
 * from, while the toolbar home button goes to MainActivity.
 */
package com.talrira.dimsnepal;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class EventDetails extends AppCompatActivity {
    private TextView nameView;
    private TextView locationView;
    private TextView dateView;
    private TextView organizerView;
    private TextView disciplineView;
    private TextView eventTypesView;
    private TextView venueView;
    private TextView webLinkView;
    private TextView detailsView;
    private String name;
    private String discipline;
    private String organizer;
    private String location;
    private String type;
    private String startDate;
    private String endDate;
    private String venue;
    private String link;
    private String details;
    private String deadline;

    private String id;
    /**
     * Sent back to the list by onBackPressed. onCreate replaces searchType with the searchtype
     * extra, which may be null; searchKey is not read from the intent and stays empty.
     */
    private String searchType = "";
    private String searchKey = "";

    private boolean dialogShown = false;

    private boolean loaded = false;
    String fallbackId = "0";

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this screen first. The list is then started with last=true,
        // which sends the list's own back key toward MainActivity.
        super.onBackPressed();
        Intent intent = new Intent(this, EventListActivity.class);
        intent.putExtra("searchtype", searchType);
        intent.putExtra("searchKey", searchKey);
        intent.putExtra("last", true);

        startActivity(intent);
        overridePendingTransition(R.anim.left_in, R.anim.left_out);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_details);

        MyApplication application = (MyApplication) getApplication();
        Tracker mTracker = application.getTracker(MyApplication.TrackerId.APP_TRACKER);
        mTracker.setScreenName("EventDetailsScreen");
        mTracker.send(new HitBuilders.AppViewBuilder().build());

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        Intent intent = getIntent();
        // Holds the discipline name chosen on the list, which the list matches against its spinner
        // entries to restore the same filter on return.
        searchType = intent.getStringExtra("searchtype");

        id = intent.getStringExtra("id");
        name = intent.getStringExtra("name");
        organizer = intent.getStringExtra("organizer");
        location = intent.getStringExtra("location");
        startDate = intent.getStringExtra("sdate");
        endDate = intent.getStringExtra("edate");
        venue = intent.getStringExtra("vanue");
        link = intent.getStringExtra("link");
        details = intent.getStringExtra("details");
        deadline = intent.getStringExtra("deadline");
        discipline = intent.getStringExtra("discipline");
        type = intent.getStringExtra("type");

        // Both dates are expected as yyyy-MM-dd. On a parse error the trace is logged, the date
        // stays null and both dates are shown as they are stored.
        Date sdate = null;
        Date edate = null;
        try {
            sdate = new SimpleDateFormat("yyyy-MM-dd").parse(startDate);
            edate = new SimpleDateFormat("yyyy-MM-dd").parse(endDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Only the day of the start is kept, and the end supplies month and year in the default
        // locale. A start on day 05 and an end on 07 March give "05-" and "07 Mar, " plus the
        // year, so a range across months shows only the end's month. If either parse failed, the
        // raw strings are joined with " - ".
        String formattedStartDate = sdate == null || edate == null ? startDate + " - " : new SimpleDateFormat("dd-").format(sdate);
        String formattedEndDate = sdate == null || edate == null ? endDate : new SimpleDateFormat("dd MMM, yyyy").format(edate);

        // Concatenating with an empty string turns a null name into the text "null" instead of
        // passing null.
        getSupportActionBar().setTitle(name+"");

        nameView = (TextView) findViewById(R.id.tvName);
        locationView = (TextView) findViewById(R.id.tvLocation);
        dateView = (TextView) findViewById(R.id.tvDate);
        organizerView = (TextView) findViewById(R.id.tvOrganizer);
        disciplineView = (TextView) findViewById(R.id.tvDiscipline);
        venueView = (TextView) findViewById(R.id.tvVenue);
        webLinkView = (TextView) findViewById(R.id.tvWebLink);
        eventTypesView = (TextView) findViewById(R.id.tvEventTypes);
        detailsView = (TextView) findViewById(R.id.tvDetails);

        nameView.setText(name);
        locationView.setText(location);
        dateView.setText(formattedStartDate + formattedEndDate);
        organizerView.setText(organizer);
        disciplineView.setText(discipline);
        venueView.setText(venue);
        eventTypesView.setText(type);
        // The link text is wrapped in underline and bold tags and rendered through Html.fromHtml;
        // taps are handled by the listener set below.
        String webLinkAnchor = "<u><b>"+link+"</b></u>";
        webLinkView.setText(Html.fromHtml(webLinkAnchor));
        detailsView.setText(details);

        webLinkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the link in whichever app handles the parsed URI. A link stored without a
                // scheme, such as a bare www address, opens as a web address.
                String url = link == null ? "" : link;
                if (!url.isEmpty() && Uri.parse(url).getScheme() == null) url = "http://" + url;
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                try {
                    startActivity(i);
                    // The slide-up animation runs only when an app actually started, because it
                    // sits after startActivity inside the try.
                    overridePendingTransition(R.anim.up_in, R.anim.up_out);
                } catch (ActivityNotFoundException e) {
                    // Nothing on the device opens this link.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home skips the list and returns to MainActivity, with CLEAR_TOP closing screens
                // above an existing instance. No transition override is set on this path.
                Intent i = new Intent(this, MainActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();

                return false;
        }

        return super.onOptionsItemSelected(item);
    }
}
