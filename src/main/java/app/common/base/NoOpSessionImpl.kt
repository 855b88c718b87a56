/*
 * SessionObserver implementation with an empty body, adding no members.
 */
package app.common.base

import media.cache.SessionObserver

internal class NoOpSessionImpl : SessionObserver
