/*
 * Hosts a ProfileShareNavigationView for a user passed in as a JSON string. newInstance puts the
 * string into the arguments and keeps both callbacks in fields; onCreate turns the string into a
 * UserProfile, and onViewCreated gives the view that user, the listener and the update callback
 * before binding. The listener's events close the fragment or change the user image on the view,
 * and onDestroy reports SUCCESS to the close callback.
 */
package com.dorririx.profileImpl.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorririx.common.constants.BasicCallBack;
import com.dorririx.common.user.UserProfile;
import com.dorririx.libBaseUi.BaseFragment;
import com.dorririx.profileImpl.R;
import com.dorririx.profileImpl.view.ProfileShareNavigationView;

import app.callbacks.WebViewListener;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileShareFragment extends BaseFragment {
    private UserProfile user = null;
    private BasicCallBack updateCallBack;
    private BasicCallBack closeCallBack;
    private ProfileShareNavigationView shareNavigationView;

    /**
     * Only the JSON string goes into the arguments; the callbacks live in fields, so a copy the
     * system re-creates from arguments has neither.
     */
    public static ProfileShareFragment newInstance(String info, BasicCallBack cb, BasicCallBack closeCallBack) {
        ProfileShareFragment fragment = new ProfileShareFragment();
        fragment.setUpdateCallBack(cb);
        fragment.setCloseCallBack(closeCallBack);
        Bundle args = new Bundle();
        args.putString("user", info);
        fragment.setArguments(args);
        return fragment;
    }

    private WebViewListener profileViewListener = new WebViewListener() {
        @Override
        public void onClose() {
            closeFragment();
        }

        @Override
        public void onNavigate(@NotNull String url) {
            // The view reference is cleared in onDestroyView, so events arriving after that are
            // dropped.
            if (shareNavigationView != null) {
                shareNavigationView.setUserImagePath(url);
            }
        }

        @Override
        public void onVisibilityChange(int visibility) {
            if (shareNavigationView != null) {
                shareNavigationView.setUserImageVisibility(visibility);
            }
        }

    };

    private void setCloseCallBack(BasicCallBack closeCb) {
        this.closeCallBack = closeCb;
    }

    private void setUpdateCallBack(BasicCallBack cb) {
        this.updateCallBack = cb;
    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentName = "profile_share_view";
        // A missing argument leaves "{}", which parses to an empty object, and invalid JSON leaves
        // json null; either way user stays null.
        String jsonStr = "{}";
        if (getArguments() != null) {
            if (getArguments().getString("user") != null) {
                jsonStr = getArguments().getString("user");
            }
            JSONObject json = null;
            try {
                json = new JSONObject(jsonStr);
            } catch (JSONException e) {
                // Do nothing
            }
            if (json != null &&  json.length() > 0) {
                user = UserProfile.fromJson(json);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.profile_share_fragment, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Fires on every destruction of the fragment, not only after onClose, and always with
        // SUCCESS.
        if (closeCallBack != null) {
            closeCallBack.onResult(BasicCallBack.CallBackSuccessCode.SUCCESS, null);
        }
    }

    @Override
    public void onDestroyView() {
        shareNavigationView = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        shareNavigationView = view.findViewById(R.id.profile_share_view);
        // user may be null here when the arguments held no usable JSON.
        shareNavigationView.setUser(user);
        shareNavigationView.setProfileViewListener(profileViewListener);
        shareNavigationView.setUpdateCallBack(updateCallBack);
        shareNavigationView.setCrossIconVisibility(View.VISIBLE);
        shareNavigationView.bindData();
    }
}
