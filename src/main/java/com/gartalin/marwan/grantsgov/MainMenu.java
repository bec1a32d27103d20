/*
 * Shows the app's main menu: three clickable layout rows each start one screen (RSS, Tracking,
 * Notes), and an info button opens a dialog offering a font screen, this app's store page, or a
 * support email. All wiring happens once in onCreate after setContentView, because every
 * findViewById lookup needs the inflated layout. The view fields are used only during that setup.
 */
package com.gartalin.marwan.grantsgov;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

public class MainMenu extends Activity 
{
	private RelativeLayout rss;
	private RelativeLayout track;
	private RelativeLayout notes;
	private Button infoBtn;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.main_menu);
        
        rss = (RelativeLayout) findViewById(R.id.rssBtn);
        track = (RelativeLayout) findViewById(R.id.trackSubBtn);
        notes = (RelativeLayout) findViewById(R.id.grantNotesBtn); 
        infoBtn	= (Button) findViewById(R.id.infoBtn); 
        
        infoBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View v) 
			{
				
				// The order of these labels fixes the index the choice listener receives: 0 opens
				// the font screen, 1 rates the app, 2 writes an email.
				final CharSequence[] items = {"Font", "Rate Us", "Email"};

				AlertDialog.Builder builder = new AlertDialog.Builder(MainMenu.this);
				builder.setTitle("Choose Action");
				
				// A checked index of -1 starts the list with no row selected, so a tap on any row,
				// including the first, fires this listener.
				builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int item) 
				    {
				    	// The dialog is dismissed before acting, so it does not stay on screen
				    	// behind the next activity or toast.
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
							// The store link uses this app's own package name, so it opens the
							// store page for the installed app. If no app can handle the market
							// scheme, startActivity throws and a toast is shown instead.
							intent.setData(Uri.parse("market://details?id=" + v.getContext().getPackageName()));
							try
							{
								startActivity(intent);
							}
							catch (ActivityNotFoundException ex)
							{
								Toast.makeText(MainMenu.this, "There is no app store installed.", Toast.LENGTH_SHORT).show();
							}
				    	}
				    	else if (item == 2)
				    	{
				    		Intent i = new Intent(Intent.ACTION_SEND);
				        	// The message/rfc822 type limits the match to apps that send email,
				        	// and the chooser lets the user pick one when several match.
				        	i.setType("message/rfc822");
				        	i.putExtra(Intent.EXTRA_EMAIL  , new String[]{"support@grants-app.example"});
				            i.putExtra(Intent.EXTRA_SUBJECT, "iGrants for Android");
				            
				            try 
				            {
				                startActivity(Intent.createChooser(i, "Send mail..."));
				            } 
				            catch (ActivityNotFoundException ex) 
				            {
				                Toast.makeText(MainMenu.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
				            }
				    		
				    	}
				    }
				});
				AlertDialog alert = builder.create();
				alert.show();
			}
		});
        
    	// The three rows act as buttons. Each listener below starts one activity and leaves this
    	// menu on the back stack, so Back returns here.
    	rss.setClickable(true);
    	track.setClickable(true);
    	notes.setClickable(true); 
        
        rss.setOnClickListener(new View.OnClickListener(){
        	 
            public void onClick(final View arg0) {
            	Intent myIntent = new Intent(MainMenu.this, RSS.class);
                startActivity(myIntent);
             
            }
             
        });
       
        track.setOnClickListener(new View.OnClickListener(){
        	 
            public void onClick(final View arg0) {
            	Intent myIntent = new Intent(MainMenu.this, Tracking.class);
                startActivity(myIntent);
             
            }
             
        });
       
        notes.setOnClickListener(new View.OnClickListener(){
        	 
            public void onClick(final View arg0) {
            	Intent myIntent = new Intent(MainMenu.this, Notes.class);
                startActivity(myIntent);
             
            }
             
        });
        
    }
}
