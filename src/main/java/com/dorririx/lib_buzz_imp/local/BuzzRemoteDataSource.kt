/*
 * Declares a class that implements BuzzFeedApi and adds no body of its own.
 */
package com.dorririx.lib_buzz_imp.local

import buzz.api.BuzzFeedApi

class BuzzRemoteDataSource : BuzzFeedApi
