/*
 * Shows the blocked users as a paged list fed by BlockedUserViewModel. The adapter is kept in a
 * field when the view is re-created, so onViewCreated builds it and makes the first fetch only
 * once, while the scroll listener and LiveData observer are attached for every new view. Scrolling
 * within two items of the end asks the view model for more. Each new BlockedUser value either
 * shows a failure state on the adapter or appends its users. onDestroyView detaches the adapter
 * and listener from the old RecyclerView.
 */
package com.dorririx.profileImpl.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorririx.common.utils.DisplayUtils;
import com.dorririx.common.utils.SpacingItemDecoration;
import com.dorririx.common.utils.ToastUtils;
import com.dorririx.libBaseUi.BaseFragment;
import com.dorririx.profileImpl.R;
import com.dorririx.profileImpl.viewmodel.BlockedUserViewModel;

import app.profile.adapter.BlockedUserListAdapter;

import user.privacy.BlockedUser;

public class BlockedUserListFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private BlockedUserViewModel viewModel;
    private BlockedUserListAdapter adapter;
    private LinearLayoutManager layoutManager;
    private BlockedUser lastRenderedBlockedUser;

    /**
     * Runs on every scroll event, so fetchBlockedUsers can be called several times while the end
     * of the list stays in view.
     */
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (isNearEnd())
                viewModel.fetchBlockedUsers();
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentName = "BlockedUserList";
        viewModel = new ViewModelProvider(this).get(BlockedUserViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.blocked_user_list_fragment, container, false);
    }

    @Override
    public void onDestroyView() {
        // Detaching lets the old RecyclerView drop the retained adapter; the listener is removed
        // because the next view adds it again.
        recyclerView.setAdapter(null);
        recyclerView.removeOnScrollListener(scrollListener);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        Toolbar toolbar = view.findViewById(com.dorririx.core.R.id.toolbar_actionbar);
        TextView title = toolbar.findViewById(R.id.toolbar_title);
        title.setText(com.dorririx.common.R.string.people_you_blocked);

        recyclerView = view.findViewById(R.id.blocked_user_list);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpacingItemDecoration(0, DisplayUtils.dpToPxCeil(1.0F), 0, 0));
        // False when the view is created again for the same fragment, since the adapter and its
        // items are still held.
        boolean adapterCreated = adapter == null;
        if (adapter == null) {
            adapter = new BlockedUserListAdapter(null);
            // Starts with placeholder value 1, the same kind of value renderBlockedUsers later
            // copies from a non-zero state.
            adapter.setPlaceholderPosition(1);
            adapter.setFooterVisible(true);
        }
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.setAdapter(adapter);
        toolbar.setNavigationOnClickListener(this::goBack);
        observeBlockedUsers();
        // The first request is made only when the adapter is created.
        if (adapterCreated)
            viewModel.fetchBlockedUsers();
    }

    private void renderBlockedUsers(BlockedUser blockedUsers) {
        // State 0 appends the page and hides the footer; any other state shows its fail message,
        // if there is one, and hands the state to the adapter as the placeholder with the footer
        // shown.
        if (blockedUsers.getState() != 0) {
            if (!TextUtils.isEmpty(blockedUsers.getFailMessage())) {
                ToastUtils.showLongToast(blockedUsers.getFailMessage());
            }
            adapter.setPlaceholderPosition(blockedUsers.getState());
            adapter.setFooterVisible(true);
            adapter.notifyDataSetChanged();
        } else {
            adapter.setFooterVisible(false);
            if (blockedUsers.getBlockUserList() != null && blockedUsers.getBlockUserList().size() > 0) {
                // Items are appended, never replaced, so each delivered value adds one more page
                // to what is shown.
                adapter.addItems(blockedUsers.getBlockUserList());
            }
            adapter.notifyDataSetChanged();
        }
    }

    private void goBack(View view) {
        getActivity().onBackPressed();
    }

    private void observeBlockedUsers() {
        viewModel.getBlockedUser().observe(getViewLifecycleOwner(), blockedUsers -> {
            // LiveData hands its latest value to each new observer, so after the view is
            // re-created the same object arrives again; skipping it keeps the retained adapter
            // from appending that page twice.
            if (blockedUsers == lastRenderedBlockedUser)
                return;
            lastRenderedBlockedUser = blockedUsers;
            renderBlockedUsers(blockedUsers);
        });
    }

    boolean isNearEnd() {
        // For example, with 20 items in the adapter, a last visible position of 18 or more counts
        // as near the end.
        return layoutManager.findLastVisibleItemPosition() >= (recyclerView.getAdapter().getItemCount() - 2);
    }
}
