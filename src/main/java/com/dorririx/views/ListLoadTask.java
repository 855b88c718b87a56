/*
 * Fetches one page of ids for a ListUnitView and merges it into that view's rows. runInBackground
 * stores the response in the json field, and updateList, called from onPostExecute, reads that
 * field, appends ids not already shown, moves pageItemCount to the new total and rebuilds rows
 * from the first new index. A null response leaves the view untouched.
 */
package com.dorririx.Views;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import com.dorririx.content.ApiRequests;
import com.dorririx.utils.ServiceTask;

public class ListLoadTask extends ServiceTask {
	final ListUnitView view;
	JSONArray json;

	public ListLoadTask(ListUnitView view) {
		this.view = view;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return runInBackground((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		updateList((Void) result);
	}

	@Override
	protected Void runInBackground(String... params) {
		// The pageItemCount written at the end of updateList is the value the next fetch sends
		// here.
		json = ApiRequests.fetchThingsILove(view.eid, view.pageItemCount, 20, service);
		return null;
	}

	protected void updateList(Void v) {
		if (json != null) {
			// An empty page while rows exist drops the last row before the merge.
			if (json.length() == 0 && view.rows.size() != 0) {
				view.rows.remove(view.rows.size() - 1);
				view.rowsAdapter.notifyDataSetChanged();
			}

			List<String> newValues = view.extractIds(json);
			
			List<String> oldValueCheck = new ArrayList<String>();
			List<String> oldValues = view.flattenRows(view.rows);
			
			for (String value : oldValues) {
				oldValueCheck.add(value);
			}
			
			int oldValueCount = oldValues.size();
			
			// Each new id is checked only against ids present before this page. Example: shown
			// [a,b,c], page [b,d] gives oldValues [a,b,c,d], oldValueCount 3 and pageItemCount 4.
			for (String value : newValues) {
				if  (!oldValueCheck.contains(value)) {
					oldValues.add(value);
				}
			}

			view.pageItemCount = oldValues.size();
			
			if (view.rows.size() != 0) {
				int lastRowIndex = view.rows.size() - 1;
				List<String> lastRow = view.rows.get(lastRowIndex);
				if (lastRow.size() == 0) {
					view.rows.remove(lastRowIndex);
				}
			}
			
			view.buildRows(oldValueCount, oldValues);

			view.rowsAdapter.notifyDataSetChanged();
		}
	}

}
