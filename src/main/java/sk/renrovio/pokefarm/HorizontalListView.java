package sk.renrovio.pokefarm;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * Shows every row of its adapter side by side, scrolling sideways when they don't fit.
 */
public class HorizontalListView extends HorizontalScrollView {
	private final LinearLayout rows;

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		rows = new LinearLayout(context);
		rows.setOrientation(LinearLayout.HORIZONTAL);
		addView(rows);
	}

	public void setAdapter(ListAdapter adapter) {
		rows.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			rows.addView(adapter.getView(i, null, rows));
		}
	}
}
