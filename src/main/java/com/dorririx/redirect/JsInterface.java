/*
 * The object exposed to page JavaScript as HTMLOUT; it holds its owning RedirectFragment.
 */
package com.dorririx.redirect;

class JsInterface {
	final RedirectFragment fragment;

	JsInterface(RedirectFragment fragment) {
		this.fragment = fragment;
	}
}
