/*
 * Empty abstract root type of the deep link handler hierarchy.
 */
package com.dorririx.homeImpl.handler

abstract class BaseDeepLinkHandler
