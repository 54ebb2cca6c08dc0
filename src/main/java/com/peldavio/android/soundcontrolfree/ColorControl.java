/*
 * Keeps the app's theme colors as color strings in the default SharedPreferences and reads them
 * back as packed ARGB ints, one key per themed element. Each setter writes its string under a
 * fixed key and commits, and the matching getter passes the stored string, or a built-in default
 * when the key is absent, to Color.parseColor. Screens call the getters each time they draw, so a
 * change shows on their next redraw. getHexFromDec builds the #AARRGGBB strings the setters store,
 * and the notification setters write only on Honeycomb and later.
 */
package com.peldavio.android.soundcontrolfree;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.widget.Toast;

public class ColorControl extends Service {
	
	/**
	 * Returning null refuses any bind request; all other members are static and are called without
	 * an instance.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Builds a #AARRGGBB string from four channel values, each meant to be 0 to 255. Each channel
	 * goes through Integer.toHexString, which gives lowercase digits with no leading zeros, and a
	 * single digit gets one zero in front: (255, 51, 181, 229) gives ff, 33, b5, e5 and so
	 * #ff33b5e5, and blue 5 becomes 05. A value above 255 gives three or more digits and a
	 * negative one gives eight, and the padding leaves both as they are.
	 */
	public static String getHexFromDec(int alpha, int red, int green, int blue) {
		
		StringBuilder aBuilder = new StringBuilder();
		aBuilder.append(Integer.toHexString(alpha));

		if (aBuilder.length() < 2) {
			aBuilder.insert(0, '0'); //pad with leading zero if needed
		}
		
		StringBuilder rBuilder = new StringBuilder();
		rBuilder.append(Integer.toHexString(red));

		if (rBuilder.length() < 2) {
			rBuilder.insert(0, '0'); //pad with leading zero if needed
		}
		
		StringBuilder gBuilder = new StringBuilder();
		gBuilder.append(Integer.toHexString(green));

		if (gBuilder.length() < 2) {
			gBuilder.insert(0, '0'); //pad with leading zero if needed
		}
		
		StringBuilder bBuilder = new StringBuilder();
		bBuilder.append(Integer.toHexString(blue));

		if (bBuilder.length() < 2) {
			bBuilder.insert(0, '0'); //pad with leading zero if needed
		}
		
		// The builders are joined in alpha, red, green, blue order, the order Color.parseColor
		// reads for eight hex digits.
		return "#" + aBuilder + rBuilder + gBuilder + bBuilder;

	}
	
	/**
	 * Every setter in this class follows this pattern. The string is stored unchecked, so callers
	 * must pass a form Color.parseColor accepts, such as #RRGGBB or #AARRGGBB; otherwise the
	 * matching getter throws IllegalArgumentException when it reads the value.
	 */
	public static void setDividerColor (Context context, String color) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		
		SharedPreferences.Editor editor = preferences.edit();
		
		editor.putString("DividerColor", color);
		
		// commit writes to storage before returning, so a getter called right after sees the new
		// value.
		editor.commit();
	}
	
	public static int dividerColor (Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		
		// The key must match the one setDividerColor writes; renaming either one makes stored
		// values unreachable and the default is returned instead.
		return Color.parseColor(preferences.getString("DividerColor", "#FF33B5E5"));
	}
	
	public static void setNonSelectedButtonTextColor (Context context, String color) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		
		SharedPreferences.Editor editor = preferences.edit();
		
		editor.putString("NonSelectedButtonColor", color);
		
		editor.commit();
	}
	
	public static int nonSelectedButtonTextColor (Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		
		// Not-selected text defaults to opaque white and selected text to opaque red, the same
		// pairing used for the profile chooser, widget and notification getters below.
		return Color.parseColor(preferences.getString("NonSelectedButtonColor", "#FFFFFFFF"));
	}

	public static void setSelectedButtonTextColor (Context context, String color) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		
		SharedPreferences.Editor editor = preferences.edit();
		
		editor.putString("SelectedButtonColor", color);
		
		editor.commit();
	}
	
	public static int selectedButtonTextColor (Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		
		return Color.parseColor(preferences.getString("SelectedButtonColor", "#FFFF0000"));
	}
	
	public static void setRegularButtonTextColor (Context context, String color) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		
		SharedPreferences.Editor editor = preferences.edit();
		
		editor.putString("RegularButtonColor", color);
		
		editor.commit();
	}
	
	public static int regularButtonTextColor (Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		
		return Color.parseColor(preferences.getString("RegularButtonColor", "#FFFFFFFF"));
	}

	/**
	 * The key PCButtonColor is shared with profileChooserButtonTextColor even though the method
	 * names differ.
	 */
	public static void setProfileChooserButtonColor (Context context, String color) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		
		SharedPreferences.Editor editor = preferences.edit();
		
		editor.putString("PCButtonColor", color);
		
		editor.commit();
	}
	
	/**
	 * Reads the PCButtonColor key that setProfileChooserButtonColor writes, defaulting to opaque
	 * white.
	 */
	public static int profileChooserButtonTextColor (Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		
		return Color.parseColor(preferences.getString("PCButtonColor", "#FFFFFFFF"));
	}
	
	public static void setNonSelectedPCTextColor (Context context, String color) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		
		SharedPreferences.Editor editor = preferences.edit();
		
		editor.putString("NonSelectedPCColor", color);
		
		editor.commit();
	}
	
	public static int nonSelectedPCTextColor (Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		
		return Color.parseColor(preferences.getString("NonSelectedPCColor", "#FFFFFFFF"));
	}

	public static void setSelectedPCTextColor (Context context, String color) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		
		SharedPreferences.Editor editor = preferences.edit();
		
		editor.putString("SelectedPCColor", color);
		
		editor.commit();
	}
	
	public static int selectedPCTextColor (Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		
		return Color.parseColor(preferences.getString("SelectedPCColor", "#FFFF0000"));
	}

	public static void setNonSelectedWidgetTextColor (Context context, String color) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		
		SharedPreferences.Editor editor = preferences.edit();
		
		editor.putString("NonSelectedWidgetColor", color);
		
		editor.commit();
	}
	
	public static int nonSelectedWidgetTextColor (Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		
		return Color.parseColor(preferences.getString("NonSelectedWidgetColor", "#FFFFFFFF"));
	}

	public static void setSelectedWidgetTextColor (Context context, String color) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		
		SharedPreferences.Editor editor = preferences.edit();
		
		editor.putString("SelectedWidgetColor", color);
		
		editor.commit();
	}
	
	/**
	 * Returns the stored open color only while ProfileControl.returnWidgetLinked is true;
	 * otherwise #00000000 parses to 0, fully transparent, so the text does not show. This getter
	 * comes before its setter, setOpenWidgetTextColor.
	 */
	public static int openWidgetTextColor (Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		int color = 0;
		// The stored OpenWidgetColor, or its default opaque white, is used only on this branch.
		if (ProfileControl.returnWidgetLinked(context)) {
			color = Color.parseColor(preferences.getString("OpenWidgetColor", "#FFFFFFFF"));
		} else if (!ProfileControl.returnWidgetLinked(context)) {
			color = Color.parseColor("#00000000");
		}
		return color;
	}
	
	/**
	 * A color set here takes effect only while the widget is linked, because openWidgetTextColor
	 * ignores it otherwise.
	 */
	public static void setOpenWidgetTextColor (Context context, String color) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		
		SharedPreferences.Editor editor = preferences.edit();
		
		editor.putString("OpenWidgetColor", color);
		
		editor.commit();
	}
	
	public static int selectedWidgetTextColor (Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		
		return Color.parseColor(preferences.getString("SelectedWidgetColor", "#FFFF0000"));
	}
	
	public static void setNonSelectedWidgetTitleColor (Context context, String color) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		
		SharedPreferences.Editor editor = preferences.edit();
		
		editor.putString("NonSelectedWidgetTitleColor", color);
		
		editor.commit();
	}
	
	public static int nonSelectedWidgetTitleColor (Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		
		return Color.parseColor(preferences.getString("NonSelectedWidgetTitleColor", "#FFFFFFFF"));
	}

	public static void setSelectedWidgetTitleColor (Context context, String color) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		
		SharedPreferences.Editor editor = preferences.edit();
		
		editor.putString("SelectedWidgetTitleColor", color);
		
		editor.commit();
	}
	
	public static int selectedWidgetTitleColor (Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		
		return Color.parseColor(preferences.getString("SelectedWidgetTitleColor", "#FFFF0000"));
	}

	/**
	 * Stores under OuterWidgetColor, which borderWidgetColor reads; the key name does not follow
	 * the method name.
	 */
	public static void setBorderWidgetColor (Context context, String color) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		
		SharedPreferences.Editor editor = preferences.edit();
		
		editor.putString("OuterWidgetColor", color);
		
		editor.commit();
	}
	
	public static int borderWidgetColor (Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		
		// With no stored value the border is opaque dark grey, #FF444444.
		return Color.parseColor(preferences.getString("OuterWidgetColor", "#FF444444"));
	}

	public static void setInnerWidgetColor (Context context, String color) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		
		SharedPreferences.Editor editor = preferences.edit();
		
		editor.putString("InnerWidgetColor", color);
		
		editor.commit();
	}
	
	/**
	 * The inner area defaults to opaque black.
	 */
	public static int innerWidgetColor (Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		
		return Color.parseColor(preferences.getString("InnerWidgetColor", "#FF000000"));
	}
	
	public static void setWidgetButtonColor (Context context, String color) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		
		SharedPreferences.Editor editor = preferences.edit();
		
		editor.putString("WidgetButtonColor", color);
		
		editor.commit();
	}
	
	public static int widgetButtonColor (Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		
		return Color.parseColor(preferences.getString("WidgetButtonColor", "#FFFFFFFF"));
	}
	
	public static void setWidgetButtonBackColor (Context context, String color) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		
		SharedPreferences.Editor editor = preferences.edit();
		
		editor.putString("WidgetButtonBackColor", color);
		
		editor.commit();
	}
	
	/**
	 * Reads WidgetButtonBackColor, defaulting to #FF222222, the same default
	 * notificationButtonBackColor uses.
	 */
	public static int widgetButtonBackColor (Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		
		return Color.parseColor(preferences.getString("WidgetButtonBackColor", "#FF222222"));
	}

	/**
	 * Below Honeycomb (API 11) nothing is written and a short toast is shown instead, so the
	 * getter keeps returning the stored value or its default. The same version gate is used by
	 * every notification setter below, but the getters do not check the version.
	 */
	public static void setNonSelectedNotificationTextColor (Context context, String color) {
		SharedPreferences preferences;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			preferences = PreferenceManager.getDefaultSharedPreferences(context);
			
			SharedPreferences.Editor editor = preferences.edit();
			
			editor.putString("NonSelectedNotificationColor", color);
		
			editor.commit();
		} else {
			Toast.makeText(context, "This option does not support your device.", Toast.LENGTH_SHORT).show();
		}
	}
	
	public static int nonSelectedNotificationTextColor (Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		
		return Color.parseColor(preferences.getString("NonSelectedNotificationColor", "#FFFFFFFF"));
	}
	
	public static void setSelectedNotificationTextColor (Context context, String color) {
		SharedPreferences preferences;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			preferences = PreferenceManager.getDefaultSharedPreferences(context);
			
			SharedPreferences.Editor editor = preferences.edit();
			
			editor.putString("SelectedNotificationColor", color);
		
			editor.commit();
		} else {
			Toast.makeText(context, "This option does not support your device.", Toast.LENGTH_SHORT).show();
		}
	}
	
	public static int selectedNotificationTextColor (Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		
		return Color.parseColor(preferences.getString("SelectedNotificationColor", "#FFFF0000"));
	}
	
	public static void setOpenNotificationTextColor (Context context, String color) {
		SharedPreferences preferences;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			preferences = PreferenceManager.getDefaultSharedPreferences(context);
			
			SharedPreferences.Editor editor = preferences.edit();
			
			editor.putString("OpenNotificationColor", color);
		
			editor.commit();
		} else {
			Toast.makeText(context, "This option does not support your device.", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Works like openWidgetTextColor, with ProfileControl.returnNotificationLinked choosing
	 * between the stored OpenNotificationColor and transparent 0.
	 */
	public static int openNotificationTextColor (Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		int color = 0;
		if (ProfileControl.returnNotificationLinked(context)) {
			color = Color.parseColor(preferences.getString("OpenNotificationColor", "#FFFFFFFF"));
		} else if (!ProfileControl.returnNotificationLinked(context)) {
			color = Color.parseColor("#00000000");
		}
		return color;
	}
	
	/**
	 * On Honeycomb and later this stores the notification background; on older devices it only
	 * shows the toast.
	 */
	public static void setNotificationBackgroundColor (Context context, String color) {
		SharedPreferences preferences;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			preferences = PreferenceManager.getDefaultSharedPreferences(context);
			
			SharedPreferences.Editor editor = preferences.edit();
			
			editor.putString("NotificationBackgroundColor", color);
		
			editor.commit();
		} else {
			Toast.makeText(context, "This option does not support your device.", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * The notification background defaults to opaque black, #FF000000.
	 */
	public static int notificationBackgroundColor (Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		
		return Color.parseColor(preferences.getString("NotificationBackgroundColor", "#FF000000"));
	}

	/**
	 * The button color is gated by the same version check as the other notification setters.
	 */
	public static void setNotificationButtonColor (Context context, String color) {
		SharedPreferences preferences;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			preferences = PreferenceManager.getDefaultSharedPreferences(context);
			
			SharedPreferences.Editor editor = preferences.edit();
			
			editor.putString("NotificationButtonColor", color);
		
			editor.commit();
		} else {
			Toast.makeText(context, "This option does not support your device.", Toast.LENGTH_SHORT).show();
		}
	}
	
	public static int notificationButtonColor (Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		
		return Color.parseColor(preferences.getString("NotificationButtonColor", "#FFFFFFFF"));
	}

	/**
	 * The button back color is gated by the same check; notificationButtonBackColor reads the key.
	 */
	public static void setNotificationButtonBackColor (Context context, String color) {
		SharedPreferences preferences;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			preferences = PreferenceManager.getDefaultSharedPreferences(context);
			
			SharedPreferences.Editor editor = preferences.edit();
			
			editor.putString("NotificationButtonBackColor", color);
		
			editor.commit();
		} else {
			Toast.makeText(context, "This option does not support your device.", Toast.LENGTH_SHORT).show();
		}
	}
	
	public static int notificationButtonBackColor (Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		
		return Color.parseColor(preferences.getString("NotificationButtonBackColor", "#FF222222"));
	}
	
	/**
	 * setOtherColor and otherColor share the CheckBoxColor key, not a key named after the methods.
	 */
	public static void setOtherColor (Context context, String color) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		
		SharedPreferences.Editor editor = preferences.edit();
		
		editor.putString("CheckBoxColor", color);
		
		editor.commit();
	}
	
	/**
	 * With no stored value this returns opaque white.
	 */
	public static int otherColor (Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		
		return Color.parseColor(preferences.getString("CheckBoxColor", "#FFFFFFFF"));
	}
	
	public static void setMainTextColor (Context context, String color) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		
		SharedPreferences.Editor editor = preferences.edit();
		
		editor.putString("MainTextColor", color);
		
		editor.commit();
	}
	
	/**
	 * BackupRestoreControlHome applies this color to its title text.
	 */
	public static int mainTextColor (Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		
		return Color.parseColor(preferences.getString("MainTextColor", "#FFFFFFFF"));
	}
	
	public static void setInfoTextColor (Context context, String color) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		
		SharedPreferences.Editor editor = preferences.edit();
		
		editor.putString("InfoTextColor", color);
		
		editor.commit();
	}
	
	/**
	 * Info text defaults to mid grey, #FF777777, unlike the white default of most text colors
	 * here.
	 */
	public static int infoTextColor (Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		
		return Color.parseColor(preferences.getString("InfoTextColor", "#FF777777"));
	}
	
	public static void setListTextColor (Context context, String color) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		
		SharedPreferences.Editor editor = preferences.edit();
		
		editor.putString("ListTextColor", color);
		
		editor.commit();
	}
	
	/**
	 * ColoredAdapter reads this value for every row it binds.
	 */
	public static int listTextColor (Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		
		return Color.parseColor(preferences.getString("ListTextColor", "#FFFFFFFF"));
	}
}
