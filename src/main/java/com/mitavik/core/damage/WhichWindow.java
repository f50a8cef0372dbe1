/*
 * Shows a four-row list of window choices, each with a localised label and an icon, and routes the
 * user's pick to the next screen. onCreate inflates the layout, finds the views and registers this
 * activity as the list's click listener. updateView fills the title, subtitle and list from
 * localised text keys. A click stores the choice as position and repairType in the questionnaire
 * returned by getQuestionnaire and logs an analytics event. openNextScreen then picks the target
 * activity from that position and passes the questionnaire along as an extra.
 */
package com.mitavik.core.damage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mitavik.core.MitavikNavigationActivity;
import com.mitavik.es.R;

import peltalio.commoncode.support.HtmlText;
import peltalio.commoncode.support.list.ListIcon;
import peltalio.commoncode.support.list.ListItemWithIcon;
import peltalio.commoncode.support.list.ThumbnailListAdapter;

import java.util.ArrayList;
import java.util.List;

public class WhichWindow extends MitavikNavigationActivity implements AdapterView.OnItemClickListener {

    private TextView windowTitleView;
    private TextView subtitleView;
    private List<ListItemWithIcon> windowOptions;
    private ThumbnailListAdapter optionsAdapter;
    private ListView windowList;

    /**
     * Position 0 goes to HowBigIsTheDamage, 1 and 2 both go to UrgentAppointment, and 3 goes to
     * PleaseCallUs. Any other value leaves the intent null, so nothing starts.
     */
    private void openNextScreen(final int position) {
        // determine what screen to open next based on user choice

        Intent myIntent = null;

        if (position == 0) {
            myIntent = new Intent(this, HowBigIsTheDamage.class);
        } else if (position == 1) {
            myIntent = new Intent(this, UrgentAppointment.class);
        } else if (position == 2) {
            myIntent = new Intent(this, UrgentAppointment.class);
        } else if (position == 3) {
            myIntent = new Intent(this, PleaseCallUs.class);
        }

        if (myIntent != null) {
            // The questionnaire is attached as the "questionnaire" extra, so the choices made here
            // reach the next screen through the intent.
            myIntent.putExtra("questionnaire", getQuestionnaire());
            startActivity(myIntent);
        }
    }

    private void findViews() {
        windowTitleView = (TextView) findViewById(R.id.title);
        subtitleView = (TextView) findViewById(R.id.subtitle);
        windowList = (ListView) findViewById(R.id.damage_list_windowtype);
    }
    
    /**
     * Rebuilds the option list and adapter from scratch on each call, so calling it again replaces
     * the rows rather than appending to them.
     */
    @Override
    protected void updateView() {
        // update content
        HtmlText.setHtmlText(windowTitleView, getMitavikApplication().getText("P02L01"));
        HtmlText.setHtmlText(subtitleView, getMitavikApplication().getText("P02L02"));

        // populate the list
        windowOptions = new ArrayList<ListItemWithIcon>();

        // The number passed here becomes the row id that onItemClick branches on, so these ids
        // must stay 0 to 3 and in this order.
        windowOptions.add(new ListItemWithIcon(getMitavikApplication().getText("P02L03"), 0, null));
        windowOptions.get(0).setIcon(new ListIcon(R.drawable.windscreen));

        windowOptions.add(new ListItemWithIcon(getMitavikApplication().getText("P02L04"), 1, null));
        windowOptions.get(1).setIcon(new ListIcon(R.drawable.rear_screen));

        windowOptions.add(new ListItemWithIcon(getMitavikApplication().getText("P02L05"), 2, null));
        windowOptions.get(2).setIcon(new ListIcon(R.drawable.side_window));

        windowOptions.add(new ListItemWithIcon(getMitavikApplication().getText("P02L06"), 3, null));
        windowOptions.get(3).setIcon(new ListIcon(R.drawable.not_sure));

        optionsAdapter = new ThumbnailListAdapter(this, windowOptions);
        windowList.setAdapter(optionsAdapter);

    }

    @Override
    protected String getScreenName() {
        return "Identify Damage Screen";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.whichwindow);

        findViews();
        windowList.setOnItemClickListener(this);
    }

    /**
     * Branches on the row id, not the list position. Both run 0 to 3 here because updateView
     * numbers the rows in display order. The first and last options set repairType to -1, while
     * the second and third set it to 1.
     */
    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        if( id == 0 ) {
            getQuestionnaire().position = 0;
            getQuestionnaire().repairType = -1;
            trackEvent("Identify Damage", "WindscreenButtonPress", "Windscreen" );
        } else if( id == 1) {
            getQuestionnaire().position = 1;
            getQuestionnaire().repairType = 1;
            trackEvent("Identify Damage", "RearWindowButtonPress", "Rear Window" );
        } else if( id == 2) {
            getQuestionnaire().position = 2;
            getQuestionnaire().repairType = 1;
            trackEvent("Identify Damage", "SideWindowButtonPress", "Side Window");
        } else if( id == 3) {
            getQuestionnaire().position = 3;
            getQuestionnaire().repairType = -1;
            trackEvent("Identify Damage", "OtherWindowButtonPress", "Other Window" );
        }
        // Reads position back from the questionnaire rather than using the click argument, so
        // navigation follows the value just stored.
        openNextScreen(getQuestionnaire().position);
    }

}
