/*
 * Offers the ways of choosing where the work happens and routes each choice. updateView builds the
 * option list: a branch option unless the device is mobile-only, then three more options when the
 * localised settings use mobile. onItemClick maps the chosen row to a location type, clears the
 * stored postcode and opens FindBranch or WhereShouldWeGo. The third choice instead checks
 * location settings, and each location fix delivered to onLocationChanged runs a branch search
 * whose result opens the details screen. Pausing the screen stops the search, the progress and the
 * location updates.
 */
package com.mitavik.core.location;

import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mitavik.core.RoamingUtils;
import com.mitavik.core.branch.MitavikSearchActivity;
import com.mitavik.core.branch.BranchResult;
import com.mitavik.core.branch.FindBranch;
import com.mitavik.core.branch.SearchModel;
import com.mitavik.es.R;

import peltalio.commoncode.support.HtmlText;
import peltalio.commoncode.support.StringUtils;
import peltalio.commoncode.support.list.ListItem;
import peltalio.commoncode.support.list.ListItemWithIcon;
import peltalio.commoncode.support.list.SimpleListAdapter;
import peltalio.commoncode.support.location.LocationHelper;

import java.util.ArrayList;
import java.util.List;

public class WhereWouldYouLikeTheWork extends MitavikSearchActivity implements LocationListener, AdapterView.OnItemClickListener
{
    private TextView titleView;
    private TextView subtitleView;
    private View footerView;
    private ListView branchList;
    private SimpleListAdapter optionsAdapter;
    private List<ListItem> options;
    private String noLocalBranchMessage;

    @Override
    protected void onBranchFound(BranchResult branchResult)
    {
        // The found branch's postcode replaces any stored one, and type 4 sets this path apart
        // from types 1 to 3, which onItemClick sets.
        getQuestionnaire().locationType = 4;
        getQuestionnaire().customerPostcode = branchResult.getPostcode();
        startActivity(getMitavikApplication().createYourDetailsIntent(this, getQuestionnaire()));
    }

    @Override
    protected void updateView()
    {
        super.updateView();

        String titleText = getMitavikApplication().getText("P06L01");
        HtmlText.setHtmlText(titleView, titleText);

        String subtitleText = getMitavikApplication().getText("P06L02");
        if (!StringUtils.isBlank(subtitleText))
        {
            HtmlText.setHtmlText(subtitleView, subtitleText);
        }
        else
        {
            // With no subtitle text, the info icon is hidden along with the subtitle.
            subtitleView.setVisibility(View.GONE);
            findViewById(R.id.info_icon).setVisibility(View.GONE);
        }

        options = new ArrayList<ListItem>();
        // offset numbers the shown options from 0 in the order they are added.
        int offset = 0;

        if (!RoamingUtils.isMobileOnly(this))
        {
            options.add(new ListItemWithIcon(getMitavikApplication().getText("P06L03"), null, offset++));
        }

        // When mobile is not used, only the branch option can appear; in mobile-only mode that
        // leaves the list with no options, only the footer.
        if (getMitavikApplication().getLocalisedSettings().isMobileUsed())
        {
            options.add(new ListItemWithIcon(getMitavikApplication().getText("P06L04"), null, offset++));
            options.add(new ListItemWithIcon(getMitavikApplication().getText("P06L05"), null, offset++));
            options.add(new ListItemWithIcon(getMitavikApplication().getText("P06L06"), null, offset++));
        }

        noLocalBranchMessage = getMitavikApplication().getText("KTEXT_There_is_no_Branch_in_current_location");

        // The weather notice is looked up within the list, where the footer added in onCreate
        // sits, rather than in the whole layout.
        TextView weatherView = (TextView) branchList.findViewById(R.id.weatherNotice);
        HtmlText.setHtmlText(weatherView, getMitavikApplication().getText("P06L07"));

        // A new adapter is built on each updateView, so the list shows the option texts as they
        // are now.
        optionsAdapter = new SimpleListAdapter(this, options);
        branchList.setAdapter(optionsAdapter);
    }

    @Override
    public void onResult(BranchResult branchResult)
    {
        onBranchFound(branchResult);
    }

    @Override
    protected String getScreenName()
    {
        return "Select Job Location Screen";
    }

    @Override
    protected void findViews()
    {
        super.findViews();

        titleView = (TextView) findViewById(R.id.title);
        subtitleView = (TextView) findViewById(R.id.subtitle);
        branchList = (ListView) findViewById(R.id.list_wherewouldyoulikeit);

        // The footer is inflated with no parent; onCreate adds it to the list, as a notice that
        // can't be chosen, before any adapter is set.
        footerView = getLayoutInflater().inflate(R.layout.wherewouldyoulikethework_footer, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only request code 0 is handled: the location request starts if GPS is now enabled, and
        // nothing happens otherwise.
        if (requestCode == 0)
        {
            if (LocationHelper.isGpsEnabled(this))
                requestLocation();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wherewouldyoulikethework);

        findViews();

        branchList.setOnItemClickListener(this);
        branchList.addFooterView(footerView, null, false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        Intent intent = null;
        // Without the branch option the list starts at the second choice
        if (RoamingUtils.isMobileOnly(this))
            id += 1;

        if (id == 0)
        {
            intent = new Intent(this, FindBranch.class);
            getQuestionnaire().locationType = 1;
            getQuestionnaire().customerPostcode = null;
        }
        else if (id == 1)
        {
            intent = new Intent(this, WhereShouldWeGo.class);
            getQuestionnaire().locationType = 2;
            getQuestionnaire().customerPostcode = null;
        }
        else if (id == 2)
        {
            // No intent is set on this path, so no screen starts now; the branch search begins
            // later in onLocationChanged.
            checkLocationSettings();
        }
        else if (id == 3)
        {
            intent = new Intent(this, WhereShouldWeGo.class);
            getQuestionnaire().locationType = 3;
            getQuestionnaire().customerPostcode = null;
        }

        if (intent != null)
        {
            // Each screen started from here receives the questionnaire as updated by the branch
            // above.
            intent.putExtra("questionnaire", getQuestionnaire());
            startActivity(intent);
        }
    }

    @Override
    public void onLocationChanged(Location location)
    {
        // Each location update starts a new search.
        SearchModel model = new SearchModel(location, true);
        search(model, true);
    }

    @Override
    protected void onPause()
    {
        // The search, the progress and the location updates all stop on every pause, before the
        // base class's own pause handling runs.
        cancelSearch();
        hideProgress();
        stopLocationUpdates();

        super.onPause();
    }
}
