/*
 * Lists the app's languages, with the current one marked Selected and the rest Selectable. Tapping
 * any row opens a confirmation dialog whose title, message and button labels come from that
 * language. Confirming switches the app language and leaves the screen.
 */
package com.mitavik.core;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mitavik.es.R;

import peltalio.commoncode.support.HtmlText;
import peltalio.commoncode.support.list.ItemState;
import peltalio.commoncode.support.list.ListItem;
import peltalio.commoncode.support.list.SimpleListAdapter;

import java.util.ArrayList;
import java.util.List;

public class LanguageChooser extends MitavikMenuOptionActivity implements AdapterView.OnItemClickListener {

    private TextView titleText;
    private ListView settingsList;
    /**
     * Row order matches the adapter's list, so a click position indexes this list directly; each
     * item's tag is its Language.
     */
    private List<ListItem> languageItems;
    private SimpleListAdapter adapter;

    private void bindViews() {
        titleText = (TextView) findViewById(R.id.title);
        settingsList = (ListView) findViewById(R.id.list_settings);
    }

    @Override
    protected void updateView() {
        HtmlText.setHtmlText(titleText, "");
    }

    @Override
    protected String getScreenName() {
        return "Language Chooser";
    }

    @Override
    public void onBackPressed() {
        // Back leaves the same way a confirmed choice does.
        exitScreen();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.languagechooser);
        bindViews();

        String currentLanguage = getMitavikApplication().getLanguageCode();
        languageItems = new ArrayList<ListItem>();
        int i = 0;
        // The counter gives each item its position as its id; the current language is matched by
        // code ignoring case, so "EN" marks the item whose code is "en".
        for (Language option : getMitavikApplication().getLanguages()) {
            ListItem item = new ListItem(option.getName(), i++, option);
            if (currentLanguage.equalsIgnoreCase(option.getCode())) {
                item.setState(ItemState.Selected);
            } else {
                item.setState(ItemState.Selectable);
            }
            languageItems.add(item);
        }

        adapter = new SimpleListAdapter(this, languageItems);
        settingsList.setAdapter(adapter);

        settingsList.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping the language that is already current still opens the dialog.
        final Language language = (Language) languageItems.get(position).getTag();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(language.getDialogTitle());
        builder.setMessage(language.getDialogMessage());
        builder.setCancelable(true);
        // Cancel has no listener and the dialog is cancelable, so cancel or back leaves the
        // setting unchanged and keeps this screen open.
        builder.setNegativeButton(language.getCancelLabel(), null);
        builder.setPositiveButton(language.getConfirmLabel(), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming makes the chosen language current and then leaves; cancelling
                // changes nothing.
                getMitavikApplication().setLanguage(language);
                exitScreen();
            }
        });
        builder.show();
    }
}
