/*
 * Runs a three-choice quiz over the signs of one theme, whose id arrives as the long extra "101".
 * onCreate builds the question list through CABLHelper, passing the ids taken from the stored exam
 * results, and shows the first question. showQuestion reads signs at qIndex, shows its picture and
 * places the right name on a random one of three radio buttons. Each button's tap goes to
 * showResults, which marks the answers and saves one result per question. The Next button advances
 * qIndex and, past the last sign, offers to restart or close.
 */
package soldavik.net.catalogue.coins;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import soldavik.net.catalogue.coins.model.ExamResult;
import soldavik.net.catalogue.coins.model.Sign;
import soldavik.net.catalogue.coins.utilities.CAAppPreferences;
import soldavik.net.catalogue.coins.utilities.CABLHelper;
import soldavik.net.catalogue.coins.utilities.Utils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

public class ExamListActivity extends Activity {
	ImageView ibImg;
	Button btNext, btMore;
	Context context;
	ArrayList<Integer> sizes;
	AssetManager assets;
	TextView tvProgress;
	CABLHelper helper;
	RadioButton rb1,rb2,rb3;
	/**
	 * Slot from 0 to 2 holding the right name; showQuestion sets it and showResults compares the
	 * tapped slot against it.
	 */
	int correctIndex;
	AlertDialog alertDialog;
	AdView mAdView;
	
	ArrayList<RadioButton> buttons;
	
	private Long signThemeId;
	
	Sign sign;
	ArrayList<Sign> signs;
	/**
	 * Position in signs of the question on screen; setProgress shows it counted from one.
	 */
	int qIndex = 0;
	/**
	 * Cleared by showQuestion and set by showResults, so only the first tap on each question is
	 * scored.
	 */
	Boolean questionFinished = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exam_list);
		helper = new CABLHelper(this);
		context = this;

		Intent intent = getIntent();
		
		// A missing extra yields the default -1.
		signThemeId = intent.getLongExtra("101", -1);
		
		if(signThemeId == -1) {
			finish();
		}

		assets = getAssets();
		Display display = getWindowManager().getDefaultDisplay();

		sizes = Utils.initScreenSize(display);

		ibImg = (ImageView) findViewById(R.id.ibImg);
		
		buttons = new ArrayList<RadioButton>();
		rb1 = (RadioButton)findViewById(R.id.rb1);
		rb2 = (RadioButton)findViewById(R.id.rb2);
		rb3 = (RadioButton)findViewById(R.id.rb3);
		
		buttons.add(rb1); buttons.add(rb2); buttons.add(rb3);
		
		tvProgress = (TextView)findViewById(R.id.tvProgress);
		
		btNext = (Button)findViewById(R.id.btNext);

		btNext.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				qIndex++;
				
				// With 5 signs, Next on the fifth question makes qIndex 5, and 5 >= 6 fails, so
				// the end dialog opens.
				if(signs.size() >= qIndex + 1) {
					showQuestion();
				} else {
					alertDialog = new AlertDialog.Builder(context)
				    .setTitle(R.string.exam_over)
				    .setMessage(R.string.repeat)
				    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
				        public void onClick(DialogInterface dialog, int which) { 
				        	// showQuestion clears questionFinished, so the restarted round is
				        	// scored again from the first sign.
				        	qIndex = 0;
				        	showQuestion();
				        	alertDialog.hide();
				        }
				     })
				    .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
				        public void onClick(DialogInterface dialog, int which) { 
				        	finish();
				        	alertDialog.hide();
				        }
				     })
				    .create();
					alertDialog.show();
				}
			}
		});

		final ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(getResources().getString(R.string.title_activity_exam_list));
		
		signs = helper.getSignsForExam(ExamResult.getIdsByArray(helper.getExamResults()),0,signThemeId);
		
		// An empty list must stop here, because showQuestion calls signs.get(0), which would throw
		// on an empty list.
		if(signs.size() == 0) {
			finish();
			return;
		}
		
		showQuestion();
		showAds();
	}
	
	private void showAds(){
		CAAppPreferences appPreferences = CAAppPreferences.getInstance(this);
		if(appPreferences.getAdv() == true){
			mAdView = (AdView) findViewById(R.id.adView);            
            AdRequest adRequest = new AdRequest.Builder().build();
		    mAdView.loadAd(adRequest);
		}
	}
	
	private void gotoCancel() {
		Intent intent = new Intent(this, SignExamActivity.class);
		startActivity(intent);
		finish();
	}
	
    @SuppressWarnings("deprecation")
	protected void showQuestion() {
    	sign = signs.get(qIndex);
    	
    	setImage(sign);        	
    	
    	// The other signs of the theme give the wrong answers, in order, one per button that is
    	// not the correct slot. For example, with correctIndex 0 buttons 1 and 2 get entries 0 and
    	// 1. A theme with fewer than three signs leaves the missing answers empty.
    	final ArrayList<Sign> answersSigns = helper.getSignsForExam(sign.getId().toString(),4,signThemeId);
    	
    	Random random = new Random();
    	
    	// nextInt(3) gives 0, 1 or 2, one value per radio button.
    	correctIndex = random.nextInt(3);
    	questionFinished = false;

    	int answer = 0;
    	for(int i=0;i<3;i++){
    		if(i == correctIndex) {
    			setButtonText(i, sign.getname());
    		}
    		else {
    			setButtonText(i, answer < answersSigns.size() ? answersSigns.get(answer++).getname() : "");
    		}
    	}
    	
    	// White undoes the green and red marks that showResults left on the previous question.
    	for(RadioButton button : buttons) {
    		button.setBackgroundColor(Color.WHITE);
    	}
    	
    	setProgress();
    }
    
    @SuppressWarnings("deprecation")
	protected void setButtonText(final int index,String text) {
		buttons.get(index).setText(text);
		// Unchecking drops the selection carried over from the previous question, and the listener
		// is bound again with this slot's index.
		buttons.get(index).setChecked(false);
		buttons.get(index).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showResults(index);
			}
		});
    }
    
	protected void setImage(Sign sign){
		// Without a picture, ibImg keeps whatever image it showed before.
		if(sign.getpicture() == null || sign.getpicture().isEmpty()){
			return;
		}
		Picasso.get()
			      .load(sign.getpicture())
			      .placeholder(R.drawable.progress_animation)
			      .into(ibImg);
	}
    
    /**
     * Tries the asset name with .png, then .jpg, then .gif, and logs only when all three fail,
     * leaving stream null.
     */
    protected void setButtonImage(final int index,String image_name) {
    	InputStream stream = null;
    	
    	try
        {
           stream = assets.open(image_name+".png"); 
        }
        catch (IOException ex)
        {
           try
           {
              stream = assets.open(image_name+".jpg");
           }
           catch (IOException ex2)
           {
              try
              {
                 stream = assets.open(image_name+".gif");
              }
              catch (IOException ex3)
              {
                 Log.e("IO", "Error loading " + sign.getpicture(), ex3);
              }
           }
        }
        
        Drawable d = Drawable.createFromStream(stream, null);
        
        // The listener is rebound with this slot's index, as in setButtonText.
        buttons.get(index).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showResults(index);
			}
		});
	}
    
    protected void showResults(int choice) {
    	// A question is answered once. Taps after the first only leave the marks as they are.
    	if(questionFinished) {
    		return;
    	}
    	// Every button is coloured whatever was chosen: green on the right slot, red on the other
    	// two.
    	int index = 0;
    	
    	for(RadioButton button : buttons) {
    		if(index == correctIndex) {
    			button.setBackgroundColor(Color.GREEN);
    		}
    		else {
    			button.setBackgroundColor(Color.RED);
    		}
    		index++;
    	}
    	
    	// The result is stored per sign id, 1 for a right answer and 0 for a wrong one.
    	if(choice == correctIndex) {
    		helper.saveExamResult(sign.getId(), 1);
    	}
    	else {
    		helper.saveExamResult(sign.getId(), 0);
    	}
		
		questionFinished = true;
    }
    
    private void setProgress(){
    	// On the third of ten questions this reads "3 / 10".
    	tvProgress.setText(String.format("%s / %s", qIndex+1, signs.size())); 
    }
}
