/*
 * Fills the About Us screen with a localised title, a subtitle and up to ten numbered points,
 * turning part of the subtitle into a tappable link. updateView runs the subtitle through linkify
 * and sets a movement method so the link responds to taps. It numbers only the points whose text
 * is not blank and hides the rest. Back leaves through exitScreen.
 */
package com.mitavik.core.info;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.mitavik.core.MitavikMenuOptionActivity;
import com.mitavik.es.R;

import peltalio.commoncode.support.HtmlText;
import peltalio.commoncode.support.StringUtils;

public class AboutUs extends MitavikMenuOptionActivity {

    private static String subtitleKey = "P04L02";
    /**
     * Ten keys, one per entry in pointViews. The loop in updateView indexes both arrays together,
     * so the two counts must match.
     */
    private static final String[] pointKeys = { "P04C04", "P04C05", "P04C06",
            "P04C07", "P04C08", "P04C09", "P04C10", "P04C11", "P04C12",
            "P04C13" };

    private TextView titleView;
    private TextView subtitleView;
    private TextView pointsTitleView;
    private TextView[] pointViews;

    /**
     * Wraps each occurrence of the link text in an anchor pointing to a fixed in-app URI. This
     * happens only when the link text and landingPage are both non-null and neither is "" or a
     * single space; otherwise the text comes back unchanged. landingPage is only checked, not
     * placed in the anchor.
     */
    private String linkify(String plainText, String link,
            final String landingPage) {

        if (link != null && landingPage != null && !link.equals("")
                && !link.equals(" ") && !landingPage.equals(" ")
                && !landingPage.equals(""))
            plainText = plainText.replace(link, "<a href=\"" + "mitavik://about"
                    + "\">" + link + "</a>");

        return plainText;
    }

    private void findViews() {
        titleView = (TextView) findViewById(R.id.title);
        subtitleView = (TextView) findViewById(R.id.subtitle);
        pointsTitleView = (TextView) findViewById(R.id.pointsTitle);
        // Size 10 matches the number of entries in pointKeys.
        pointViews = new TextView[10];
        pointViews[0] = (TextView) findViewById(R.id.pointOne);
        pointViews[1] = (TextView) findViewById(R.id.pointTwo);
        pointViews[2] = (TextView) findViewById(R.id.pointThree);
        pointViews[3] = (TextView) findViewById(R.id.pointFour);
        pointViews[4] = (TextView) findViewById(R.id.pointFive);
        pointViews[5] = (TextView) findViewById(R.id.pointSix);
        pointViews[6] = (TextView) findViewById(R.id.pointSeven);
        pointViews[7] = (TextView) findViewById(R.id.pointEight);
        pointViews[8] = (TextView) findViewById(R.id.pointNine);
        pointViews[9] = (TextView) findViewById(R.id.pointTen);
    }

    @Override
    protected void updateView() {
        final String subtitle = linkify(getMitavikApplication().getText("P04C02"), getMitavikApplication().getText(subtitleKey), getMitavikApplication().getText("kURL_WEBSITE"));

        HtmlText.setHtmlText(titleView, getMitavikApplication().getText("P04C01"));
        HtmlText.setHtmlText(subtitleView, subtitle);
        HtmlText.setHtmlText(pointsTitleView, getMitavikApplication().getText("P04C03"));

        // Change onClick of subtitle TextView to use linkify
        subtitleView.setMovementMethod(LinkMovementMethod.getInstance());
        subtitleView.setLinksClickable(true);

        // If we have any results, iterate over list to add numbers!
        int numberingAdjustment = 0;
        for (int i = 0; i < pointViews.length; i++) {

            int numbering = i - numberingAdjustment + 1;
            final String point = getMitavikApplication().getText(pointKeys[i]);

            if (StringUtils.isBlank(point)) {
                pointViews[i].setVisibility(View.GONE);
                numberingAdjustment++;
            } else {
                StringBuilder pointNumber = new StringBuilder();
                pointNumber.append(numbering).append(". ");
                pointNumber.append(point);
                HtmlText.setHtmlText(pointViews[i], pointNumber);
            }
        }
    }

    @Override
    protected String getScreenName() {
        return "About Us Screen";
    }

    @Override
    public void onBackPressed() {
        // Back goes through exitScreen instead of the default back handling.
        exitScreen();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aboutus);

        findViews();
    }
}
