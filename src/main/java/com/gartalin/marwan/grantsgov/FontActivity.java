/*
 * Lets the user choose a font size with a slider and saves it at once to the default shared
 * preferences under "myIntValue".
 */
package com.gartalin.marwan.grantsgov;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.SeekBar;

/**
 * The Class FontActivity provides large text view option to the user based on his preferences
 */
public class FontActivity extends Activity{

	/** The font size. */
	int fontSize;
	
	/** The seek bar. */
	SeekBar seekBar;
	
	
	/** The m max value. */
	int mMaxValue = 100;
	
	/** The m min value. */
	int mMinValue = 12;
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.font_slider);
    
        seekBar = (SeekBar) findViewById(R.id.seekBar1);
        SharedPreferences spPrefs =  PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
    	// With no saved value the size reads as 0, giving progress -12, which the SeekBar clamps
    	// to 0.
    	fontSize =spPrefs.getInt("myIntValue", 0);
    	// The bar runs from 0 to 88 and maps onto sizes 12 to 100, e.g. progress 20 means size 32.
    	seekBar.setMax(mMaxValue-mMinValue);
        seekBar.setProgress(fontSize - mMinValue);
       
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() { 

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
        		// Every change, even one not made by the user, is written and committed
        		// synchronously.
        		fontSize = mMinValue+progress;
        		Log.d("Tag slider", "val "+fontSize);
        		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        		SharedPreferences.Editor editor = prefs.edit();
        		editor.putInt("myIntValue",fontSize);
        		editor.commit();

            }
        });
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Finishes explicitly after the default back handling.
		finish();
	}
}
