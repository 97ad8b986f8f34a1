/*
 * Search screen: each tap on the search button starts a background task that reads the query field
 * and asks CABLHelper for signs by name, passing null as the second argument. On the UI thread the
 * result replaces the list's adapter with a new SignAdapter. Results from several taps arrive in
 * the order the tasks finish, and the last one to finish stays on screen.
 */
package soldavik.net.catalogue.coins;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import soldavik.net.catalogue.coins.model.Sign;
import soldavik.net.catalogue.coins.utilities.CABLHelper;
import soldavik.net.catalogue.coins.utilities.SignAdapter;

import java.util.ArrayList;

public class SearchActivity  extends Activity   {
	CABLHelper helper;
    ListView lvSigns;
    SignAdapter listAdapter;
    ProgressDialog pdia;
    Button btSearch;
	Context context;
    private ArrayList<Sign> signs;

    TextView tvQ;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);

		helper = new CABLHelper(this);
		context =this;
        lvSigns  = (ListView)findViewById(R.id.lvSignsDetail);
        tvQ  = (TextView)findViewById(R.id.tvQ);
        btSearch = (Button)findViewById(R.id.btSearch);
        // Every tap starts a separate task; nothing cancels or debounces earlier ones.
        btSearch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                updateList();
            }
        });
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM|
				ActionBar.DISPLAY_SHOW_TITLE|
				ActionBar.DISPLAY_SHOW_HOME);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(getString(R.string.search));
	}

	private void updateList() {
		// Runs on the default serial executor with no parameters; the query comes from tvQ rather
		// than the arguments.
		new UpdateListTask().execute((Object[]) null);
	}

	private class UpdateListTask extends AsyncTask<Object, Void, ArrayList<Sign>> {
		protected void onPreExecute() {
			super.onPreExecute();
			//prepare a progress dialog
			pdia = new ProgressDialog(context);
			pdia.setMessage("Loading...");
		};

		protected ArrayList<Sign> doInBackground(Object... args0) {
			// The query text is passed as typed, with no trimming, and the second argument is
			// always null.
			ArrayList<Sign> result =  helper.GetSignsByName(tvQ.getText().toString(), null);
			return result;
		}

		protected void onPostExecute( ArrayList<Sign> result) {
			//hide the Progress Dialog
			pdia.dismiss();
			signs = result;
			// The new adapter receives the helper and the default display along with the result
			// list, replacing whatever the previous search showed.
			listAdapter = new SignAdapter(context, signs, helper, getWindowManager().getDefaultDisplay() );
			lvSigns.setAdapter(listAdapter);
			listAdapter.notifyDataSetChanged();
		}
	}
}
