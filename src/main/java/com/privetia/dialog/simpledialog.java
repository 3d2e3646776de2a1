/*
 * Holds the fixed settings for the dialog built in simpledialog$: title and message text, colors
 * parsed from hex strings, text sizes in sp, button labels, background color, corner radius, a
 * show limit, a link and an always-show switch. showDialog is the entry point and only forwards to
 * simpledialog$.LizaShow.
 */
package com.privetia.dialog;

import android.content.Context;
import android.graphics.Color;

// Dialog Display.
public class simpledialog {

	public static String getTitle(){return "MOD BY NOVA STUDIO PERFORMANCE";}
	public static int getTitleColor(){return Color.parseColor("#00FF00");}
	public static float getTitleTextSize(){return 22;}
	public static String getMesg(){return "NOVA STUDIO PERFORMANCE\n"+
			"©NOVA STUDIO\n"+
			"\n"+
			"Features :\n"+
			"- Lifetime VIP\n"+
			"- All Features Unlocked\n"+
			"- All Features Work\n"+
			"- minimal tonton iklan hargai developernya"
			;}
	public static int getMesgColor(){return Color.parseColor("#00FFFF");}
	public static float getMesgTextSize(){return 15;}

	public static String getPositiveBtnTitle(){return "YouTube";}
	public static String getNegativeTitle(){return "OK";}
	public static int getPositiveBtnTextColor(){return Color.parseColor("#FF00FF");}
	public static float getPositiveBtnTextSize(){return 14;}	
	public static int getNegativeBtnTextColor(){return Color.parseColor("#FF00FF");}
	public static float getNegativeBtnTextSize(){return 14;}
	public static int getDialogBackgroundColor(){return Color.parseColor("#000000");}
	/**
	 * Applied with setCornerRadius, in pixels, to all four corners of the dialog window's
	 * background.
	 */
	public static int getDialogRadius(){return 25;}	
	
	/**
	 * Compared with the stored "dialog_count" using less-than, so 1 allows one show and 0 allows
	 * none, and only while isAlwaysShow returns false.
	 */
	public static int getShowTime(){return 1;}//pop up display count
	public static String getLink(){return "https://youtube.com/c/novastudio";} //onclick link button
	public static boolean isAlwaysShow(){return true;} // Show pop up every time; if false, at most getShowTime() times
	
	public static void showDialog(final Context context) {
		simpledialog$.LizaShow(context);
	}
}
