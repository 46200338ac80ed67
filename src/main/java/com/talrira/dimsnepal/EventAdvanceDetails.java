/*
 * Displays one event's details, every value taken from the launching intent's extras, so nothing
 * is fetched here. The link is shown underlined and bold, and tapping it opens it in whatever app
 * handles a view of that address. The activity also receives the filter values that built the list
 * it came from: division and topic ids, discipline, event type, country and date range. Pressing
 * back hands these to EventAdvanceListActivity along with "last", so the list can be rebuilt. The
 * home item instead goes to MainActivity with CLEAR_TOP.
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

public class EventAdvanceDetails extends AppCompatActivity {


    /**
     * eventType and country are list filters passed back on back press, while the two display
     * dates belong to the event itself.
     */
    public String eventType, country, displayStartDate, displayEndDate;
    String divisionIds, topicIds;
    private TextView nameView, locationView, dateView, organizerView, disciplineView, venueView, linkView, eventTypeView, detailsView;
    private String eventId, eventName, organizer, location, discipline, venue, category, link, details, deadline, startDate, endDate, advanceSearch;
    private String pendingText = "", pendingNote = "";
    private boolean firstFlag = false, secondFlag = false;
    String defaultId = "0";

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The list gets back the same keys this screen read in onCreate, so the sender and this
        // method must agree on their spelling.
        Intent i = new Intent(EventAdvanceDetails.this, EventAdvanceListActivity.class);
        i.putExtra("dIDs", divisionIds);
        i.putExtra("tIDs", topicIds);
        i.putExtra("discipline", discipline);
        i.putExtra("eventtype", eventType);
        i.putExtra("country", country);
        i.putExtra("sdate", startDate);
        i.putExtra("edate", endDate);
        i.putExtra("last", true);
        startActivity(i);
        overridePendingTransition(R.anim.left_in, R.anim.left_out);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_event_advance_details);

        // The screen view is recorded under a fixed name, whichever event is shown.
        Tracker tracker = ((MyApplication) getApplication()).getTracker(MyApplication.TrackerId.APP_TRACKER);
        tracker.setScreenName("AdvanceEventDetailsScreen");
        tracker.send(new HitBuilders.AppViewBuilder().build());

        // The toolbar must be installed as the action bar first, or the getSupportActionBar calls
        // below would have nothing to configure.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        Intent intent = getIntent();

        advanceSearch = intent.getStringExtra("AdvanceSearch");
        discipline = intent.getStringExtra("discipline");
        divisionIds = intent.getStringExtra("dIDs");
        eventType = intent.getStringExtra("eventtype");
        topicIds = intent.getStringExtra("tIDs");
        country = intent.getStringExtra("country");
        // The lower-case "sdate" and "edate" are the list's filter range. The "sDate" and "eDate"
        // keys read below are the event's own dates, and extra keys are case-sensitive.
        startDate = intent.getStringExtra("sdate");
        endDate = intent.getStringExtra("edate");
        eventId = intent.getStringExtra("id");
        eventName = intent.getStringExtra("name");
        organizer = intent.getStringExtra("organizer");
        location = intent.getStringExtra("location");
        displayStartDate = intent.getStringExtra("sDate");
        displayEndDate = intent.getStringExtra("eDate");
        // The key is read as "vanue", so the sender must use exactly that spelling or venue stays
        // null.
        venue = intent.getStringExtra("vanue");
        link = intent.getStringExtra("link");
        details = intent.getStringExtra("details");
        deadline = intent.getStringExtra("deadline");
        discipline = intent.getStringExtra("discipline");
        category = intent.getStringExtra("type");

        // Concatenation with "" means a missing name appears as the text null in the title.
        getSupportActionBar().setTitle("" + eventName);


        nameView = (TextView) findViewById(R.id.tvName);
        locationView = (TextView) findViewById(R.id.tvLocation);
        dateView = (TextView) findViewById(R.id.tvDate);
        organizerView = (TextView) findViewById(R.id.tvOrganizer);
        disciplineView = (TextView) findViewById(R.id.tvDiscipline);
        venueView = (TextView) findViewById(R.id.tvVenue);
        linkView = (TextView) findViewById(R.id.tvWebLink);
        eventTypeView = (TextView) findViewById(R.id.tvEventTypes);
        detailsView = (TextView) findViewById(R.id.tvDetails);

        // A TextView given null shows empty text, so a missing extra leaves its view blank.
        nameView.setText(eventName);
        locationView.setText(location);
        // The date view shows only the start display date.
        dateView.setText(displayStartDate);
        organizerView.setText(organizer);
        disciplineView.setText(discipline);
        venueView.setText(venue);
        eventTypeView.setText(category);
        // Html.fromHtml turns the u and b tags into underline and bold spans around the link text.
        String linkString = "<u><b>" + link + "</b></u>";
        linkView.setText(Html.fromHtml(linkString));
        detailsView.setText(details);


        linkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The raw link string is parsed, not the HTML-decorated version shown on screen. A
                // link stored without a scheme, such as a bare www address, opens as a web address.
                String url = link == null ? "" : link;
                if (!url.isEmpty() && Uri.parse(url).getScheme() == null) url = "http://" + url;
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                try {
                    startActivity(i);
                    // The transition runs only when startActivity did not throw.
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

        int id = item.getItemId(); // Handle item selection
        switch (id) {

            // Up goes to MainActivity, unlike back, which rebuilds the filtered list.
            case android.R.id.home:
                Intent intent = new Intent(EventAdvanceDetails.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.left_in, R.anim.left_out);
                finish();
                return false;

            default:
                return super.onOptionsItemSelected(item);
        }

    }
}
