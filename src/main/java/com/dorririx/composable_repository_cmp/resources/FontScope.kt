package com.dorririx.composable_repository_cmp.resources

/**
 * Scope for accessing fonts resources.
 */
public object FontScope
