/*
 * Lets the user edit server-side settings as switches in an expandable list whose groups stay
 * open. onCreateView wires both the save and the top back buttons to saveSettings, creates
 * checkedStates and calls setupList. setupList leaves the screen when UserSession has no current
 * user and otherwise starts LoadSettingsTask, whose onPostExecute hands the data array to
 * buildSettingsList to fill groupKeys and childrenByGroup for SettingsExpandableAdapter. Toggles
 * are recorded in checkedStates by flag and sent by SaveSettingsTask, and a back press starts a
 * save instead of leaving until finishing is set by the save outcome.
 */
package com.dorririx.profileImpl.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.collection.ArrayMap;

import com.dorririx.common.constants.BasicCallBack;
import com.dorririx.common.user.UrlConfig;
import com.dorririx.common.user.UserProfile;
import com.dorririx.common.utils.ToastUtils;
import com.dorririx.core.activities.BaseActivity;
import com.dorririx.core.views.IconUnitView;
import com.dorririx.core.util.AppLogger;
import com.dorririx.core.util.BaseAsyncTask;
import com.dorririx.lib_common.di.ResourceProviderComponentHolder;
import com.dorririx.profileImpl.R;
import com.dorririx.libBaseUi.BaseFragment;

import resource.ResourceProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.story2.JsonParser;
import app.story2.UserSession;

public class ProfileSettingsFragment extends BaseFragment {
    private UserProfile user;
    private View rootView;
    private ExpandableListView settingsList;
    private SettingsExpandableAdapter adapter;
    private LoadSettingsTask loadTask;
    /**
     * Group keys in display order; the index is the group position, and each key is also the
     * lookup into childrenByGroup.
     */
    private List<String> groupKeys;
    /**
     * Maps each group key to its option objects; a title and icon type seen twice share one entry,
     * so the later options list shows under both positions.
     */
    private ArrayMap<String, List<JSONObject>> childrenByGroup;
    /**
     * Flag to chosen value, holding only the switches the user has toggled; a flag with no entry
     * uses the server's value, and only entries here are sent on save.
     */
    private Map<String, Boolean> checkedStates;
    /**
     * Set once a save outcome has arrived, just before leaving after a success or at once on a
     * failure, so a later back press no longer starts a save.
     */
    private boolean finishing = false;
    private ResourceProvider resourceProvider = ResourceProviderComponentHolder.INSTANCE.getComponent().getResourceProvider();

    private void buildSettingsList(JSONArray data) {
        for (int i = 0; i < data.length(); i++) {
            JSONObject grpJ = data.optJSONObject(i);
            if (grpJ == null)
                continue;

            // Reads the title from "text" and the icon type from "icon_type"; for example
            // "Privacy" and "icon_privacy" give the key "Privacy;icon_privacy", and a title
            // containing ';' shifts the parts getGroupView reads.
            String title = grpJ.optString("text");
            String icon = grpJ.optString("icon_type");
            if (title == null)
                continue;

            // Group key holds the title and the icon type, split again in getGroupView
            String grpKey = title + ";" + icon;
            // A group without an "options" array is skipped entirely.
            JSONArray children = grpJ.optJSONArray("options");
            if (children == null)
                continue;

            List<JSONObject> childrenData = new ArrayList<>();
            int added = 0;
            // Only entries that are JSON objects are kept; others in the array are passed over.
            for (int j = 0; j < children.length(); j++) {
                JSONObject item = children.optJSONObject(j);
                if (item != null && item.optString("flag") != null) {
                    childrenData.add(item);
                    added++;
                }
            }
            // Groups left with no options are dropped, so group positions count only the groups
            // that were added.
            if (added > 0) {
                groupKeys.add(grpKey);
                childrenByGroup.put(grpKey, childrenData);
            }
        }


        // Refreshes the adapter, then opens every group; onGroupCollapsed reopens any the user
        // closes.
        adapter.notifyDataSetChanged();
        for (int i=0; i < adapter.getGroupCount(); i++) {
            settingsList.expandGroup(i);
        }
        settingsList.scrollTo(0,0);
    }

    public void setupList() {
        user = UserSession.getInstance().getCurrentUser();
        // Without a current user the screen is left before any list or task is created, so
        // loadTask stays null, which onDestroyView checks.
        if (user == null) {
            getActivity().onBackPressed();
            return;
        }

        groupKeys = new ArrayList<>();
        childrenByGroup = new ArrayMap<>();
        settingsList = (ExpandableListView) rootView.findViewById(R.id.expandable_settings);
        settingsList.setGroupIndicator(null);
        settingsList.setDivider(null);
        settingsList.setDividerHeight(0);

        adapter = new SettingsExpandableAdapter();
        settingsList.setAdapter(adapter);
        // The settings request runs off the main thread on the shared AsyncTask pool.
        loadTask = new LoadSettingsTask();
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void saveSettings() {
        final TextView saveButton = (TextView) rootView.findViewById(R.id.setting_save);
        // The button is disabled while the request runs so taps on it do not start a second save.
        saveButton.setText("Saving...");
        saveButton.setClickable(false);
        BasicCallBack callback = new BasicCallBack() {
            @Override
            public void onResult(CallBackSuccessCode code, Object object) {
                // Runs on the main thread from SaveSettingsTask.onPostExecute, so the view can be
                // updated here and the Handler posts to the main looper.
                final TextView currentButton = (TextView) rootView.findViewById(R.id.setting_save);
                if (code == CallBackSuccessCode.SUCCESS) {
                    currentButton.setText("Saved");
                    synchronized (this) {
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Within the 300 ms the fragment may be detached or the activity
                                // destroyed or paused; in those cases nothing happens and
                                // finishing stays false.
                                if (isAdded() && !((BaseActivity) getActivity()).isDestroyedState()) {
                                    if (getActivity().getLifecycle().getCurrentState().isAtLeast(androidx.lifecycle.Lifecycle.State.RESUMED)) {
                                        finishing = true;
                                        getActivity().onBackPressed();
                                    }
                                }
                            }
                        }, 300);
                    }
                } else {
                    // A failure still sets finishing, so the next back press leaves without
                    // retrying; the button is re-enabled for a manual retry.
                    finishing = true;
                    ToastUtils.showShortToast("Unable to save your settings right now.");
                    currentButton.setText("Save");
                    currentButton.setClickable(true);
                }
            }
        };
        // The task copies checkedStates, so toggles made while the save runs are not part of this
        // request.
        SaveSettingsTask saveTask = new SaveSettingsTask(checkedStates, callback);
        saveTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public boolean onBackPressed() {
        // Once finishing is set this returns true without saving; otherwise it starts a save and
        // returns false.
        if (finishing) {
            return true;
        }
        saveSettings();
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentName = "SettingsProfile";
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        fragmentName = "SettingsProfile";
        rootView = inflater.inflate(R.layout.setting_profile, container, false);
        TextView saveButton = (TextView) rootView.findViewById(R.id.setting_save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveSettings();
            }
        });

        // Created before setupList so the adapter can read it; it is rebuilt with each new view,
        // so toggles from an earlier view are not kept.
        checkedStates = new HashMap<>();
        rootView.findViewById(R.id.back_top_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveSettings();
            }
        });
        setupList();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        if (loadTask != null)
            loadTask.cancelTask();
        super.onDestroyView();
    }

    /**
     * Fetches "/v3/settings" in the background and keeps its "data" array for onPostExecute, which
     * passes it to buildSettingsList. Each failed check calls cancel(true) and leaves dataArray
     * unset.
     */
    public class LoadSettingsTask extends BaseAsyncTask {
        JSONObject settingsObject;
        JSONArray dataArray;
        @Override
        protected Void doInBackground(String... paramsArray) {
            settingsObject = JsonParser.parseJson("/v3/settings");
            if (settingsObject == null) {
                cancel(true);
                return null;
            }

            AppLogger.logWarning("SettingsProfileFragment", settingsObject.toString());
            // Only a gsc value of "700" is accepted, the same value SaveSettingsTask treats as
            // success.
            if (!"700".equals(settingsObject.optString("gsc"))) {
                cancel(true);
                return null;
            }
            dataArray = settingsObject.optJSONArray("data");
            if (dataArray == null)
                cancel(true);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            buildSettingsList(dataArray);
        }
    }

    /**
     * Static, so it holds no reference to the fragment; results reach the screen only through the
     * callback.
     */
    public static class SaveSettingsTask extends AsyncTask<String, Void, Void> {
        Map<String, Boolean> settings;
        BasicCallBack callback;
        String responseBody;

        public SaveSettingsTask(Map<String, Boolean> settings, BasicCallBack callBack) {
            this.settings = new HashMap<>(settings);
            this.callback = callBack;
        }

        @Override
        protected Void doInBackground(String... voids) {
            JSONObject settingsDict = new JSONObject();
            try {
                // An empty map still sends an empty JSON object; if a put throws, the loop stops
                // and the keys added so far are still sent.
                for(String key : settings.keySet()) {
                    settingsDict.put(key, settings.get(key).booleanValue());
                }

                AppLogger.logVerbose("SettingsProfileFragment", " save:" + settingsDict.toString());
            } catch (JSONException je) {
                //do Nothing
            }
            responseBody = UrlConfig.requestUrlWithBody("/v3/updatesettings", 2, settingsDict);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            JSONObject responseBodyJson = null;
            try {
                if (responseBody != null) {
                    responseBodyJson = new JSONObject(responseBody);
                }
                // A null body gives an empty gsc and FAIL; a body that is not JSON or lacks "gsc"
                // throws and also gives FAIL; only "700" gives SUCCESS.
                String gsc = responseBodyJson != null ? responseBodyJson.getString("gsc") : "";
                if ("700".equals(gsc)) {
                    callback.onResult(BasicCallBack.CallBackSuccessCode.SUCCESS, null);
                } else {
                    callback.onResult(BasicCallBack.CallBackSuccessCode.FAIL, null);
                }
            } catch (JSONException je) {
                callback.onResult(BasicCallBack.CallBackSuccessCode.FAIL, null);
            }
        }
    }

    /**
     * Builds rows from the fragment's groupKeys, childrenByGroup and checkedStates; every group
     * and child view is inflated anew, ignoring convertView.
     */
    public class SettingsExpandableAdapter extends BaseExpandableListAdapter {
        /**
         * A stored choice in checkedStates overrides initState; the value shown on the switch is
         * returned.
         */
        private boolean bindCheckState(SwitchCompat checkbox, String flag, Boolean initState) {
            boolean currentValue = initState;
            if (checkedStates.containsKey(flag)) {
                currentValue = checkedStates.get(flag);
            }
            checkbox.setChecked(currentValue);
            return currentValue;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return childrenByGroup.get(
                    groupKeys.get(groupPosition)
            ).get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            final JSONObject info = (JSONObject) getChild(groupPosition, childPosition);
            LayoutInflater infalInflater = (LayoutInflater) getActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.settings_list_children, null);

            TextView child = (TextView) convertView.findViewById(R.id.text);
            final SwitchCompat checkbox = (SwitchCompat) convertView.findViewById(R.id.icon_check_settings);
            // Missing keys fall back to fixed defaults; options without a "flag" all share
            // "goodLifeFlag", so a toggle on one is stored for all of them.
            String text = info.optString("text", "Life is good");
            final String flag = info.optString("flag", "goodLifeFlag");
            final Boolean initialValue = info.optBoolean("value", true);
            child.setText(text);
            // initState is captured once per bind; the click handlers use it only while the flag
            // has no stored entry.
            final Boolean initState = bindCheckState(checkbox, flag, initialValue);
            // Tapping the label flips the stored or initial value, records it and updates the
            // switch, the same as tapping the switch.
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean currentValue = initState;
                    if (checkedStates.containsKey(flag)) {
                        currentValue = checkedStates.get(flag);
                    }
                    currentValue = !currentValue;
                    checkedStates.put(flag, currentValue);
                    bindCheckState(checkbox, flag, currentValue);
                }
            });
            // The switch toggles itself on click, then this handler sets it from the flipped
            // stored value; for example, server value true with no entry stores false and shows
            // false.
            checkbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean currentValue = initState;
                    if (checkedStates.containsKey(flag)) {
                        currentValue = checkedStates.get(flag);
                    }
                    currentValue = !currentValue;
                    checkedStates.put(flag, currentValue);
                    bindCheckState(checkbox, flag, currentValue);
                }
            });

            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return childrenByGroup.get(
                    groupKeys.get(groupPosition)).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupKeys.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return groupKeys.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            AppLogger.logWarning("SettingsProfileFragment", getGroup(groupPosition).toString());
            // Splits the key back into title and icon type; "Settings;" gives one part because
            // String.split drops trailing empty strings, so no icon is set, and unknown icon types
            // also leave the icon text unset.
            String[] items = ((String) getGroup(groupPosition)).split(";");
            LayoutInflater infalInflater = (LayoutInflater) getActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.settings_list_group, null);

            TextView text = (TextView) convertView.findViewById(R.id.text_setting_group);
            IconUnitView icon = (IconUnitView) convertView.findViewById(R.id.icon_setting_group);
            text.setText(items[0]);
            if (items.length > 1) {
                switch (items[1]) {
                    case "icon_push_notif":
                        icon.setText(resourceProvider.getString(com.dorririx.common.R.string.setting_notification));
                        break;
                    case "icon_email_notif":
                        icon.setText(resourceProvider.getString(com.dorririx.common.R.string.icon_mail));
                        break;
                    case "icon_share":
                        icon.setText(resourceProvider.getString(com.dorririx.common.R.string.setting_share));
                        break;
                    case "icon_privacy":
                        icon.setText(resourceProvider.getString(com.dorririx.common.R.string.setting_privacy));
                        break;
                    case "icon_notif":
                        icon.setText(resourceProvider.getString(com.dorririx.common.R.string.setting_notification));
                        break;
                }
            }

            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        // Groups are kept expanded at all times
        @Override
        public void onGroupCollapsed(int groupPosition) {
            settingsList.expandGroup(groupPosition);
        }
    }
}
