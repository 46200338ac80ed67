/*
 * Shows the user's favourite drugs in a fast-scrolling list and opens a detail screen for the one
 * tapped. onCreate reads the favourite brand ids from DataAdapter and fetches each full drug row
 * by brand id from DatabaseAdapter into favouriteDrugs. It hands that list to
 * FavouriteDrugAdapter, which draws each row and supplies the '#' plus A–Z sections for the index
 * bar. A tap sends the row's fields to DrugDetails along with an analytics event and finishes this
 * screen. Back and the up arrow return to MainActivity, and the "last" extra changes what back
 * does.
 */
package com.talrira.dimsnepal;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.talrira.dimsnepal.db.DatabaseAdapter;
import com.talrira.dimsnepal.db.Drugs;
import com.talrira.dimsnepal.db.DataAdapter;

import java.util.ArrayList;

public class DrugByFavourite extends AppCompatActivity {
	private IndexableListView listView;
	private DataAdapter favouriteDb;
	private String brandId;
	private TextView noFavouriteView;
	private DatabaseAdapter favouriteStore;
	private ArrayList<Drugs>favouriteDrugs;
	private FavouriteDrugAdapter adapter;
	private ArrayList<Drugs> favouriteList;
	/**
	 * lastPage comes from the "last" intent extra and defaults to false. exitPending is toggled by
	 * onKeyDown on each back press while lastPage is true.
	 */
	private Boolean  lastPage = false, exitPending = false;
	private String packSize, price,genericId,genericName,systemicName,searchKey,
			therapeuticId, indicationId,indicationName,systemicId,firstSystemicId,firstSystemicName;

	private Boolean genericSearch = false;
	private String searchType;


	int index = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drug_by_favourite);
        Tracker tracker=((MyApplication)getApplication()).getTracker(MyApplication.TrackerId.APP_TRACKER);
        tracker.setScreenName("FavouriteScreen");
        tracker.send(new HitBuilders.AppViewBuilder().build());
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);

		listView = (IndexableListView) findViewById(R.id.listView);
		noFavouriteView = (TextView) findViewById(R.id.tvNoFavourite);
		favouriteDb = new DataAdapter(this);
		favouriteStore = new DatabaseAdapter(this);

		Intent prevIntent = getIntent();
		// Matching ignores case, so "Generic" or "GENERIC" also sets genericSearch. A missing
		// extra leaves it false.
		searchType = prevIntent.getStringExtra("searchtype");
		if (searchType != null && searchType.equalsIgnoreCase("generic"))
			genericSearch = true;

		searchKey = prevIntent.getStringExtra("searchKey");
		genericId = prevIntent.getStringExtra("generic_id");
		genericName= prevIntent.getStringExtra("generic_name");
		therapeuticId =prevIntent.getStringExtra("therapitic_id");
		indicationId = prevIntent.getStringExtra("indication_id");
		indicationName = prevIntent.getStringExtra("indication_name");
		systemicId = prevIntent.getStringExtra("systemic_id");
		systemicName = prevIntent.getStringExtra("systemic_name");
		firstSystemicId = prevIntent.getStringExtra("first_systemic_id");
		firstSystemicName = prevIntent.getStringExtra("first_systemic_name");
		lastPage = prevIntent.getBooleanExtra("last", false);

		getSupportActionBar().setTitle("Favourite Drugs ");

		favouriteDrugs = new  ArrayList<Drugs>();
			// The favourites database is closed before the drug database is opened. Only brand ids
			// come from it; the full rows are looked up through DatabaseAdapter.
			favouriteDb.open();
			favouriteList=favouriteDb.getFevouriteDrugs();

		Log.i("favoritDrugList", "favoritDrugList" + favouriteList);
		favouriteDb.close();
		favouriteStore.open();
		// One lookup is made per favourite, so favouriteDrugs has the same order and size as
		// favouriteList, and a list position indexes both. DatabaseAdapter must stay open until
		// this loop ends.
		for (Drugs fDrug : favouriteList) {
			brandId=fDrug.getBrand_id();
			Log.i("favo", brandId);
			Drugs newFDrug = favouriteStore.DrugsByBrand(brandId);
			Log.d("newDrug", "" + newFDrug);
			favouriteDrugs.add(newFDrug);
		}
		// The adapter keeps a reference to favouriteDrugs itself, which lets onItemClick read the
		// tapped row from that list by position. Rows are inflated through the application context
		// passed here.
		adapter= new FavouriteDrugAdapter(getApplicationContext(),R.layout.row_brandname,R.id.tvName,favouriteDrugs);
		Log.i("favorit", "favorit" + adapter);
		listView.setAdapter(adapter);

		favouriteStore.close(); // Shows the empty hint when there are no favourites
		// The check counts favouriteList, the ids read from the favourites store, rather than the
		// looked-up rows.
		if (favouriteList.size() <= 0) {

			noFavouriteView.setVisibility(View.VISIBLE);
		} else {
			noFavouriteView.setVisibility(View.INVISIBLE);
		}

		listView.setFastScrollEnabled(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,	int position, long id) {
				// Every extra is taken from the tapped row at position. The target class is
				// attached only when startActivity is called below.
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("value", "r-favourite");
				intent.putExtra("brand_id", favouriteDrugs.get(position).getBrand_id());
				intent.putExtra("generic_id", favouriteDrugs.get(position).getGeneric_id());
				intent.putExtra("generic_name", favouriteDrugs.get(position).getGeneric_name());
				intent.putExtra("brand_name", favouriteDrugs.get(position).getBrand_name());
				intent.putExtra("company_name", favouriteDrugs.get(position).getCompany_name());
				intent.putExtra("packsize",favouriteDrugs.get(position).getPacksize());
				intent.putExtra("price",favouriteDrugs.get(position).getPrice());
			    intent.putExtra("form",favouriteDrugs.get(position).getForm());
				intent.putExtra("strength",favouriteDrugs.get(position).getStrength());
				intent.putExtra("pi", "by_favourite");

				// Profile values for the event label. Any missing key contributes an empty string.
				SharedPreferences mPrefs = getSharedPreferences(
						"DIMSNepal", Context.MODE_PRIVATE);

				Tracker tracker=((MyApplication)getApplication()).getTracker(MyApplication.TrackerId.APP_TRACKER);
				// The action is the brand name alone. The label joins ten quoted fields with
				// commas, for example "FD","G","B","C","","","","","","" for generic G, brand B
				// and company C when no profile was saved.
				tracker.send(new HitBuilders.EventBuilder()
						.setCategory("FD")
						.setAction(favouriteDrugs.get(position).getBrand_name())
						.setLabel("\"FD\",\""+favouriteDrugs.get(position).getGeneric_name()+"\",\""
								+favouriteDrugs.get(position).getBrand_name()+"\",\""+
								favouriteDrugs.get(position).getCompany_name()+"\",\""+mPrefs.getString("name","")+"\",\""+mPrefs.getString("occupation","")+"\",\""+
								mPrefs.getString("speciality","")+"\",\""+mPrefs.getString("phone","")+"\",\""+mPrefs.getString("district_name","")+
								"\",\""+mPrefs.getString("thana_name","")+"\"")
						.build());
				startActivity(intent.setClass(DrugByFavourite.this,DrugDetails.class));
				overridePendingTransition(R.anim.right_in, R.anim.right_out);
				// Finishing removes this list from the back stack. It is rebuilt from both
				// databases if opened again.
				finish();
			}
		});
	}



	/**
	 * Draws favourite rows and maps index-bar sections to list positions. drugs is the same list
	 * object the activity reads on click.
	 */
	class FavouriteDrugAdapter extends ArrayAdapter<Drugs> implements SectionIndexer {
	 /**
	  * Section 0, '#', stands for brand names starting with a digit. Sections 1 to 26 are the
	  * letters A to Z.
	  */
	 private String sectionLetters = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
		ArrayList<Drugs> drugs;
		Context context;


		public FavouriteDrugAdapter(Context context, int resource, int textViewResourceId, ArrayList<Drugs> drugList) {
			super(context, resource, textViewResourceId, drugList);
			this.drugs = drugList;
			this.context = context;
		}
		/**
		 * Scans from the requested section back toward 0 and returns the first row whose brand's
		 * first character StringMatcher.match accepts for that section, so a letter with no brands
		 * jumps to the nearest earlier one. For example, section 3 (C) with no match moves on to
		 * section 2 (B), and if row 4 is the first B match, 4 is returned. With no match at all it
		 * returns 0. Every brand name needs at least one character, because charAt(0) is read.
		 */
		@Override
		public int getPositionForSection(int sectionIndex) {
		for (int i = sectionIndex; i >=0; i--) {
				for (int j = 0; j < getCount(); j++) {
					if (i == 0) {
						// For numeric section
						for (int k = 0; k <= 9; k++) {
							if (StringMatcher.match(String.valueOf(drugs.get(j).getBrand_name().charAt(0)), String.valueOf(k)))
								return j;
						}
					}
					else {

					if (StringMatcher.match(String.valueOf(drugs.get(j).getBrand_name().charAt(0)), String.valueOf(sectionLetters.charAt(i))))
						return j;
					}

				}
			}

			return 0;
		}

		/**
		 * Every position reports section 0, '#'.
		 */
		@Override
		public int getSectionForPosition(int i) {
			return 0;
		}

		/**
		 * Builds a fresh array of 27 one-character strings on each call, in the same order as
		 * sectionLetters.
		 */
		@Override
		public Object[] getSections() {
			String[] sections = new String[sectionLetters.length()];
			for (int i = 0; i < sectionLetters.length(); i++)
				sections[i] = String.valueOf(sectionLetters.charAt(i));
			return sections;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// A recycled row is reused as is, so each view inside it is set again below.
			if (view == null) {
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.row_brandname, parent, false);
			}

			TextView tvBrand = (TextView) view.findViewById(R.id.tvName);
			TextView tvStrength = (TextView) view.findViewById(R.id.tvStrength);
			TextView tvForm = (TextView) view.findViewById(R.id.tvForm);
			ImageView ivForm = (ImageView) view.findViewById(R.id.ivForm);
			TextView tvGeneric = (TextView) view.findViewById(R.id.tvGeneric);
			TextView tvCompany = (TextView) view.findViewById(R.id.tvCompany);
			TextView tvPrice = (TextView) view.findViewById(R.id.tvPrice);
			TextView tvPregnency=(TextView)view.findViewById(R.id.txPreg);

			Drugs brandNam = drugs.get(position);
            // Cleared first, so a recycled row whose form matches none of the cases below shows no
            // icon rather than the previous row's. Form comparisons ignore case, and getForm must
            // not be null.
            ivForm.setImageResource(android.R.color.transparent);
            if (brandNam.getForm().equalsIgnoreCase("Tablet")) {
                ivForm.setImageResource(R.drawable.tablet);
            } else if (brandNam.getForm().equalsIgnoreCase("Capsule")) {
                ivForm.setImageResource(R.drawable.capsule);
            } else if (brandNam.getForm().equalsIgnoreCase("Ointment")) {
                ivForm.setImageResource(R.drawable.ointment);
            } else if (brandNam.getForm().equalsIgnoreCase("Injection")) {
                ivForm.setImageResource(R.drawable.injection);
            } else if (brandNam.getForm().equalsIgnoreCase("Powder For Suspension")|| brandNam.getForm().equalsIgnoreCase("Syrup")
                    || brandNam.getForm().equalsIgnoreCase("Suspension")) {
                ivForm.setImageResource(R.drawable.syrup);
            } else if (brandNam.getForm().equalsIgnoreCase("Gel")) {
                ivForm.setImageResource(R.drawable.gel);
            } else if (brandNam.getForm().equalsIgnoreCase("Paediatric Drop")) {
                ivForm.setImageResource(R.drawable.drop);
            } else if (brandNam.getForm().equalsIgnoreCase("Cream")) {
                ivForm.setImageResource(R.drawable.cream);
            } else if (brandNam.getForm().equalsIgnoreCase("Inhaler")) {
                ivForm.setImageResource(R.drawable.inhaler);
            } else if (brandNam.getForm().equalsIgnoreCase("E/E Drops") || brandNam.getForm().equalsIgnoreCase("Ear Drops") ||
                    brandNam.getForm().equalsIgnoreCase("Eye Drops") || brandNam.getForm().equalsIgnoreCase("Eye/Ear Drops")) {
                ivForm.setImageResource(R.drawable.eye);
            }



			tvBrand.setText(brandNam.getBrand_name());
			tvStrength.setText(brandNam.getStrength());
			tvForm.setText(brandNam.getForm());
			tvPregnency.setText(brandNam.getPregnancy_name());
			tvGeneric.setText(brandNam.getGeneric_name());
			tvCompany.setText(brandNam.getCompany_name());
			// These write the activity's packSize and price fields, which every row shares. A null
			// value becomes a single space, which hides the price line. Otherwise, for example,
			// packsize "10" and price "25" show "10 25 /-".
			packSize =brandNam.getPacksize()!=null?brandNam.getPacksize():" ";
			price =brandNam.getPrice()!=null?" "+brandNam.getPrice()+" /-":" ";
			if (packSize.equalsIgnoreCase(" ") || price.equalsIgnoreCase(" ")) {
				tvPrice.setVisibility(View.GONE);
			} else {

				// A recycled row may have hidden the price before
				tvPrice.setVisibility(View.VISIBLE);
				tvPrice.setText(packSize + price);
			}

			return view;


		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Without "last" back takes its default path and leaves the screen. With it, the screen
		// returns to MainActivity and finishes. exitPending flips on each press, and the exit
		// dialog is built only when it was already set.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if (lastPage == true) {
				if (exitPending == true) {
					exitPending = false;
					new AlertDialog.Builder(this)
							.setTitle("You Want to Exit?")
							.setMessage("Are you sure you want to EXIT ?")
							.setPositiveButton("Yes",
									new DialogInterface.OnClickListener() {

										public void onClick(
												DialogInterface dialog,
												int whichButton) {

											finish();

										}
									})
							.setNegativeButton("No",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {

										}
									}).show();
				} else {
					exitPending = true;

				}
				// Runs after either branch, so with lastPage set, every back press opens
				// MainActivity, finishes this screen and returns true, which keeps super.onKeyDown
				// from handling the key.
				Intent intent = new Intent(this,
						MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				overridePendingTransition(R.anim.left_in,
						R.anim.left_out);
				finish();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The up arrow always goes to MainActivity, whatever the "last" extra says.
		if (id == android.R.id.home) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.left_in, R.anim.left_out);
			finish();
			return false;
		}

		return super.onOptionsItemSelected(item);
	}

}
