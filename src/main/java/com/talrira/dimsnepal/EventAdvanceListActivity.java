/*
 * Lists the events that match an advanced search and opens the details screen for a tapped event.
 * The search criteria arrive as intent extras. onCreate reads them, runs one database query and
 * binds the results through EventAdvanceAdapter, showing a no-result message instead when nothing
 * matches. On a tap, the row's event fields and every search criterion go into the intent for
 * EventAdvanceDetails, so that screen gets both. Back and the toolbar home button leave with
 * left-slide animations; home goes through MainActivity.
 */
package com.talrira.dimsnepal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.talrira.dimsnepal.db.DatabaseAdapter;
import com.talrira.dimsnepal.db.Event;

import java.util.ArrayList;

public class EventAdvanceListActivity extends AppCompatActivity {
    /**
     * Discipline id string passed straight to SearchAdvanceEvent and on to the next screen;
     * onCreate turns a missing extra into an empty string, so it is never null after that.
     */
    String disciplineIds;
    String typeIds;
    public String discipline;
    public String eventType;
    public String country;
    public String startDate;
    public String endDate;
    public String advanceSearch;
    private ListView listView;
    private TextView noResultView;
    private DatabaseAdapter databaseHelper;
    private ArrayList<Event> events;
    private EventAdvanceAdapter adapter;
    private Boolean lastFlag = false;
    private Boolean pendingFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_advance_list);

        MyApplication application = (MyApplication) getApplication();
        Tracker mTracker = application.getTracker(MyApplication.TrackerId.APP_TRACKER);
        mTracker.setScreenName("AdvanceEventListScreen");
        mTracker.send(new HitBuilders.AppViewBuilder().build());

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Search Event");

        Intent intent = getIntent();
        advanceSearch = intent.getStringExtra("AdvanceSearch");
        discipline = intent.getStringExtra("discipline");
        disciplineIds = intent.getStringExtra("dIDs");
        eventType = intent.getStringExtra("eventtype");
        typeIds = intent.getStringExtra("tIDs");
        country = intent.getStringExtra("country");
        startDate = intent.getStringExtra("sdate");
        endDate = intent.getStringExtra("edate");
        lastFlag = intent.getBooleanExtra("last", false);

        // Only the two id strings are defaulted, because both go into the query and the next
        // intent; country and the dates may stay null.
        if(disciplineIds == null) disciplineIds = "";
        if(typeIds == null) typeIds = "";

        noResultView = (TextView) findViewById(R.id.tvNoResult);
        listView = (ListView) findViewById(R.id.listView);

        // The helper is open only for this one query and closed right after; the returned list
        // outlives it and backs the adapter.
        databaseHelper = new DatabaseAdapter(this);
        databaseHelper.open();
        events = databaseHelper.SearchAdvanceEvent(disciplineIds, typeIds, country, startDate, endDate);

        Log.i("Search Events size: ", "" + events.size());
        databaseHelper.close();

        // With no results the list is hidden rather than removed, and it still gets an adapter and
        // an item listener below.
        if (events.size() < 1 ) {
            noResultView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.INVISIBLE);
        }

        // The adapter keeps the same events list that the click listener indexes by position, so a
        // tapped position maps to the event drawn in that row.
        adapter = new EventAdvanceAdapter(this, R.layout.row_event, R.id.tvName, events);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // CLEAR_TOP closes any activities above an existing EventAdvanceDetails in the
                // task instead of stacking another copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The criteria go first so the details screen has them. A second putExtra with the
                // same key replaces the first, so discipline ends up as the tapped event's
                // discipline, not the searched one.
                intent
                        .putExtra("dIDs", disciplineIds)
                        .putExtra("tIDs", typeIds)
                        .putExtra("discipline", discipline)
                        .putExtra("eventtype", eventType)
                        .putExtra("country", country)
                        .putExtra("sdate", startDate)
                        .putExtra("edate", endDate)
                        .putExtra("AdvanceSearch", "AdvanceSearch")
                        .putExtra("discipline", events.get(position).getDiscipline())
                        .putExtra("type", events.get(position).getType())
                        .putExtra("id", events.get(position).getId())
                        .putExtra("name", events.get(position).getName())
                        .putExtra("organizer", events.get(position).getOrganizer())
                        .putExtra("location", events.get(position).getLocation())
                        .putExtra("sDate", events.get(position).getStartdate())
                        .putExtra("eDate", events.get(position).getEnddate())
                        .putExtra("vanue", events.get(position).getVenue())
                        .putExtra("link", events.get(position).getLink())
                        .putExtra("details", events.get(position).getDetails())
                        .putExtra("deadline", events.get(position).getRegdadeline());

                startActivity(intent.setClass(EventAdvanceListActivity.this, EventAdvanceDetails.class));
                overridePendingTransition(R.anim.right_in, R.anim.right_out);
                // Finishing drops this list from the back stack; it can only be shown again by a
                // new start that carries the criteria.
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is taken over so the close gets the left-slide animation. overridePendingTransition
        // runs after finish so that it applies to this exit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.left_in, R.anim.left_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // CLEAR_TOP closes whatever lies above an existing MainActivity instead of adding
                // another instance.
                Intent i = new Intent(this, MainActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                overridePendingTransition(R.anim.left_in, R.anim.left_out);
                finish();

                return false;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Binds each Event to a row_event view showing name, start date, location, discipline and
     * type. The start date is shown as stored, without the range formatting the list screen's
     * adapter uses.
     */
    class EventAdvanceAdapter extends ArrayAdapter<Event> {

        ArrayList<Event> items;
        Context context;

        public EventAdvanceAdapter(Context context, int resource, int textViewResourceId, ArrayList<Event> objects) {
            super(context, resource, textViewResourceId, objects);
            this.items = objects;
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;

            // A recycled convertView is reused and only refilled; a view is inflated only when
            // none is given.
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.row_event, parent, false);
            }

            TextView tvName = (TextView) v.findViewById(R.id.tvName);
            TextView tvDate = (TextView) v.findViewById(R.id.tvDate);
            TextView tvLocation = (TextView) v.findViewById(R.id.tvLocation);
            TextView tvDiscipline = (TextView) v.findViewById(R.id.tvDiscipline);
            TextView tvEventTypes = (TextView) v.findViewById(R.id.tvEventTypes);

            Event event = items.get(position);

            tvName.setText(event.getName());
            tvDate.setText(event.getStartdate());
            tvLocation.setText(event.getLocation());
            tvDiscipline.setText(event.getDiscipline());
            tvEventTypes.setText(event.getType());

            return v;
        }
    }
}
