package com.example.rnahle.app.Utils;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * ListView sized to show every row at once, so it never scrolls itself.
 */
public class ResizedListView extends ListView {
	
	private int old_count = 0;
	private ViewGroup.LayoutParams params;
	
	public ResizedListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDividerHeight(0);
	}
	

	@Override
	protected void onDraw(Canvas canvas) {
		// Height is count × first row height, recomputed only when the count changes. Example: 5
		// rows of 40 px give 200 px. An empty list wraps its content again, so the next rows are
		// laid out and measured.
		if (getCount() != old_count) {
			old_count = getCount();
			params = getLayoutParams();
			params.height = old_count > 0 ? old_count * getChildAt(0).getHeight()
					: ViewGroup.LayoutParams.WRAP_CONTENT;
			setLayoutParams(params);
		}

		super.onDraw(canvas);
	}
}
