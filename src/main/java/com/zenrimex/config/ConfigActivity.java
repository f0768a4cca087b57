/*
 * Settings screen for conference options, built on AppCompatPreferenceActivity. onCreate wraps the
 * existing content in a toolbar layout and loads the preference XML. It then attaches one shared
 * static change listener to a fixed set of preferences, removes three record-parameter entries
 * from the screen, and removes the volume-tip entry from the general category. On each change the
 * listener asks valueAvailable whether to accept the new value. That check validates frame-rate
 * and "W*H" resolution text, enables or disables dependent split-screen preferences, and starts a
 * log upload for the log key. Only accepted values update the summary, and only accepted values
 * are stored.
 */
package com.zenrimex.config;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.SwitchPreference;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toolbar;

import com.zenrimex.cloud.JCLog;

public class ConfigActivity extends AppCompatPreferenceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setToolbar moves the content container's child 0, so it must run after super.onCreate
        // has placed that view.
        setToolbar();
        // Preferences must be loaded before the findPreference calls below; without this they
        // return null, and bindPreferenceSummaryToValue would throw on the null.
        addPreferencesFromResource(R.xml.confrence_preference);
        // Each call only attaches the listener. No summary is filled from the stored value here,
        // so a summary changes only after the user edits that preference.
        bindPreferenceSummaryToValue(findPreference(getString(R.string.conference_volume_tip_key)));
        bindPreferenceSummaryToValue(findPreference(getString(R.string.conference_log_upload_key)));
        bindPreferenceSummaryToValue(findPreference(getString(R.string.conference_video_split_screen_key)));
        bindPreferenceSummaryToValue(findPreference(getString(R.string.cd_conference_video_split_screen_key)));
        bindPreferenceSummaryToValue(findPreference(getString(R.string.conference_intelligent_split_screen_key)));
        bindPreferenceSummaryToValue(findPreference(getString(R.string.cd_conference_intelligent_split_screen_key)));
        bindPreferenceSummaryToValue(findPreference(getString(R.string.conference_intelligent_split_screen_share_key)));
        bindPreferenceSummaryToValue(findPreference(getString(R.string.conference_max_resolution_key)));
        bindPreferenceSummaryToValue(findPreference(getString(R.string.conference_max_frame_rate_key)));
        bindPreferenceSummaryToValue(findPreference(getString(R.string.conference_conf_resolution_key)));
        bindPreferenceSummaryToValue(findPreference(getString(R.string.conference_cdn_address_key)));
        bindPreferenceSummaryToValue(findPreference(getString(R.string.conference_local_ratio_key)));
        bindPreferenceSummaryToValue(findPreference(getString(R.string.conference_whole_ratio_key)));
        bindPreferenceSummaryToValue(findPreference(getString(R.string.conference_request_video_size_key)));
        bindPreferenceSummaryToValue(findPreference(getString(R.string.conference_merge_mode_video_level_key)));
        bindPreferenceSummaryToValue(findPreference(getString(R.string.conference_merge_mode_frame_rate_key)));
        bindPreferenceSummaryToValue(findPreference(getString(R.string.conference_merge_mode_portrait_key)));
        bindPreferenceSummaryToValue(findPreference(getString(R.string.conference_merge_mode_resolution_key)));
        bindPreferenceSummaryToValue(findPreference(getString(R.string.conference_merge_mode_bitrate_key)));
        bindPreferenceSummaryToValue(findPreference(getString(R.string.cd_conference_merge_mode_frame_rate_key)));
        bindPreferenceSummaryToValue(findPreference(getString(R.string.cd_conference_merge_mode_resolution_key)));
        bindPreferenceSummaryToValue(findPreference(getString(R.string.cd_conference_merge_mode_bitrate_key)));
        bindPreferenceSummaryToValue(findPreference(getString(R.string.cd_record_resolution_size_key)));
        // PreferenceGroup.removePreference removes direct children only, so these three keys are
        // expected to be top-level entries of the screen.
        getPreferenceScreen().removePreference(findPreference(getString(R.string.conference_local_record_param_key)));
        getPreferenceScreen().removePreference(findPreference(getString(R.string.conference_remote_record_param_key)));
        getPreferenceScreen().removePreference(findPreference(getString(R.string.conference_remote_cd_record_param_key)));
        // The cast requires this key to name a PreferenceCategory; any other Preference type would
        // throw ClassCastException.
        PreferenceCategory displayOptions = (PreferenceCategory) findPreference(getString(R.string.conference_general_config_key));
        displayOptions.removePreference(findPreference(getString(R.string.conference_volume_tip_key)));
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setToolbar() {
        // Re-parents the screen: it takes the current content view, inflates the toolbar layout,
        // empties the content container, puts the old view inside the toolbar layout, and adds
        // that layout back.
        ViewGroup rootView = findViewById(android.R.id.content);
        View content = rootView.getChildAt(0);
        LinearLayout toolbarLayout = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.activity_toolbar, null);
        // A View that still has a parent cannot be added to another; clearing the container
        // detaches content before toolbarLayout.addView takes it.
        rootView.removeAllViews();
        toolbarLayout.addView(content);
        rootView.addView(toolbarLayout);
        Toolbar toolbar = toolbarLayout.findViewById(R.id.toolbar);
        toolbar.setTitle("设置");
        toolbar.setTitleTextColor(Color.BLACK);
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's back icon closes this activity.
                finish();
            }
        });
    }

    /**
     * Static and shared by every bound preference, so it tells them apart only by the preference's
     * type and, inside valueAvailable, by its key.
     */
    private static Preference.OnPreferenceChangeListener mBindPreferenceSummaryToValueListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object object) {
            // Besides returning a verdict, valueAvailable may enable or disable other preferences,
            // or start a log upload, before the summary is touched.
            boolean available = valueAvailable(preference, object);
            if (available) {
                if (preference instanceof EditTextPreference) {
                    preference.setSummary(String.valueOf(object));
                } else if (preference instanceof ListPreference) {
                    ListPreference listPreference = (ListPreference) preference;
                    // Maps the stored value to its display entry; for example, a value at position
                    // 2 of the entry values shows entries[2] as the summary.
                    int index = listPreference.findIndexOfValue((String) object);
                    preference.setSummary(listPreference.getEntries()[index]);
                } else if (preference instanceof SwitchPreference) {
                    ((SwitchPreference) preference).setDisableDependentsState(false);
                }
            }
            // Returning false makes the Preference drop the new value, so it is neither stored nor
            // shown.
            return available;
        }
    };

    /**
     * Returns true for any key not handled below. Each handled key either validates the value or
     * triggers side effects on related preferences.
     */
    private static boolean valueAvailable(Preference preference, Object object) {
        // Starts as accepted; only the frame-rate, resolution and log-upload branches can set it
        // to false.
        boolean result = true;
        if (TextUtils.equals(preference.getKey(), preference.getContext().getString(R.string.conference_max_frame_rate_key))) {
            // The local frame rate must be an integer from 10 to 30 inclusive. "9" and "31" are
            // rejected, "10" and "30" are accepted, and empty or non-numeric text is rejected.
            if (!TextUtils.isEmpty((String) object)) {
                try {
                    int value = Integer.parseInt((String) object);
                    result = (value >= 10 && value <= 30);
                } catch (Exception e) {
                    result = false;
                    e.printStackTrace();
                }
            } else {
                result = false;
            }
        } else if (TextUtils.equals(preference.getKey(), preference.getContext().getString(R.string.conference_video_split_screen_key))) {
            // Value 5 enables four dependent preferences and any other value disables them. In
            // both cases result stays true, so the change itself is always accepted.
            if (Integer.parseInt(object.toString()) == 5) {
                preference.getPreferenceManager().findPreference(preference.getContext().getString(R.string.conference_intelligent_split_screen_key)).setEnabled(true);
                preference.getPreferenceManager().findPreference(preference.getContext().getString(R.string.conference_intelligent_split_screen_share_key)).setEnabled(true);
                preference.getPreferenceManager().findPreference(preference.getContext().getString(R.string.conference_merge_mode_resolution_key)).setEnabled(true);
                preference.getPreferenceManager().findPreference(preference.getContext().getString(R.string.conference_merge_mode_bitrate_key)).setEnabled(true);
            } else {
                preference.getPreferenceManager().findPreference(preference.getContext().getString(R.string.conference_intelligent_split_screen_key)).setEnabled(false);
                preference.getPreferenceManager().findPreference(preference.getContext().getString(R.string.conference_intelligent_split_screen_share_key)).setEnabled(false);
                preference.getPreferenceManager().findPreference(preference.getContext().getString(R.string.conference_merge_mode_resolution_key)).setEnabled(false);
                preference.getPreferenceManager().findPreference(preference.getContext().getString(R.string.conference_merge_mode_bitrate_key)).setEnabled(false);
            }
        } else if (TextUtils.equals(preference.getKey(), preference.getContext().getString(R.string.conference_merge_mode_frame_rate_key))) {
            // The local merge frame rate accepts 1 to 30 inclusive: "0" is rejected, "1" is
            // accepted, and empty or non-numeric text is rejected.
            if (!TextUtils.isEmpty((String) object)) {
                try {
                    int value = Integer.parseInt((String) object);
                    result = (value > 0 && value <= 30);
                } catch (Exception e) {
                    result = false;
                    e.printStackTrace();
                }
            } else {
                result = false;
            }
        } else if (TextUtils.equals(preference.getKey(), preference.getContext().getString(R.string.conference_merge_mode_resolution_key))) {
            // Accepts "W*H" where both parts are positive integers. Outer whitespace is trimmed
            // first, so " 640*360 " passes, but "640 * 360" fails when parsing the inner spaces.
            if (!TextUtils.isEmpty(String.valueOf(object).trim())) {
                String reso = String.valueOf(object).trim();
                if (reso.contains("*")) {
                    // The regex escapes '*', a quantifier in regex. "640*" splits to one element,
                    // since trailing empties are dropped, and "1*2*3" splits to three; both fail
                    // the length check.
                    String[] value = reso.split("\\*");
                    if (value.length == 2) {
                        try {
                            // "*360" splits to an empty first part, which throws
                            // NumberFormatException and is caught below as a rejection.
                            int width = Integer.parseInt(value[0]);
                            int height = Integer.parseInt(value[1]);
                            // Zero or negative sizes are rejected; for example, "640*0" gives
                            // height 0.
                            if (width > 0 && height > 0) {
                                //允许输入
                                result = true;
                            } else {
                                //不允许输入
                                result = false;
                            }
                        } catch (NumberFormatException e) {
                            result = false;
                            e.printStackTrace();
                        }
                    } else {
                        result = false;
                    }
                } else {
                    result = false;
                }
            } else {
                result = false;
            }
        } else if (TextUtils.equals(preference.getKey(), preference.getContext().getString(R.string.cd_conference_video_split_screen_key))) {
            // Same rule for the cloud-merge preferences: value 5 enables three dependents and any
            // other value disables them. The change is still accepted either way.
            if (Integer.parseInt(object.toString()) == 5) {
                preference.getPreferenceManager().findPreference(preference.getContext().getString(R.string.cd_conference_intelligent_split_screen_key)).setEnabled(true);
                preference.getPreferenceManager().findPreference(preference.getContext().getString(R.string.cd_conference_merge_mode_resolution_key)).setEnabled(true);
                preference.getPreferenceManager().findPreference(preference.getContext().getString(R.string.cd_conference_merge_mode_bitrate_key)).setEnabled(true);
            } else {
                preference.getPreferenceManager().findPreference(preference.getContext().getString(R.string.cd_conference_intelligent_split_screen_key)).setEnabled(false);
                preference.getPreferenceManager().findPreference(preference.getContext().getString(R.string.cd_conference_merge_mode_resolution_key)).setEnabled(false);
                preference.getPreferenceManager().findPreference(preference.getContext().getString(R.string.cd_conference_merge_mode_bitrate_key)).setEnabled(false);
            }
        } else if (TextUtils.equals(preference.getKey(), preference.getContext().getString(R.string.cd_conference_merge_mode_frame_rate_key))) {
            // The cloud-merge frame rate has the same rule as the local one: integers from 1 to 30
            // inclusive.
            if (!TextUtils.isEmpty((String) object)) {
                try {
                    int value = Integer.parseInt((String) object);
                    result = (value > 0 && value <= 30);
                } catch (Exception e) {
                    result = false;
                    e.printStackTrace();
                }
            } else {
                result = false;
            }
        } else if (TextUtils.equals(preference.getKey(), preference.getContext().getString(R.string.cd_conference_merge_mode_resolution_key))) {
            // Same "W*H" check as the local merge resolution: trimmed text, exactly one '*', and
            // two positive integers, as in "1280*720".
            if (!TextUtils.isEmpty(String.valueOf(object).trim())) {
                String reso = String.valueOf(object).trim();
                if (reso.contains("*")) {
                    String[] value = reso.split("\\*");
                    if (value.length == 2) {
                        try {
                            int width = Integer.parseInt(value[0]);
                            int height = Integer.parseInt(value[1]);
                            if (width > 0 && height > 0) {
                                //允许输入
                                result = true;
                            } else {
                                //不允许输入
                                result = false;
                            }
                        } catch (NumberFormatException e) {
                            result = false;
                            e.printStackTrace();
                        }
                    } else {
                        result = false;
                    }
                } else {
                    result = false;
                }
            } else {
                result = false;
            }
        } else if (TextUtils.equals(preference.getKey(), preference.getContext().getString(R.string.conference_log_upload_key))) {
            // A non-empty value is handed to JCLog.uploadLog during the change itself, before it
            // is stored. Empty text is rejected and triggers no upload.
            if (!TextUtils.isEmpty((String) object)) {
                JCLog.uploadLog((String) object);
            } else {
                result = false;
            }
        }

        return result;
    }

    private static void bindPreferenceSummaryToValue(Preference preference) {
        // Binds the shared listener. Any listener set earlier on this preference is replaced.
        preference.setOnPreferenceChangeListener(mBindPreferenceSummaryToValueListener);
    }
}
