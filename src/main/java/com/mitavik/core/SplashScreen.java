/*
 * Runs two startup checks side by side, a version check through the service and a config check,
 * and moves on only after both handlers have reported. The version result leads to an end-of-life
 * dialog, a mandatory or optional update prompt, or a normal start. A normal start opens
 * InternationalAssistance when that feature is enabled, its call label P29B01 is non-empty and the
 * device is roaming; otherwise it opens MainMenu. Every exit path finishes this screen, after
 * starting the next screen, the store or the end-of-life URL where it has one.
 */
package com.mitavik.core;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;

import com.mitavik.core.service.GAAliveService;
import com.mitavik.core.service.UpdateStatus;
import com.mitavik.es.R;

import peltalio.commoncode.support.IntentUtils;

public class SplashScreen extends MitavikActivity {

    /**
     * Each check flag is set by its handler whatever the outcome, so a failed check still lets
     * startup continue.
     */
    private boolean configChecked;
    private boolean updateCheckDone;
    /**
     * Set by the version handler; whenever updateMandatory is set, updateAvailable is set with it.
     */
    private boolean updateAvailable;
    private boolean updateMandatory;
    private boolean endOfLife;

    /**
     * Both are read once in onCreate and decide in proceedToStartScreen whether a roaming user
     * lands on InternationalAssistance.
     */
    private boolean usesInternationalAssistance;
    private String callLabel;

    /**
     * Static handlers are replaced on each onCreate; each one sets its flag and then calls
     * onChecksFinished. A reply that reaches a replaced handler belongs to a destroyed screen and
     * is dropped.
     */
    private static Handler updateCheckHandler;
    private static Handler configCheckHandler;

    private TextView versionText;

    private void onChecksFinished() {
        // Whichever handler reports second passes this test; the first one returns with nothing
        // done.
        if(updateCheckDone && configChecked) {
            // check if the app has reached end of life or not
            if (endOfLife) {
                // If the application is unavailable, the end-of-life dialog is skipped and the
                // update path below runs instead.
                MitavikApplication app = getMitavikApplication();
                if (app != null) {
                    String title = app.getText("EoL_Title_Android");
                    String message = app.getText("EoL_Message_Android");
                    String action = app.getText("EoL_Action_Android");
                    final String url = app.getText("EoL_URL_Android");

                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(title)
                        .setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton(action, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                startActivity(intent);
                                finish();
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                proceedToStartScreen();
                            }
                        })
                        .show();
                    return;
                }
            }

            // otherwise lets continue with loading
            if(!updateAvailable) {
                proceedToStartScreen();
            } else if(updateMandatory) {
                // A mandatory update cannot be dismissed, and declining it finishes this screen
                // with no next screen opened.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("There is a mandatory update available, install now?");
                builder.setCancelable(false);
                builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        SplashScreen.this.openMarketplace();
                    }
                });
                builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        SplashScreen.this.finish();
                    }
                });
                builder.show();
            } else {
                // An optional update can be dismissed by back or by tapping outside, and that, like
                // Cancel, goes straight to the main menu.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("There is an update available, install now?");
                builder.setCancelable(true);
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        SplashScreen.this.openMainMenu();
                    }
                });
                builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        SplashScreen.this.openMarketplace();
                    }
                });
                builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Declining goes to MainMenu directly rather than through
                        // proceedToStartScreen, so a roaming user is not sent to
                        // InternationalAssistance.
                        SplashScreen.this.openMainMenu();
                    }
                });
                builder.show();
            }
        }
    }

    private void proceedToStartScreen() {
        // Both feature conditions must hold before roaming is even checked.
        if(usesInternationalAssistance && !callLabel.equals("")) {
            if(RoamingUtils.isRoaming(this)) {
                openInternationalAssistance();
            } else {
                openMainMenu();
            }
        } else {
            openMainMenu();
        }
    }

    private void openMarketplace() {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.marketplace_url)));
        // Falls back to the web store URL when no installed app handles the market URL; finish
        // follows either way.
        if(!IntentUtils.isIntentAvailable(this, intent)) {
            intent.setData(Uri.parse(getString(R.string.marketplace_web_url)));
        }
        startActivity(intent);
        this.finish();
    }

    private void openMainMenu() {
        final Intent intent = new Intent(this, MainMenu.class);
        startActivity(intent);
        // Finishing here keeps the splash screen off the back stack.
        this.finish();
    }

    private void openInternationalAssistance() {
        final Intent intent = new Intent(this, InternationalAssistance.class);
        startActivity(intent);
        this.finish();
    }

    @Override
    protected void updateView() {

    }
    
    @Override
    protected String getScreenName() {
        return "Splash Screen";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        // reset the flags
        configChecked = false;
        updateCheckDone = false;
        updateAvailable = false;
        updateMandatory = false;

        // These are set before either check starts, so proceedToStartScreen sees them whichever
        // handler finishes last.
        callLabel = getMitavikApplication().getText("P29B01");
        usesInternationalAssistance = getMitavikApplication().getText("USE_INTERNATIONAL_ASSISTANCE").equals("1");

        versionText = (TextView)findViewById(R.id.txtVersionNumber);
        versionText.setText(getMitavikApplication().getAppVersion());

        // start the update check process
        updateCheckHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                if (this != updateCheckHandler) {
                    return;
                }
                // The what code is compared with UpdateStatus ordinals, so reordering that enum
                // changes which branch each code takes; an unmatched code still marks the check
                // done.
                if (msg.what == UpdateStatus.UpdateRequired.ordinal()) {
                    updateMandatory = true;
                    updateAvailable = true;
                } else if (msg.what == UpdateStatus.UpdateAvailable.ordinal()) {
                    updateAvailable = true;
                } else if (msg.what == UpdateStatus.NoUpdate.ordinal()) {
                    // no update
                } else if (msg.what == UpdateStatus.UpdateCheckFailed.ordinal()){
                    // failed to do the update
                    if(msg.obj instanceof Exception){
                        Exception ex = (Exception) msg.obj;
                        Log.d("SplashScreen-vCheck", ex.getLocalizedMessage(), ex);
                    } else {
                        Log.d("SplashScreen-vCheck", "Unknown error");
                    }
                } else if (msg.what == UpdateStatus.EndOfLife.ordinal()) {
                    endOfLife = true;
                }

                updateCheckDone = true;
                onChecksFinished();
            }
        };

        // attempt to start the update check process
        getMitavikApplication().getService().checkVersion(updateCheckHandler);

        // start the config process
        configCheckHandler = new Handler(){
        	
	    	@Override
	    	public void handleMessage(Message msg){
	    		if (this != configCheckHandler) {
	    			return;
	    		}
	    		// Code 0 and code 2 differ only in logging; every code, including any other, marks
	    		// the config check done.
	    		if(msg.what == 0){
	    			// Config was loaded
	    		} else if(msg.what == 2){
	    			// Config failed to load
	    			if(msg.obj instanceof Exception){
	    				Exception ex = (Exception) msg.obj;
	    				Log.d("SplashScreen-cCheck", ex.getLocalizedMessage(), ex);
		            } else {
		                Log.d("SplashScreen-cCheck", "Unknown error");
		            }
	    		}
	    		
	    		configChecked = true;
                onChecksFinished();
	    	}
	    };

	    // attempt to start the config check process
		if(getMitavikApplication().isTrackingEnabled()) {
			getMitavikApplication().getService().checkAppUpdates(configCheckHandler);
		}
		else {
			configCheckHandler.sendEmptyMessage(0);
		}

		// Start the alive ping
		GAAliveService.start(this);
        // The event name carries the value returned by incrementUsageCount, called once per
        // onCreate, along with the install id, month and date.
        trackEventWithValue("LcUsage:" + getMitavikApplication().incrementUsageCount(),
            getMitavikApplication().getInstallId(),
            getMitavikApplication().getInstallMonth(),
            getMitavikApplication().getInstallDate()
        );
    }
}
