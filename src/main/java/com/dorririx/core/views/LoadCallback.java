/*
 * Handles the reply to one forward page request started by RemoteListAdapter.loadNextPage, and
 * acts only while the adapter's prevRequest is set and not cancelled. A successful body is parsed
 * with the adapter's parser and handed to applyPage. A failure or an unusable page drops the
 * loading placeholders and shows an error state.
 */
package com.dorririx.core.views;

import android.view.View;

import app.tabs.ApiResultParser;

import com.dorririx.common.network.NetworkUtils;

class LoadCallback implements NetworkUtils.NetworkCallback {
    final RemoteRecyclerView.RemoteListAdapter owner;
    final String link;

    LoadCallback(RemoteRecyclerView.RemoteListAdapter adapter, String link) {
        this.owner = adapter;
        this.link = link;
    }

    /**
     * An empty list gets the full error view, whose tap reloads this same link; a list that
     * already has items only gets onErrorWithItems.
     */
    private void retryOrShowError() {
        if (this.owner.getItems().size() == 0) {
            this.owner.callbacks.showError(new View.OnClickListener() {
                public void onClick(View v) {
                    owner.loadNextPage(link);
                }
            });
        } else {
            this.owner.callbacks.onErrorWithItems();
        }
    }

    public void onFailure(int code, NetworkUtils.NetworkException error) {
        int dataLoadingCount;
        // Placeholders are stripped on every failure, even a cancelled one, and placeholderCount
        // is zeroed so applyPage will not remove them again.
        if (this.owner.getItems().size() > 0) {
            dataLoadingCount = this.owner.placeholderCount;
            this.owner.placeholderCount = 0;
            while (dataLoadingCount > 0) {
                owner.removeItemAt(owner.getItems().size() - 1);
                dataLoadingCount--;
            }
        }
        // A cancellation, or a prevRequest that is already cleared, stops here with no error
        // shown.
        if (this.owner.prevRequest != null && !this.owner.prevRequest.isCancelled() && !NetworkUtils.isCancellation(error)) {
            this.owner.prevRequest = null;
            retryOrShowError();
        }
    }

    public void onSuccess(int code, String response) {
        if (this.owner.prevRequest != null && !this.owner.prevRequest.isCancelled()) {
            ApiResultParser.BaseResult result = ApiResultParser.parseWithHandler(response, this.owner.parser);

            boolean handled = false;
            if (this.owner.applyPage(this.link, result, false)) {
                handled = true;
            }
            if (!handled) {
                retryOrShowError();
            }
            // Cleared before onNeedMore, because maybeLoadMore starts another page only while
            // prevRequest is null or cancelled.
            this.owner.prevRequest = null;
            if (handled) {
                this.owner.callbacks.onNeedMore();
            }
        }
    }
}
