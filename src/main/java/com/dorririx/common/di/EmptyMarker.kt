/*
 * Declares a marker interface with no members.
 */
package com.dorririx.common.di

interface EmptyMarker
