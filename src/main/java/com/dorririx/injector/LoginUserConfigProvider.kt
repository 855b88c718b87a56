/*
 * Returns UserManager.getInstance() with a nullable type, so callers must handle a null manager.
 */
package com.dorririx.injector

import com.dorririx.common.user.UserManager

internal object LoginUserConfigProvider : () -> UserManager? {
    override fun invoke(): UserManager? {
        return UserManager.getInstance()
    }
}
