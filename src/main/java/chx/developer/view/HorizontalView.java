package chx.developer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * A horizontal strip of adapter items that reports item clicks.
 */
@SuppressWarnings("deprecation")
public class HorizontalView extends Gallery {

	public HorizontalView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
