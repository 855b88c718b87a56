/*
 * Extends a_2 with a Scope accessor h; its a calls c on that scope only when m returns true.
 */
package org.koin.core.component

import org.koin.core.scope.Scope

public interface b_2 : a_2 {
  public fun h(): Scope

  public fun a() {
    if (h().m()) {
      h().c();
    }
  }
}
