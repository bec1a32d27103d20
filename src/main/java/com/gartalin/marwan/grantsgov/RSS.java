/*
 * Shows the RSS choice screen: two clickable rows both open RSSShow, and an info button opens the
 * same font, rating and email dialog as the other screens. Before starting RSSShow, each row
 * writes an int under getUrlCount in the private RSSSharedPrefs preferences: 0 for the
 * new-by-agency row and 2 for the modified row. The intents themselves are identical, so that
 * stored value is all that tells the two paths apart.
 */
package com.gartalin.marwan.grantsgov;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

public class RSS extends Activity {
	
	/**
	 * Both rows are looked up in onCreate after setContentView. The null here holds only until
	 * then.
	 */
	private  RelativeLayout newByAgency	= null;
	private  RelativeLayout modiByAgency = null;
	private Button infoBtn;
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.rss);
        newByAgency	= (RelativeLayout) findViewById(R.id.newOpper);
        modiByAgency = (RelativeLayout) findViewById(R.id.modified);
        infoBtn = (Button) findViewById(R.id.infoBtn);
    	
        newByAgency.setClickable(true);
        modiByAgency.setClickable(true);
        
        infoBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View v) 
			{
				
				// The item index follows this order: 0 is font, 1 is rate, 2 is email.
				final CharSequence[] items = {"Font", "Rate Us", "Email"};

				AlertDialog.Builder builder = new AlertDialog.Builder(RSS.this);
				builder.setTitle("Choose Action");

				builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int item) {
				    	// Dismissing first closes the dialog before any new screen or toast
				    	// appears.
				    	dialog.dismiss();
						if (item == 0)
						{
							Intent intent = new Intent();
					        intent.setClass(getApplicationContext(), FontActivity.class);
					        startActivity(intent);
						}
				    	else if (item == 1)
				    	{
				    		Intent intent = new Intent(Intent.ACTION_VIEW);
							// The store URI is built from this app's package name. With no handler
							// for the market scheme, startActivity throws and a toast is shown.
							intent.setData(Uri.parse("market://details?id=" + v.getContext().getPackageName()));
							try
							{
								startActivity(intent);
							}
							catch (ActivityNotFoundException ex)
							{
								Toast.makeText(RSS.this, "There is no app store installed.", Toast.LENGTH_SHORT).show();
							}
				    	}
				    	else if (item == 2)
				    	{
				    		Intent i = new Intent(Intent.ACTION_SEND);
				        	i.setType("message/rfc822");
				        	// EXTRA_EMAIL takes an array of recipients, and the chooser lists the
				        	// apps that match message/rfc822.
				        	i.putExtra(Intent.EXTRA_EMAIL  , new String[]{"support@grants-app.example"});
				            i.putExtra(Intent.EXTRA_SUBJECT, "iGrants for Android");
				            
				            try 
				            {
				                startActivity(Intent.createChooser(i, "Send mail..."));
				            } 
				            catch (ActivityNotFoundException ex) 
				            {
				                Toast.makeText(RSS.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
				            }
				    		
				    	}
				    }
				});
				AlertDialog alert = builder.create();
				alert.show();
			}
		});

        
        newByAgency.setOnClickListener(new View.OnClickListener(){
        	 
            public void onClick(final View arg0) {
            	// Both rows must use this same file name and key so that each tap overwrites the
            	// value left by the other row.
            	SharedPreferences customSharedPreference = getSharedPreferences(
                        "RSSSharedPrefs", Activity.MODE_PRIVATE);
            	SharedPreferences.Editor editor = customSharedPreference.edit();
	    		
	    		// commit writes synchronously before returning, so the preference already holds 0
	    		// when RSSShow starts, replacing any value from an earlier tap of either row.
	    		editor.putInt("getUrlCount", 0);
	    		editor.commit();
	    		
            	Intent myIntent = new Intent(RSS.this, RSSShow.class);
                startActivity(myIntent);
             
            }
             
        });
       
        modiByAgency.setOnClickListener(new View.OnClickListener(){
        	 
            public void onClick(final View arg0) {
            	SharedPreferences customSharedPreference = getSharedPreferences(
                        "RSSSharedPrefs", Activity.MODE_PRIVATE);
            	SharedPreferences.Editor editor = customSharedPreference.edit();
	    		
	    		// This row works like the one above but stores 2, and it also commits before
	    		// RSSShow is started.
	    		editor.putInt("getUrlCount", 2);
	    		editor.commit();
	    		
            	Intent myIntent = new Intent(RSS.this, RSSShow.class);
                startActivity(myIntent);
             
            }
             
        });
        
    }
}
