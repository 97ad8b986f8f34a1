/*
 * Shows every sign theme returned by CABLHelper.GetSignThemeList(true) as a grid, reusing the
 * activity_main layout, and opens ExamListActivity for the theme that is tapped. The grid position
 * indexes straight into signThemes, so the adapter and the click handler must share one list in
 * one order. The chosen theme id travels as extra "101".
 */
package soldavik.net.catalogue.coins;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import soldavik.net.catalogue.coins.model.SignTheme;
import soldavik.net.catalogue.coins.utilities.CABLHelper;
import soldavik.net.catalogue.coins.utilities.GridViewAdapter;

import java.util.ArrayList;

public class SignExamActivity extends Activity {
    GridView gvCategories;
    TextView tvTitle;
    CABLHelper helper;
    ArrayList<SignTheme> signThemes;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // CABLHelper is given the application context rather than the activity.
        helper = new CABLHelper(getApplicationContext());

        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getResources().getString(R.string.app_name));

        signThemes = helper.GetSignThemeList(true);

        gvCategories = (GridView)findViewById(R.id.gvCategories);
        gvCategories.setAdapter(new GridViewAdapter(this, signThemes, getWindowManager().getDefaultDisplay()));
        gvCategories.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The position comes from the adapter built over signThemes, so it is a valid
                // index into that same list.
                SignTheme st = signThemes.get(position);                   
                gotoSign(st.getId());
            }
        });

    }

    private void gotoSign(Long signThemeId) {
        Intent i = new Intent(this, ExamListActivity.class);
        i.putExtra("101", signThemeId);
        startActivity(i);
    }

}
