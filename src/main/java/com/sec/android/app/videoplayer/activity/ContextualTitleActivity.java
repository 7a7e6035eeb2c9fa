/*
 * Settings screen that chooses which contextual labels (weather, location and date) are shown,
 * keeping each choice in SharedPreference. onCreate and onConfigurationChanged load the portrait
 * or landscape layout and call initView, which applies the saved choices to the three preview
 * labels and wires the list so a tap flips a row's checkbox and saves the result.
 * updateActionbarView puts a master switch in the action bar: turning it off dims and disables the
 * list and hides every label, and turning it on shows again the labels whose rows are checked. The
 * date label follows the other two and shows only while weather or location does.
 */
package com.sec.android.app.videoplayer.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.adapter.ContextualListAdapter;
import com.sec.android.app.videoplayer.db.SharedPreference;
import com.sec.android.app.videoplayer.common.feature.Feature;

import java.util.ArrayList;
import java.util.List;

public class ContextualTitleActivity extends Activity {

    /**
     * Aliases for the View visibility values that the labels take from the saved choices.
     */
    private static final int SHOWCONTEXTUALSTATUS_VISIBLE = View.VISIBLE;
    private static final int SHOWCONTEXTUALSTATUS_INVISIBLE = View.INVISIBLE;
    private static final int SHOWCONTEXTUALSTATUS_GONE = View.GONE;

    private Context mContext = null;
    private Switch mButton = null;
    int mFirstVisibleItem;
    int mLastVisibleItem;
    int mVisibleItemCount;
    View convertView = null;
    ListView lv = null;
    TextView locationText = null;
    TextView dateText = null;
    TextView weatherText = null;
    ImageView weatherImage = null;
    ContextualListAdapter adapter = null;

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        mContext = this;
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setDisplayOptions(ActionBar.DISPLAY_USE_LOGO | ActionBar.DISPLAY_HOME_AS_UP
                | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_CUSTOM
                | ActionBar.DISPLAY_SHOW_TITLE);
        Configuration configuration = getResources().getConfiguration();
        // Both layouts must hold every id that initView and updateActionbarView look up.
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setContentView(R.layout.contextualsetting_land);
        } else {
            setContentView(R.layout.contextualsetting);
        }
        // initView must run before onCreateOptionsMenu calls updateActionbarView, which uses the
        // labels and the adapter set here.
        initView();
    }

    private void initView() {
        ListView mListView = (ListView) findViewById(R.id.list_main);
        mListView.setClickable(true);
        // Final so the click listener can read it. The row order Weather, Location, Date fixes the
        // positions the switch listener also relies on: 0 is weather and 1 is location.
        final List<ContextualListClass> contextualData = new ArrayList<ContextualListClass>();
        locationText = (TextView) this
                .findViewById(R.id.text_contextual_location);
        dateText = (TextView) this.findViewById(R.id.text_contextual_date);
        weatherText = (TextView) this.findViewById(R.id.text_contextual_weather);
        weatherImage = (ImageView) this.findViewById(R.id.text_contextual_accuweather);
        if (Feature.WEATHER_NEWS == true) {
            weatherImage.setImageResource(R.drawable.ic_logo_weathernews);
        } else {
            weatherImage.setImageResource(R.drawable.ic_logo_accuweather_video);
        }

        contextualData.add(new ContextualListClass("Weather"));
        contextualData.add(new ContextualListClass("Location"));
        contextualData.add(new ContextualListClass("Date"));
        locationText.setText(getString(R.string.in_location, getString(R.string.location)));
        adapter = new ContextualListAdapter(mContext, contextualData);
        SharedPreference sp = SharedPreference.getInstance(mContext);
        // Weather text and logo share one saved key. The keys are the booleans the player's form
        // (ContextualTitleSetting, VideoTagBuddyInfo) reads and writes; each defaults to shown, so
        // the first run shows all three labels.
        weatherText.setVisibility(sp.loadBooleanKey("showscontextualweatherstatus", true) ? SHOWCONTEXTUALSTATUS_VISIBLE : SHOWCONTEXTUALSTATUS_GONE);
        weatherImage.setVisibility(sp.loadBooleanKey("showscontextualweatherstatus", true) ? SHOWCONTEXTUALSTATUS_VISIBLE : SHOWCONTEXTUALSTATUS_GONE);
        locationText.setVisibility(sp.loadBooleanKey("showscontextuallocationstatus", true) ? SHOWCONTEXTUALSTATUS_VISIBLE : SHOWCONTEXTUALSTATUS_GONE);
        dateText.setVisibility(sp.loadBooleanKey("showscontextualdatestatus", true) ? SHOWCONTEXTUALSTATUS_VISIBLE : SHOWCONTEXTUALSTATUS_GONE);
        // Without Feature.V_ACCUWEATHER the logo stays INVISIBLE, whatever was saved.
        if (Feature.V_ACCUWEATHER != true) {
            weatherImage.setVisibility(View.INVISIBLE);
        }

        // Date visibility is derived here and overrides the value just loaded. For example,
        // weather GONE with location VISIBLE gives date VISIBLE, and both GONE gives date GONE.
        if (weatherText.getVisibility() == SHOWCONTEXTUALSTATUS_VISIBLE || locationText.getVisibility() == SHOWCONTEXTUALSTATUS_VISIBLE) {
            dateText.setVisibility(SHOWCONTEXTUALSTATUS_VISIBLE);
        } else {
            dateText.setVisibility(SHOWCONTEXTUALSTATUS_GONE);
        }

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {

                SharedPreference sp = SharedPreference.getInstance(mContext);
                // If the row view or its checkbox cannot be found, the tap has no effect and
                // nothing is saved.
                if(view != null){
                    CheckBox itemCheckBox = (CheckBox) view.findViewById(R.id.contextual_checkbox);
                    if(itemCheckBox != null){
                        // Unchecking hides the row's label, and hides date only when the other of
                        // weather and location is already GONE. Checking shows the label and
                        // always shows date. A tap on the Date row only flips its checkbox, since
                        // neither name test matches.
                        if (itemCheckBox.isChecked() == true) {
                            itemCheckBox.setChecked(false);
                            if (contextualData.get(position).getName() == "Weather") {
                                weatherText.setVisibility(SHOWCONTEXTUALSTATUS_GONE);
                                // The logo is made INVISIBLE, which keeps its layout space, while
                                // the text becomes GONE.
                                weatherImage.setVisibility(View.INVISIBLE);
                                if(locationText.getVisibility()==SHOWCONTEXTUALSTATUS_GONE)
                                {
                                dateText.setVisibility(SHOWCONTEXTUALSTATUS_GONE);
                                }
                            }
                            if (contextualData.get(position).getName() == "Location") {
                                locationText.setVisibility(SHOWCONTEXTUALSTATUS_GONE);
                                if(weatherText.getVisibility()==SHOWCONTEXTUALSTATUS_GONE)
                                {
                                dateText.setVisibility(SHOWCONTEXTUALSTATUS_GONE);
                                }
                            }
                        }
                        else {
                            itemCheckBox.setChecked(true);
                            if (contextualData.get(position).getName() == "Weather") {
                                weatherText.setVisibility(SHOWCONTEXTUALSTATUS_VISIBLE);
                                if (Feature.V_ACCUWEATHER == true) {
                                    weatherImage.setVisibility(View.VISIBLE);
                                }
                                dateText.setVisibility(SHOWCONTEXTUALSTATUS_VISIBLE);
                            }
                            if (contextualData.get(position).getName() == "Location") {
                                locationText.setVisibility(SHOWCONTEXTUALSTATUS_VISIBLE);
                                dateText.setVisibility(SHOWCONTEXTUALSTATUS_VISIBLE);
                            }
                        }
                        // Saves whether weather and location show, plus this row's checkbox under a
                        // key ending in the row name, for example
                        // showscontextualcheckstatusWeather. Date visibility is recomputed on
                        // load, not taken from here.
                        sp.saveState("showscontextualweatherstatus",weatherText.getVisibility() == SHOWCONTEXTUALSTATUS_VISIBLE);
                        sp.saveState("showscontextuallocationstatus",locationText.getVisibility() == SHOWCONTEXTUALSTATUS_VISIBLE);
                        sp.saveState("showscontextualcheckstatus"+ contextualData .get(position).getName(), itemCheckBox.isChecked());
                    }
                }
            }
        });
        mListView.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Builds the action-bar switch each time the options menu is created; it reads the labels
        // that initView has set.
        updateActionbarView();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {
        case android.R.id.home:
            ((Activity) mContext).finish();
            break;
        default:
            ret = super.onOptionsItemSelected(item);
            break;
        }
        return ret;
    }

    protected void onDestroy() {

        Log.d("Contextual setting ", "CT: - onDestroy()");

        // When location and weather are both hidden (GONE or INVISIBLE), the master switch is
        // saved as off, so the next visit starts with it unchecked. This method never saves it as
        // on.
        if ((locationText.getVisibility() == SHOWCONTEXTUALSTATUS_GONE ||
                locationText.getVisibility() == SHOWCONTEXTUALSTATUS_INVISIBLE) &&
                (weatherText.getVisibility() == SHOWCONTEXTUALSTATUS_GONE ||
                weatherText.getVisibility() == SHOWCONTEXTUALSTATUS_INVISIBLE)) {
            SharedPreference sp = SharedPreference.getInstance(mContext);
            sp.saveState("showsswitchstate_contextual", false);
            Log.d("Contextual setting ", "CT: - SW off");
        }

        // Fields are cleared only after the check above, which still reads the labels.
        mContext = null;
        mButton = null;
        convertView = null;
        lv = null;
        locationText = null;
        dateText = null;
        weatherText = null;
        weatherImage = null;
        adapter = null;
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The old view references point into the discarded layout, so the new layout is loaded and
        // both initView and updateActionbarView rebuild the views and apply the saved state again.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setContentView(R.layout.contextualsetting);
            initView();
            updateActionbarView();
        } else {
            setContentView(R.layout.contextualsetting_land);
            initView();
            updateActionbarView();
        }
    }

    private void updateActionbarView() {
        // A fresh custom view is inflated on each call, replacing any earlier switch and its
        // listener.
        View customView = getLayoutInflater().inflate(R.layout.action_bar_contextual, null);
        getActionBar().setCustomView(customView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        getActionBar().setDisplayOptions(
        getActionBar().getDisplayOptions() |ActionBar.DISPLAY_SHOW_CUSTOM);
        mButton = (Switch) customView.findViewById(R.id.switch_action);
        // Defaults to true, so with nothing saved the switch starts on.
        Boolean switch_check_state = SharedPreference.getInstance(mContext).loadBooleanKey("showsswitchstate_contextual", true);
        mButton.setChecked(switch_check_state);
        // When the switch is off, every label is hidden whatever its own saved value, and those
        // saved values are left untouched.
        if(switch_check_state == false)
        {
            weatherText.setVisibility(SHOWCONTEXTUALSTATUS_GONE);
            weatherImage.setVisibility(SHOWCONTEXTUALSTATUS_INVISIBLE);
            locationText.setVisibility(SHOWCONTEXTUALSTATUS_GONE);
            dateText.setVisibility(SHOWCONTEXTUALSTATUS_GONE);
        }

        // The list's enabled and clickable flags follow the switch, so row taps only register
        // while it is on.
        lv = (ListView) this.findViewById(R.id.list_main);
        if (mButton.isChecked()) {
            lv.setEnabled(true);
            lv.setClickable(true);
        } else {
            lv.setEnabled(false);
            lv.setClickable(false);
        }

        mButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean checked) {

                TextView tv,tvw;
                CheckBox cb;
                View item;
                tvw = null;
                android.util.Log.e("ContextualDebug", "adapter.areAllItemsEnabled() = "
                        + adapter.areAllItemsEnabled());
                // Turning the switch on walks the rows now on screen by adapter position, taking
                // each row view from ContextualListAdapter.individual_item_view, and restores
                // white text and full checkbox opacity.
                if (mButton.isChecked()) {
                    mFirstVisibleItem = lv.getFirstVisiblePosition();
                    mLastVisibleItem = lv.getLastVisiblePosition();
                    mVisibleItemCount = mFirstVisibleItem - mLastVisibleItem;
                    for (int i = mFirstVisibleItem; i <= mLastVisibleItem; i++) {
                        item = ContextualListAdapter.individual_item_view.get(i);
                        tv = (TextView) item.findViewById(R.id.contextual_data);
                        // The secondary text line is looked up only for rows whose label matches
                        // the weather or date string.
                        if (tv.getText().toString().equals(getString(R.string.weather))
                                || tv.getText().toString().equals(getString(R.string.sortybydate))) {
                            tvw = (TextView) item.findViewById(R.id.contextual_weather);
                        }
                        cb = (CheckBox) item.findViewById(R.id.contextual_checkbox);
                        cb.setAlpha(1.0f);
                        tv.setTextColor(Color.WHITE);
                        if (tvw != null) {
                            tvw.setTextColor(Color.LTGRAY);
                        }
                        // A checked row 0 shows the weather label (and the logo when
                        // Feature.V_ACCUWEATHER is set); a checked row 1 shows the location label.
                        if (i == 0 && cb.isChecked()) {
                            weatherText.setVisibility(SHOWCONTEXTUALSTATUS_VISIBLE);
                            if (Feature.V_ACCUWEATHER == true) {
                                weatherImage.setVisibility(View.VISIBLE);
                            }
                        } else if (i == 1 && cb.isChecked()) {
                            locationText.setVisibility(SHOWCONTEXTUALSTATUS_VISIBLE);
                        }
                        // Date is recomputed for each row from the other two, so after the loop it
                        // matches the final weather and location state.
                        if (weatherText.getVisibility() == SHOWCONTEXTUALSTATUS_VISIBLE
                                || locationText.getVisibility() == SHOWCONTEXTUALSTATUS_VISIBLE) {
                            dateText.setVisibility(SHOWCONTEXTUALSTATUS_VISIBLE);
                        } else {
                            dateText.setVisibility(SHOWCONTEXTUALSTATUS_GONE);
                        }
                    }
                    lv.setEnabled(true);
                    lv.setClickable(true);
                } else {
                    // Turning the switch off dims the visible rows (dark grey text, checkbox at
                    // 0.4 alpha), stops the list taking taps and hides every label. The saved
                    // per-row states are kept, so turning the switch on can restore them.
                    mFirstVisibleItem = lv.getFirstVisiblePosition();
                    mLastVisibleItem = lv.getLastVisiblePosition();
                    mVisibleItemCount = mFirstVisibleItem - mLastVisibleItem;
                    for (int i = mFirstVisibleItem; i <= mLastVisibleItem; i++) {
                        item = ContextualListAdapter.individual_item_view.get(i);
                        tv = (TextView) item.findViewById(R.id.contextual_data);
                        if (tv.getText().toString().equals(getString(R.string.weather))
                                || tv.getText().toString().equals(getString(R.string.sortybydate))) {
                            tvw = (TextView) item.findViewById(R.id.contextual_weather);
                        }
                        cb = (CheckBox) item.findViewById(R.id.contextual_checkbox);
                        tv.setTextColor(Color.DKGRAY);
                        if (tvw != null) {
                            tvw.setTextColor(Color.DKGRAY);
                        }
                        cb.setAlpha(0.4f);
                    }
                    lv.setEnabled(false);
                    lv.setClickable(false);
                    locationText.setVisibility(SHOWCONTEXTUALSTATUS_GONE);
                    dateText.setVisibility(SHOWCONTEXTUALSTATUS_GONE);
                    weatherText.setVisibility(SHOWCONTEXTUALSTATUS_GONE);
                    weatherImage.setVisibility(View.INVISIBLE);
                }
                // Only the switch state is saved here; the label keys keep the last per-item
                // choices for initView to read.
                SharedPreference sp = SharedPreference.getInstance(mContext);
                sp.saveState("showsswitchstate_contextual",mButton.isChecked());
            }
        });
    }
}
