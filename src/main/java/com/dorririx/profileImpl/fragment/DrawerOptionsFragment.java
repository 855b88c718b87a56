/*
 * Shows a settings list in one of four modes, stored under "mode" in the fragment arguments by
 * newInstance and read back in onCreateView. onViewCreated then sets the action bar title and
 * calls loadContent, which attaches one view model observer and starts the matching load. Modes 2
 * and 3 fetch from an endpoint and pass each result to applyLoadResult, while modes 1 and 4
 * rebuild the adapter on every emission. In mode 4, picking a gesture posts the value to the
 * server and, on success, saves it to preferences. onDestroyView detaches the adapter and removes
 * the gesture callback.
 */
package com.dorririx.profileImpl.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorririx.common.R;
import com.dorririx.common.network.NetworkClient;
import com.dorririx.common.network.NetworkUtils;
import com.dorririx.common.utils.ToastUtils;
import com.dorririx.core.util.MediaUtils;
import com.dorririx.core.views.OurActionBar;
import com.dorririx.lib_common.di.ResourceProviderComponentHolder;
import com.dorririx.libBaseUi.BaseFragment;
import com.dorririx.libPreference.sharedPref.DorririxPrefs;
import com.dorririx.profileImpl.di.ProfileComponentHolder;
import com.dorririx.profileImpl.viewmodel.DrawerOptionsViewModel;

import app.profile.adapter.AccountSettingListAdapter;
import app.callbacks.SpacingItemDecoration;
import app.navigation.BroadcastHandler;
import resource.ResourceProvider;
import user.privacy.Privacy;
import callbacks.EventCallbacks;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Settings screen opened in one of four modes:
 * 1. Account settings 2. Privacy settings 3. Notification settings 4. Touch settings
 */
public class DrawerOptionsFragment extends BaseFragment implements OurActionBar.ActionBarListener {
    private String title;
    /**
     * Stays 0 when no arguments are given, and then neither a title branch nor a load branch runs.
     */
    int mode;
    OurActionBar actionBar;
    private RecyclerView recyclerView;
    private AccountSettingListAdapter adapter;
    private final BroadcastHandler settingsRepository;
    private DrawerOptionsViewModel viewModel;
    private ResourceProvider stringResolver;
    private NetworkClient networkClient;

    public DrawerOptionsFragment() {
        // The dependencies come from component holders inside the no-argument constructor, so an
        // instance the framework recreates through that constructor still gets them.
        settingsRepository = ProfileComponentHolder.INSTANCE.getComponentProvider().invoke().getProfileDataSource();
        stringResolver = ResourceProviderComponentHolder.INSTANCE.getComponent().getResourceProvider();
        networkClient = ProfileComponentHolder.INSTANCE.getComponentProvider().invoke().getNetworkClient();
    }

    /**
     * Must run after the view exists, because each observer is bound to getViewLifecycleOwner and
     * every branch uses recyclerView.
     */
    private void loadContent() {
        if (mode == 1) {
            observeSettings();
            viewModel.loadPrivacyOptions();
        } else if (mode == 2 || mode == 3) {

            // Mode 2 loads "/v3/privatesettings" and mode 3 loads "/v3/drawernotification".
            String endPoint = (mode == 2) ? "/v3/privatesettings" : "/v3/drawernotification";
            SpacingItemDecoration decoration = new SpacingItemDecoration(null);
            recyclerView.addItemDecoration(decoration);
            // Starts empty; rows arrive later through addItems in applyLoadResult.
            adapter = new AccountSettingListAdapter(new ArrayList<>());
            recyclerView.setAdapter(adapter);
            observeState();
            viewModel.fetchOptions(endPoint);
        } else if (mode == 4) {
            observeGestures();
            viewModel.loadGestureOptions();
        }
    }

    /**
     * Builds a fresh adapter and decoration for each emitted list instead of updating the current
     * one.
     */
    private void showSettingsList(List settingsOptions) {
        SpacingItemDecoration decoration = new SpacingItemDecoration(settingsOptions);
        recyclerView.addItemDecoration(decoration);
        adapter = new AccountSettingListAdapter(settingsOptions);
        recyclerView.setAdapter(adapter);
    }

    private void showGestureList(List gestureOptions) {
        adapter = new AccountSettingListAdapter(gestureOptions);
        recyclerView.setAdapter(adapter);
        // The key string must match the one passed to unregisterEventCallback in onDestroyView.
        adapter.registerEventCallback("Gesture selected callback", new SettingChangeCallback(this));
    }

    /**
     * A non-zero status becomes the placeholder position with the footer shown, and only a zero
     * status appends rows. The data list must be an ArrayList or the cast throws
     * ClassCastException.
     */
    private void applyLoadResult(Privacy state) {
        if (state.getStatus() != 0) {
            adapter.setPlaceholderPosition(state.getStatus());
            adapter.setFooterVisible(true);
            adapter.notifyDataSetChanged();
        } else {
            adapter.addItems((ArrayList) state.getDataList());
            adapter.setFooterVisible(false);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * For example, newInstance(3) stores mode 3, which gives the notification settings title and
     * the "/v3/drawernotification" fetch.
     */
    public static DrawerOptionsFragment newInstance(int opened) {
        DrawerOptionsFragment instance = new DrawerOptionsFragment();
        Bundle data = new Bundle();
        data.putInt("mode", opened);
        instance.setArguments(data);
        return instance;
    }

    @Override
    public void onPrimaryClick() {
        // The primary icon is set to back in every mode, so this click leaves the screen.
        closeFragment();
    }

    @Override
    public void onSecondaryClick() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = "DrawerOptions";
        // Scoped to this fragment, so the view model and its data outlive view recreation.
        viewModel = new ViewModelProvider(this).get(DrawerOptionsViewModel.class);
    }

    private void observeSettings() {
        // getViewLifecycleOwner throws if no view exists, so these observe methods are only
        // reached from onViewCreated.
        viewModel.getAccountSetting().observe(getViewLifecycleOwner(), this::showSettingsList);
    }

    private void observeGestures() {
        viewModel.getGestureSetting().observe(getViewLifecycleOwner(), this::showGestureList);
    }

    private void observeState() {
        viewModel.getPrivacySetting().observe(getViewLifecycleOwner(), this::applyLoadResult);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read here, before onViewCreated, so the title and loading branches see the mode.
        if (getArguments() != null) {
            mode = getArguments().getInt("mode");
        }

        return inflater.inflate(com.dorririx.profileImpl.R.layout.drawer_option_fragment, container, false);
    }

    @Override
    public void onDestroyView() {
        // Clearing the adapter releases it from the RecyclerView before the view goes away.
        recyclerView.setAdapter(null);
        // adapter is still null in mode 4 if no gesture list was ever emitted, so registration
        // never happened.
        if (mode == 4 && adapter != null)  {
            adapter.unregisterEventCallback("Gesture selected callback");
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        actionBar = view.findViewById(com.dorririx.profileImpl.R.id.ibfActionBar);
        recyclerView = view.findViewById(com.dorririx.profileImpl.R.id.recycle_view);


        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);

        actionBar.setActionBarListener(this);

        // With mode 0, the title set in onCreate stays in place.
        if (mode == 1) {
            title = stringResolver.getString(R.string.account_settings);
            actionBar.setPrimaryIcon(R.string.back_button);
        } else if (mode == 2) {
            title = stringResolver.getString(R.string.privacy);
            actionBar.setPrimaryIcon(R.string.back_button);
        } else if (mode == 3) {
            title = stringResolver.getString(R.string.notification_settings);
            actionBar.setPrimaryIcon(R.string.back_button);
        } else if (mode == 4) {
            title = stringResolver.getString(R.string.touch_settings);
            actionBar.setPrimaryIcon(R.string.back_button);
        }
        actionBar.setTitle(title);
        loadContent();
    }


    /** Forwards the selected gesture value to the settings update. */
    private static class SettingChangeCallback implements EventCallbacks {
        final DrawerOptionsFragment fragment;

        SettingChangeCallback(DrawerOptionsFragment fragment) {
            super();
            this.fragment = fragment;
        }

        @Override
        public void notifyFirst(Object... params) {

        }

        @Override
        public void notifySecond(Object... params) {
            // params[0] must be an Integer, or the cast fails; empty params throw
            // ArrayIndexOutOfBoundsException.
            int ncm = ((Integer) params[0]);
            fragment.sendNcmUpdate(ncm);
        }
    }

    /**
     * Sends {"ncm": value} to "/v3/updatesettings"; a failure shows a toast and leaves the stored
     * value unchanged.
     */
    private void sendNcmUpdate(int ncm) {

        JSONObject jsonPayload = new JSONObject();
        try {
            jsonPayload.put("ncm", ncm);
            networkClient.postJsonWithCode(0, "/v3/updatesettings", null, jsonPayload, null, true, new NetworkUtils.NetworkCallback() {

                @Override
                public void onFailure(int statusCode, NetworkUtils.NetworkException ex) {
                    ToastUtils.showShortToast(stringResolver.getString(com.dorririx.common.R.string.oops_something_went_wrong));
                }

                @Override
                public void onSuccess(int statusCode, String response) {
                    // Stored only after the server accepts the value, so the preference reflects
                    // what was confirmed.
                    DorririxPrefs.INSTANCE.setNavigationControlMask(ncm);
                    // Recreate the activity so the new setting takes effect
                    if (!settingsRepository.isActivityActive(getActivity())) {
                        MediaUtils.recreateWhenResumed(getActivity());
                    }
                }
            });

        } catch (JSONException e) {
            // When building the payload fails, no request is sent and nothing is stored.
            e.printStackTrace();
        }
    }
}
