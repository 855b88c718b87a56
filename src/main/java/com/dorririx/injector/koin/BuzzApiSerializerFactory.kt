/*
 * Koin definition function that supplies the BuzzApiSerializer binding. Any parameters passed at
 * lookup time are ignored.
 */
package com.dorririx.injector.koin

import com.selrofen.dorririx.bff_models.buzz.BuzzModelSerializer
import org.koin.core.scope.Scope
import buzz.serialization.BuzzApiSerializer
import buzz.serialization.BuzzApiSerializerImpl
import org.koin.core.parameter.ParametersHolder

object BuzzApiSerializerFactory : Function2<Scope, ParametersHolder, BuzzApiSerializer> {

  override fun invoke(scope: Scope, parameters: ParametersHolder): BuzzApiSerializer {
    // Koin throws here if no unqualified BuzzModelSerializer can be resolved from this scope.
    return BuzzApiSerializerImpl(scope.get<BuzzModelSerializer>(BuzzModelSerializer::class, null, null));
  };
}
