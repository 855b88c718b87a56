/*
 * Koin definition for the remote first-response source. It is built from the network client and
 * the API serializer, both resolved without a qualifier from the scope, and lookup parameters are
 * unused.
 */
package com.dorririx.injector.koin

import com.dorririx.core_networking.NetworkClientNew
import com.dorririx.lib_buzz_imp.remote.BuzzFirstResponseRemote
import org.koin.core.scope.Scope
import buzz.serialization.BuzzApiSerializer
import org.koin.core.parameter.ParametersHolder

object BuzzFirstResponseRemoteFactory : Function2<Scope, ParametersHolder, BuzzFirstResponseRemote> {

  override fun invoke(scope: Scope, parameters: ParametersHolder): BuzzFirstResponseRemote {
    // Argument order follows the constructor: client first, serializer second.
    return BuzzFirstResponseRemote(
      scope.get<NetworkClientNew>(NetworkClientNew::class, null, null),
      scope.get<BuzzApiSerializer>(BuzzApiSerializer::class, null, null)
    );
  };
}
