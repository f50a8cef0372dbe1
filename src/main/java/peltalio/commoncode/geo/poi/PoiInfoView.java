/*
 * Info bubble for a PoiItem: a FrameLayout wrapping a LinearLayout into which the poi_info layout
 * is inflated, with title and snippet views filled by setData. The close button hides only the
 * inner container, so the next setData shows it again.
 */
package peltalio.commoncode.geo.poi;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.library.maps.res.R;

public class PoiInfoView extends FrameLayout {
	private LinearLayout container;
	private TextView titleView;
	private TextView snippetView;

	public PoiInfoView(Context context) {
		super(context);
		container = new LinearLayout(context);
		container.setVisibility(VISIBLE);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with the container as root attaches the layout to it and returns the
		// container, so the lookups below search it.
		View v = inflater.inflate(R.layout.poi_info, container);
		titleView = (TextView) v.findViewById(R.id.poi_info_title);
		snippetView = (TextView) v.findViewById(R.id.poi_info_snippet);
		ImageView closeButton = (ImageView) v
				.findViewById(R.id.close_img_button);
		// The close button is optional in the layout; without it no click handler is wired.
		if (closeButton != null) {
			closeButton.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					container.setVisibility(View.GONE);
				}
			});
		}
		LayoutParams liParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		liParams.gravity = Gravity.NO_GRAVITY;
		addView(container, liParams);

	}

	public void setData(PoiItem item) {
		container.setVisibility(View.VISIBLE);
		// A null title or snippet hides its view, so the bubble shrinks to the fields present.
		if (item.getTitle() == null) {
			this.titleView.setVisibility(View.GONE);
		} else {
			this.titleView.setVisibility(View.VISIBLE);
			this.titleView.setText(item.getTitle());
		}

		if (item.getSnippet() == null) {
			this.snippetView.setVisibility(View.GONE);
		} else {
			this.snippetView.setVisibility(View.VISIBLE);
			this.snippetView.setText(item.getSnippet());
		}
	}

}
