/*
 * Shared user-facing error strings, read from app resources once when the interface is first used,
 * so FragmentUtils.appContext must already be set by then.
 */
package com.dorririx.common.user;

import com.dorririx.common.R;
import com.dorririx.common.utils.FragmentUtils;

public interface ErrorMessages {
    String somethingWentWrong = FragmentUtils.appContext.getString(R.string.something_went_wrong);
    String noInternetMsg = FragmentUtils.appContext.getString(R.string.no_internet_msg);
    String downloadErrorMsg = FragmentUtils.appContext.getString(R.string.download_error_msg);
}
