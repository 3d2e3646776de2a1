/*
 * Builds and shows a styled, non-cancelable alert dialog whose texts, colors, sizes, radius and
 * link all come from the static getters of simpledialog. LizaShow decides whether to show by
 * comparing a counter kept in default SharedPreferences with the configured limit, unless
 * always-show is set, and raises the counter on each show. Three nested listeners give the buttons
 * their behavior: one opens the configured link, one dismisses, and one styles both buttons once
 * the dialog is on screen. onCreate shows the dialog over this activity's own layout.
 */
package com.privetia.dialog;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnerix.gvortex.R;

public class simpledialog$ extends Activity {

		/**
		 * The counter defaults to 0, so on a fresh install the check passes; with a limit of 1 and
		 * always-show off, the first call shows the dialog and stores 1, and later calls fail 1 <
		 * 1 and return without doing anything.
		 */
		public static void LizaShow(Context context) {
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);																								
		    int dialogCount = preferences.getInt("dialog_count", 0);
			boolean AlwaysShow = simpledialog.isAlwaysShow();
			int getShowTime = simpledialog.getShowTime();
			if (AlwaysShow || dialogCount < getShowTime) {	
			
				// All three fonts are loaded from the app's assets on every call, and
				// createFromAsset throws if a file is missing, so each must ship with the app.
				Typeface title = Typeface.createFromAsset(context.getAssets(),"dialog_title.ttf"); //assets/dialog_title.ttf
				Typeface mesg = Typeface.createFromAsset(context.getAssets(),"dialog_mesg.ttf"); //assets/dialog_mesg.ttf
				Typeface btn_type = Typeface.createFromAsset(context.getAssets(),"dialog_button.ttf"); //assets/dialog_button.ttf
				
			    LinearLayout linearLayout = new LinearLayout(context);
			    linearLayout.setLayoutParams(new LinearLayout.LayoutParams( 
			                      LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));	
			    linearLayout.setOrientation(LinearLayout.VERTICAL);
				linearLayout.setGravity(Gravity.CENTER);
			    linearLayout.setPadding(20, 20, 20, 20);
			    linearLayout.setElevation(10);
			    
			    TextView dialog_title = new TextView(context);
			    dialog_title.setText(simpledialog.getTitle());
			    dialog_title.setTextColor(simpledialog.getTitleColor());
			    dialog_title.setTextSize(simpledialog.getTitleTextSize());
			    dialog_title.setTypeface(title);
			    dialog_title.setGravity(Gravity.CENTER);
	    		LinearLayout.LayoutParams params_title = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			   	params_title.setMargins(0, 40, 0, 0);
		    	dialog_title.setLayoutParams(params_title);
		    	
			    TextView dialog_mesg = new TextView(context);
			    dialog_mesg.setText(simpledialog.getMesg());
			    dialog_mesg.setTextColor(simpledialog.getMesgColor());
			    dialog_mesg.setTypeface(mesg);
	    		dialog_mesg.setTextSize(simpledialog.getMesgTextSize());				    
	    		dialog_mesg.setGravity(Gravity.CENTER);
	    		LinearLayout.LayoutParams params_mesg = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			   	params_mesg.setMargins(10, 30, 10, 0);
			    dialog_mesg.setLayoutParams(params_mesg);
	    		
			    linearLayout.addView(dialog_title);
			    linearLayout.addView(dialog_mesg);

			    // This drawable becomes the dialog window's background below, giving the whole
			    // dialog the configured color and one radius on all four corners.
			    GradientDrawable gd = new GradientDrawable();
        		gd.setShape(GradientDrawable.RECTANGLE);
				gd.setColor(simpledialog.getDialogBackgroundColor());
				gd.setCornerRadius(simpledialog.getDialogRadius());
			    
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				// The positive button opens the link, while the neutral slot carries the title
				// named as negative and just dismisses.
				builder.setView(linearLayout)
		               .setPositiveButton(simpledialog.getPositiveBtnTitle(), new YoutubeClickListener(context))
		               .setNeutralButton(simpledialog.getNegativeTitle(), new DismissClickListener());

				AlertDialog dialog = builder.create();
				dialog.getWindow().setBackgroundDrawable(gd);
				// This size is only a first value; after show the window attributes are rewritten
				// with a width of 80% of the screen.
				dialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

				final Typeface finalFont = btn_type;
				// Buttons exist only once the dialog is shown, so their styling waits for the show
				// callback instead of running here.
				dialog.setOnShowListener(new ButtonStyleListener(finalFont));

				// With cancel turned off, the back key and taps outside leave the dialog open, so
				// only its buttons close it.
				dialog.setCancelable(false);
				dialog.show();

				// count how often the dialog has been shown
				dialogCount++;
				// The counter grows on every show even while always-show is on, so switching
				// always-show off later counts those earlier shows against the limit.
				SharedPreferences.Editor editor = preferences.edit();
				editor.putInt("dialog_count", dialogCount);
				editor.apply();

				// Attributes are copied from the shown window and written back, so only width and
				// height change; a 1080 px wide screen gives 1080 * 0.8 = 864 px, and the int cast
				// drops any fraction.
				WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
				lp.copyFrom(dialog.getWindow().getAttributes());
				
				DisplayMetrics metrics = context.getResources().getDisplayMetrics();
				int width = (int) (metrics.widthPixels * 0.8); 
				int height = LayoutParams.WRAP_CONTENT;

				lp.width = width;
				lp.height = height;

				dialog.getWindow().setAttributes(lp);}
		}

		/**
		 * Uses the Context passed to LizaShow to start an ACTION_VIEW intent for
		 * simpledialog.getLink(), leaving the system to choose an app that handles that URI.
		 */
		static class YoutubeClickListener implements DialogInterface.OnClickListener {
			private final Context context;
			YoutubeClickListener(Context context) {this.context = context;}
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String websiteUrl = simpledialog.getLink();
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(websiteUrl));
				context.startActivity(intent);
			}
		}

		static class DismissClickListener implements DialogInterface.OnClickListener {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}

		static class ButtonStyleListener implements DialogInterface.OnShowListener {
			private final Typeface buttonTypeface;
			ButtonStyleListener(Typeface buttonTypeface) {
				this.buttonTypeface = buttonTypeface;
			}
			@Override
			public void onShow(DialogInterface dialog) {
				// getButton returns the buttons only after the dialog is shown; the neutral button
				// is the one styled under the name negativeButton.
				Button positiveButton = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
				Button negativeButton = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEUTRAL);
	        		 
				positiveButton.setTextColor(simpledialog.getPositiveBtnTextColor());
				positiveButton.setTextSize(simpledialog.getPositiveBtnTextSize());                
				positiveButton.setAllCaps(false); 
				positiveButton.setElevation(10);
				
				negativeButton.setElevation(10);
				positiveButton.setTypeface(buttonTypeface);
				negativeButton.setTypeface(buttonTypeface);				
				negativeButton.setTextColor(simpledialog.getNegativeBtnTextColor());
				negativeButton.setTextSize(simpledialog.getNegativeBtnTextSize());
				negativeButton.setAllCaps(false);	        		 	        		 
			}
		}


		@Override
		protected void onCreate(Bundle savedInstanceState) {
			// Runs before super.onCreate, with this activity and a fixed package string.
			ADRTLogCatReader.onContext(this,"com.aide.pro");
			super.onCreate(savedInstanceState);
			setContentView(R.layout.mt_bin);
			// The dialog opens on top of the layout just set, with this activity as its context,
			// so the link button starts its intent from an activity.
			simpledialog.showDialog(this);
		}
		
}
