package com.tellavo.act;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.tellavo.adapter.QuickActionWidget;
import com.tellavo.api.BroLanguage;
import com.tellavo.api.Variables;

import java.util.List;
import java.util.Locale;

/**
 * Base of the in-game screens. It owns the shared action-bar menu (coin balance, "new activities"
 * badge, home, and the settings popup), handles the clicks of that menu and of the settings
 * popup, and keeps a pointer to the screen currently shown so that tasks can update its coin text
 * and badge. Every other click id a subclass forwards here is ignored.
 */
public class MenuActivity extends SherlockFragmentActivity implements View.OnClickListener {

    /**
     * The menu screen last created or resumed; null once it is destroyed.
     */
    public static MenuActivity currentMenuActivity;

    /**
     * Coin balance in the action bar; null until the options menu exists.
     */
    public TextView txtCoin;

    /**
     * "New activities" marker in the action bar; null until the options menu exists.
     */
    public View warningFeed;

    private QuickActionWidget settingsPopup;

    /**
     * Does not touch the content view: MatchTeamsActivity sets it before calling this, the other
     * screens after.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so views and fragments restored there already use the stored
        // locale.
        applyStoredLanguage();
        super.onCreate(savedInstanceState);
        currentMenuActivity = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A screen coming back to the front becomes the current one again, and its coin text and
        // badge are refreshed.
        currentMenuActivity = this;
        updateMenuViews();
    }

    @Override
    protected void onDestroy() {
        // Clears only if no newer screen has already replaced this one in its own onCreate or
        // onResume.
        if (currentMenuActivity == this) {
            currentMenuActivity = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.main_menu, menu);

        // The coin item may have no action view, in which case txtCoin stays null and updates skip
        // it.
        View coinView = menu.findItem(R.id.menu_action_coin).getActionView();
        if (coinView != null) {
            txtCoin = (TextView) coinView.findViewById(R.id.txt_custom_coin);
            View imgCoin = coinView.findViewById(R.id.img_custom_coin);
            if (imgCoin != null) {
                imgCoin.setOnClickListener(this);
            }
        }

        final MenuItem activitiesItem = menu.findItem(R.id.menu_action_activities);
        View activitiesView = activitiesItem.getActionView();
        if (activitiesView != null) {
            warningFeed = activitiesView.findViewById(R.id.img_warning_feed);
            // An item with an action view is not passed to onOptionsItemSelected by itself.
            activitiesView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Routed through onOptionsItemSelected, so subclasses that override it see
                    // this click too.
                    onOptionsItemSelected(activitiesItem);
                }
            });
        }

        MenuItem settingsItem = menu.findItem(R.id.menu_action_settings);
        if (settingsItem != null && settingsItem.getActionView() != null) {
            final View settingsView = settingsItem.getActionView();
            // Rebuilt each time the menu is created. dismissSettingsPopup closes it through this
            // field.
            settingsPopup = createSettingsPopup();
            settingsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    settingsPopup.show(settingsView);
                }
            });
        }

        // The coin and badge views exist only from here on, so they are filled now rather than
        // waiting for the next onResume.
        updateMenuViews();
        return true;
    }

    /**
     * Handles home and activities only. android.R.id.home is left to the subclasses, which call
     * this first and then handle it themselves.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_action_home:
                Intent homeIntent = new Intent(this, NewMainActivity.class);
                // CLEAR_TOP returns to the existing main screen and closes the screens above it
                // instead of stacking another one.
                homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(homeIntent);
                return true;

            case R.id.menu_action_activities:
                startActivity(new Intent(this, FeedsActivity.class));
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The coin icon and the items of the settings popup (R.layout.popup1). Subclasses forward
     * every id they do not handle, including their own buttons, so any other id does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_custom_coin:
                startActivity(new Intent(this, InAppProductsActivity.class));
                break;

            case R.id.change_language:
                // The popup is closed before acting, so it is not left open over the next screen
                // or on a finishing one.
                dismissSettingsPopup();
                chooseLanguage();
                break;

            case R.id.signout:
                dismissSettingsPopup();
                signOut();
                break;

            case R.id.sharebtn:
                dismissSettingsPopup();
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.sharesubject));
                shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.sharebody));
                startActivity(Intent.createChooser(shareIntent, getString(R.string.sharesubject)));
                break;

            case R.id.helpbtn:
                // Nothing in the code tells what help this item should give, so it only closes
                // the popup.
                dismissSettingsPopup();
                break;

            case R.id.settings:
                dismissSettingsPopup();
                startActivity(new Intent(this, SettingsActivity.class));
                break;

            case R.id.contact_us:
                dismissSettingsPopup();
                startActivity(new Intent(this, SendFeedbackActivity.class));
                break;

            case R.id.exit:
                dismissSettingsPopup();
                // Closes every screen of the app's task.
                finishAffinity();
                break;

            default:
                break;
        }
    }

    /**
     * The same popup TrainingStatsActivity builds for its own menu, with its items routed to
     * onClick.
     */
    private QuickActionWidget createSettingsPopup() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent because it becomes the content of the popup.
        View popupView = inflater.inflate(R.layout.popup1, null);

        popupView.findViewById(R.id.change_language).setOnClickListener(this);
        popupView.findViewById(R.id.signout).setOnClickListener(this);
        popupView.findViewById(R.id.sharebtn).setOnClickListener(this);
        popupView.findViewById(R.id.helpbtn).setOnClickListener(this);
        popupView.findViewById(R.id.settings).setOnClickListener(this);
        popupView.findViewById(R.id.contact_us).setOnClickListener(this);
        popupView.findViewById(R.id.exit).setOnClickListener(this);

        QuickActionWidget quickActionWidget = new QuickActionWidget(this);
        quickActionWidget.setContentView(popupView);
        return quickActionWidget;
    }

    private void dismissSettingsPopup() {
        if (settingsPopup != null && settingsPopup.isShowing()) {
            settingsPopup.dismiss();
        }
    }

    /**
     * Shows the coin balance saved in "FanaticProfileData"/"Coin_Info" and the activities badge
     * from the notification flags. Both views may not exist yet.
     */
    private void updateMenuViews() {
        if (txtCoin != null) {
            SharedPreferences sp = getSharedPreferences("FanaticProfileData", Context.MODE_PRIVATE);
            // The balance is stored as a string. "0" is shown when nothing is saved.
            txtCoin.setText(sp.getString("Coin_Info", "0"));
        }
        if (warningFeed != null) {
            // INVISIBLE keeps the badge's space, so the action bar layout does not shift when it
            // toggles.
            warningFeed.setVisibility(Variables.notifyFlags.isHasActivityNotif() ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Offers every language by its native name. The choice is stored in "TellaVo"/"language" as
     * the locale's language code, applied, and the screen restarts to reload its texts.
     */
    private void chooseLanguage() {
        final List<BroLanguage> languages = BroLanguage.getAllLanguagesList();
        String[] names = new String[languages.size()];
        for (int i = 0; i < languages.size(); i++) {
            names[i] = languages.get(i).getNativeName();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                BroLanguage language = languages.get(which);
                SharedPreferences sharedPref = getSharedPreferences("TellaVo", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPref.edit();
                // Only the language code is stored, for example "en" for en_US.
                // applyStoredLanguage later takes the first listed language with that code.
                editor.putString("language", language.getLocale().getLanguage());
                editor.commit();

                applyLocale(language.getLocale());

                // Restarting with the same intent keeps its extras and reloads every text in the
                // new locale.
                Intent intent = getIntent();
                finish();
                startActivity(intent);
            }
        });
        builder.create().show();
    }

    /**
     * Keeps a language chosen earlier in force after the app restarts. NewMainActivity compares
     * the stored language with the default locale and would otherwise switch back.
     */
    private void applyStoredLanguage() {
        SharedPreferences sharedPref = getSharedPreferences("TellaVo", Context.MODE_PRIVATE);
        String lang = sharedPref.getString("language", null);
        // Nothing to do when no language is stored or the default locale already has it.
        if (lang == null || lang.equals(Locale.getDefault().getLanguage())) {
            return;
        }
        for (BroLanguage language : BroLanguage.getAllLanguagesList()) {
            if (language.getLocale().getLanguage().equals(lang)) {
                applyLocale(language.getLocale());
                return;
            }
        }
    }

    private void applyLocale(Locale locale) {
        // The default locale changes too, so a later comparison in applyStoredLanguage treats the
        // language as already applied.
        Locale.setDefault(locale);
        updateResourcesLocale(getResources(), locale);
        Context appContext = Application.getContext();
        if (appContext != null) {
            // The application context's resources are updated as well, because helpers without an
            // Activity read strings through Application.getContext().
            updateResourcesLocale(appContext.getResources(), locale);
        }
    }

    private static void updateResourcesLocale(Resources resources, Locale locale) {
        // Changes a copy, not the Configuration object the Resources return.
        Configuration config = new Configuration(resources.getConfiguration());
        config.locale = locale;
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    /**
     * Same as the sign-out of the "no network" dialog: the stored user is removed and the start
     * screen opens.
     */
    private void signOut() {
        // Mode 0 is MODE_PRIVATE.
        SharedPreferences pref = getSharedPreferences("TellaVo", 0);
        String userValue = pref.getString("USER", null);
        if (userValue != null) {
            SharedPreferences.Editor editor = pref.edit();
            // A null value removes the "USER" key, so StartActivity finds no stored user and shows
            // the choices.
            editor.putString("USER", null);
            editor.commit();
        }
        Intent intent = new Intent(this, StartActivity.class);
        // If StartActivity is already in the task, CLEAR_TOP closes every screen above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
