/*
 * Fills a list with strings from a Vector, one list_item row per entry, and sets each row's text
 * and color as the row is shown. Rows are reused through convertView.
 */
package com.peldavio.android.soundcontrolfree;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.Vector;

// Custom Adapter for List populating. Sets theme colors.

public class ColoredAdapter extends ArrayAdapter<String> {

	Activity context;
	Vector<String> items;

	public ColoredAdapter(Activity aContext, Vector<String> items) {
		super(aContext, R.layout.list_item, items);
		context = aContext;
		this.items = items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// A new row is inflated only when there is no recycled view to reuse.
		if (row == null) {
			LayoutInflater inflater = context.getLayoutInflater();
			row = inflater.inflate(R.layout.list_item, null);
		}

		TextView rowItem = (TextView) row.findViewById(R.id.textView1);
		// The color is read on every bind, including recycled rows, so a row that is reused does
		// not keep an old color.
		rowItem.setTextColor(ColorControl.listTextColor(getContext()));
		rowItem.setText(items.elementAt(position));
		
		return row;
	}

}
