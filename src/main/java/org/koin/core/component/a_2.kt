/*
 * Gives implementers a koin property whose getter calls org.koin.mp.c_2 on each access.
 */
package org.koin.core.component

import org.koin.core.Koin

public interface a_2 {
  public val koin: Koin
    get() = org.koin.mp.c_2.a().get()
}
