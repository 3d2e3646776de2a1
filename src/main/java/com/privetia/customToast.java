/*
 * Shows a toast with one fixed line of bold text inside a rounded box built entirely in code, with
 * a TextView inside a LinearLayout that gets a GradientDrawable background; nothing is kept
 * between calls.
 */
package com.privetia;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class customToast extends Activity {
	public static void ShowToast(Context c) {
		Toast toastSuccess = new Toast(c);
	    LinearLayout linearLayouta = new LinearLayout(c);
	    linearLayouta.setLayoutParams(new LinearLayout.LayoutParams( 
	                      LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));	
		linearLayouta.setGravity(Gravity.CENTER);
	    linearLayouta.setPadding(20, 10, 20, 10);
		
	    TextView tv = new TextView(c);
	    tv.setTextColor(Color.parseColor("#00FF00"));
	    tv.setTypeface(null, Typeface.BOLD);
	    tv.setTextSize(14);
	    // This solid color is replaced when setBackground installs the rounded drawable further
	    // down, so the drawable's color is the one that shows.
	    linearLayouta.setBackgroundColor(Color.parseColor("#000000"));
	    
	    float radius = 25;
		float radius1 = 5;
	   	float radius2 = 5; // Sudut Lingkaran Kanan Bawah
	   	float radius3 = 25;
		// setCornerRadii reads four x/y pairs clockwise from top left, so the box gets 5 px
		// corners at top left and bottom right and 25 px corners at top right and bottom left.
		float[] radii = new float[]{
		        							radius1, radius1, // Top Left
		        							radius, radius, // Top Right
		        							radius2, radius2, // Bottom Right
											radius3, radius3 // Bottom Left
		};
		GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
		gd.setColor(Color.parseColor("#000000"));
		gd.setCornerRadii(radii);
		linearLayouta.setBackground(gd);
	    tv.setText("MOD NOVA STUDIO PERFORMANCE");
	    linearLayouta.addView(tv);
	    toastSuccess.setView(linearLayouta);
	    toastSuccess.show();	
	}
}
