/*
 * Shows a static layout whose link and phone texts become tappable. updateView reparses each
 * view's current text as HTML and sets a LinkMovementMethod so anchors in the text respond to
 * taps.
 */
package com.mitavik.core.info;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.mitavik.core.MitavikNavigationActivity;
import com.mitavik.es.R;

public class BuildingGlass extends MitavikNavigationActivity {

    private void setupViews() {
    }

    @Override
    protected void updateView() {
        TextView linkTextView = (TextView) findViewById(R.id.building_glass_link);
        TextView phoneTextView = (TextView) findViewById(R.id.building_glass_phone);
        // Reads the text the layout already holds and parses it as HTML, so the link markup lives
        // in the layout resource rather than in localised text keys.
        linkTextView.setText(Html.fromHtml(linkTextView.getText().toString()));
        phoneTextView.setText(Html.fromHtml(phoneTextView.getText().toString()));
        linkTextView.setMovementMethod(LinkMovementMethod.getInstance());
        phoneTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected String getScreenName() {
        return "Building Glass Screen";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.building_glass);

        setupViews();
    }
}
