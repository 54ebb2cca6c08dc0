/*
 * Stand-in for the net.simonvt TimePicker backport, which no registry serves: the framework's
 * android.widget.TimePicker under that name, so layouts and TimeControlHome can use it.
 */
package net.simonvt.widget;

import android.content.Context;
import android.util.AttributeSet;

public class TimePicker extends android.widget.TimePicker {

	public TimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
