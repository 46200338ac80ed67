/*
 * Searches events by a text key and a discipline chosen in a spinner, lists the matches and opens
 * EventDetails for a tapped one. onCreate loads the disciplines into the spinner behind an "Any
 * Discipline" entry and runs a first search across all disciplines. It then reselects the
 * discipline named by the searchtype extra, which triggers the spinner listener to rerun the
 * search. Each search installs a new EventAdapter over a fresh events list, which the row click
 * listener reads by position. The back key is routed by the extras the screen was opened with: to
 * MainActivity, to DrugByGeneric, or the default behaviour.
 */
package com.talrira.dimsnepal;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.talrira.dimsnepal.db.DatabaseAdapter;
import com.talrira.dimsnepal.db.IdName;
import com.talrira.dimsnepal.db.Event;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class EventListActivity extends AppCompatActivity {


    /**
     * Discipline name to preselect, as received; it is compared case-insensitively with the
     * spinner entry names.
     */
    public String searchType;
    /**
     * Text key for every SearchEvent call; it is never null after onCreate.
     */
    public String searchKey = "";
    public String id;
    public String indicationId;
    private String genericId;
    /**
     * Starts as "0", the id given to the "Any Discipline" entry, so a query made before any
     * spinner selection uses the same filter as that entry.
     */
    public String disciplineId = "0";
    /**
     * Set only in the spinner listener and sent to EventDetails as searchtype. That screen passes
     * it back, so this one can reselect the same discipline.
     */
    public String disciplineName;
    private Spinner spinner;
    private TextView noResultView;
    private TextView advanceFilterView;
    private DatabaseAdapter databaseHelper;
    private ArrayList<Event> events;
    private ArrayList<IdName> disciplines;
    private ArrayList<IdName> spinnerItems ;
    private ListView listView;
    private EventAdapter adapter;
    private DisciplineAdapter disciplineAdapter;

    /**
     * True when opened from the details screen's back key; this screen's back key then leads to
     * MainActivity.
     */
    private Boolean lastFlag = false;
    /**
     * Toggled by the back key while lastFlag is set; the exit dialog shows only on a press where
     * it was already true.
     */
    private Boolean exitPrompted = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_list);

        MyApplication application = (MyApplication) getApplication();
        Tracker mTracker = application.getTracker(MyApplication.TrackerId.APP_TRACKER);
        mTracker.setScreenName("EventListScreen");
        mTracker.send(new HitBuilders.AppViewBuilder().build());

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Search Events");


        Intent intent = getIntent();
        searchType = intent.getStringExtra("searchtype");
        searchKey = intent.getStringExtra("searchKey");
        // A missing key becomes an empty string before it reaches SearchEvent.
        if (searchKey == null) searchKey = "";

        genericId = intent.getStringExtra("generic_id");
        id = intent.getStringExtra("id");
        indicationId = intent.getStringExtra("indication_id");
        lastFlag = intent.getBooleanExtra("last", false);

        spinner = (Spinner) findViewById(R.id.spinner);
        noResultView = (TextView) findViewById(R.id.tvNoResult);
        advanceFilterView = (TextView) findViewById(R.id.tvAdvanceFilter);

        listView = (ListView) findViewById(R.id.listView);
        databaseHelper = new DatabaseAdapter(this);
        databaseHelper.open();
        // Disciplines are read once here; the helper is closed right after and reopened around
        // each later query.
        disciplines = databaseHelper.getDisciplines();
        Log.i("EVENT TYPES : ", "" + disciplines);
        databaseHelper.close();

        spinnerItems = new ArrayList<>();

        // Position 0 is this added entry with id "0", so spinner positions are one ahead of their
        // index in disciplines.
        IdName item = new IdName("0", "Any Discipline");

        spinnerItems.add(item);


        for(int i = 0; i < disciplines.size(); i++){
            spinnerItems.add(disciplines.get(i));
        }

        Log.i("EVENT TYPES : ", "" + spinnerItems);

        // DisciplineAdapter draws each IdName by its name; the base ArrayAdapter would show its
        // toString instead.
        disciplineAdapter = new DisciplineAdapter(this ,android.R.layout.simple_spinner_item, android.R.id.text1, spinnerItems);
        disciplineAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(disciplineAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.i("onItemSelected : ", " Called");

                // Reads spinnerItems, not disciplines, so position 0 maps to "Any Discipline" and
                // position 1 to the first database discipline.
                disciplineName = spinnerItems.get(position).getName();
                disciplineId = spinnerItems.get(position).getId();
                databaseHelper.open();
                events = databaseHelper.SearchEvent(searchKey, disciplineId);
                Log.i("Search Events size: ", "" + events.size());
                // The events field is reassigned along with the adapter, so the row click listener
                // indexes the list now on screen. row_brandname is passed here, but
                // EventAdapter.getView always inflates row_event.
                adapter = new EventAdapter(EventListActivity.this, R.layout.row_brandname, R.id.tvName, events);
                listView.setAdapter(adapter);
                databaseHelper.close();

                // The first search in onCreate sets neither view. Here both are set on every
                // search, so a non-empty result brings the list back after an empty one.
                if (events.size() > 0) {
                    noResultView.setVisibility(View.INVISIBLE);
                    listView.setVisibility(View.VISIBLE);
                } else {
                    noResultView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        advanceFilterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The filter screen is started fresh and this one is finished, so this search is
                // not kept on the back stack.
                startActivity(new Intent(EventListActivity.this, EventAdvanceFilter.class));
                overridePendingTransition(R.anim.right_in, R.anim.right_out);
                finish();
            }
        });

        // Searches with the default id so the list is filled here even if no selection event
        // arrives.
        databaseHelper.open();
        events = databaseHelper.SearchEvent(searchKey, disciplineId);
        Log.i("Search Events size: ", "" + events.size());
        databaseHelper.close();

        adapter = new EventAdapter(this, R.layout.row_event, R.id.tvName, events);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                // searchtype carries the selected discipline name so the details screen can hand
                // it back for reselection. The remaining extras copy the tapped event field by
                // field, with the venue under the key "vanue".
                intent
                        .putExtra("searchtype", disciplineName)
                        .putExtra("discipline", events.get(position).getDiscipline())
                        .putExtra("type", events.get(position).getType())
                        .putExtra("id", events.get(position).getId())
                        .putExtra("name", events.get(position).getName())
                        .putExtra("organizer", events.get(position).getOrganizer())
                        .putExtra("location", events.get(position).getLocation())
                        .putExtra("sdate", events.get(position).getStartdate())
                        .putExtra("edate", events.get(position).getEnddate())
                        .putExtra("vanue", events.get(position).getVenue())
                        .putExtra("link", events.get(position).getLink())
                        .putExtra("details", events.get(position).getDetails())
                        .putExtra("deadline", events.get(position).getRegdadeline());

                startActivity(intent.setClass(EventListActivity.this, EventDetails.class));
                overridePendingTransition(R.anim.right_in, R.anim.right_out);
                finish();
            }
        });

        Log.i("SPINER searchtype : " , searchType+"");

        // The loop does not stop at the first match, so with duplicate names the last one is
        // selected. A null searchtype, or a name matching no entry, leaves position 0 ("Any
        // Discipline") selected.
        if (searchType != null) {
            for (int i=0; i< spinnerItems.size(); i++) {
                if (searchType.equalsIgnoreCase(spinnerItems.get(i).getName())) {
                    // Changing the selection triggers the spinner listener, which sets
                    // disciplineName and reruns the search for that discipline.
                    spinner.setSelection(i, true);
                    Log.i("SPINER SELECTED : " , i+"");
                }
            }
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            Intent i;

            // With last=true, back always ends on MainActivity. The first press only sets
            // exitPrompted; a press with it already set shows the exit dialog, and the same
            // navigation and finish still run after show returns.
            if (lastFlag) {
                if (exitPrompted) {
                    exitPrompted = false;
                    new AlertDialog.Builder(EventListActivity.this)
                            .setTitle("You Want to Exit?")
                            .setMessage("Are you sure you want to EXIT ?")
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    EventListActivity.this.finish();
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).show();
                } else {
                    exitPrompted = true;
                }
                i = new Intent(this, MainActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else {
                // indication_id takes precedence when both it and generic_id were given.
                if (indicationId != null) {
                    i = new Intent(this, DrugByGeneric.class);
                    i.putExtra("indication_id", indicationId);
                } else {
                    // The presence of generic_id chooses this branch, but the value sent is the id
                    // extra, together with last=true.
                    if (genericId != null) {
                        i = new Intent(this, DrugByGeneric.class);
                        i.putExtra("id", id);
                        i.putExtra("last", true);
                    } else {
                        // When neither origin was given, back takes its default path and leaves
                        // this screen.
                        return super.onKeyDown(keyCode, event);
                    }
                }
            }
            // Reached by the MainActivity and DrugByGeneric branches; finishing keeps this screen
            // off the back stack.
            startActivity(i);
            overridePendingTransition(R.anim.left_in, R.anim.left_out);
            finish();

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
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
     * Renders spinner entries by IdName name, both in the closed spinner and in the drop-down. It
     * reuses convertView when given and otherwise inflates the matching platform layout.
     */
    class DisciplineAdapter extends ArrayAdapter<IdName> {

        ArrayList<IdName> items;
        Context context;

        public DisciplineAdapter(Context context, int resource, int textViewResourceId, ArrayList<IdName> objects) {
            super(context, resource, textViewResourceId, objects);
            this.items = objects;
            this.context = context;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            View v = convertView;

            if (v == null) {
                LayoutInflater vi = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
            }

            TextView view = (TextView) v.findViewById(android.R.id.text1);

            //The child views in each row.
            view.setText(items.get(position).getName());

            return v;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;

            if (v == null) {
                LayoutInflater vi = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(android.R.layout.simple_spinner_item, parent, false);
            }

            TextView view = (TextView) v.findViewById(android.R.id.text1);

            //The child views in each row.
            view.setText(items.get(position).getName());

            return v;
        }
    }

    /**
     * Binds Event rows to row_event whatever layout resource was passed to the constructor. Both
     * dates are parsed again on every bind.
     */
    class EventAdapter extends ArrayAdapter<Event> {

        ArrayList<Event> items;
        Context context;

        public EventAdapter(Context context, int resource, int textViewResourceId, ArrayList<Event> objects) {
            super(context, resource, textViewResourceId, objects);
            this.items = objects;
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;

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

            Date sdate = null;
            Date edate = null;
            try {
                sdate = new SimpleDateFormat("yyyy-MM-dd").parse(event.getStartdate());
                edate = new SimpleDateFormat("yyyy-MM-dd").parse(event.getEnddate());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Start day followed by the end day, month and year. Day 05 and an end on 07 March
            // give "05-07 Mar, " followed by the end year. Dates not in the yyyy-MM-dd form are
            // shown as they are stored.
            String formattedStartDate = sdate == null || edate == null ? event.getStartdate() + " - " : new SimpleDateFormat("dd-").format(sdate);
            String formattedEndDate = sdate == null || edate == null ? event.getEnddate() : new SimpleDateFormat("dd MMM, yyyy").format(edate);

            tvName.setText(event.getName());
            tvDate.setText(formattedStartDate+formattedEndDate);
            tvLocation.setText(event.getLocation());
            tvDiscipline.setText(event.getDiscipline());
            tvEventTypes.setText(event.getType());

            return v;
        }
    }
}
