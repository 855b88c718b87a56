package com.dorririx.injector.koin

import com.selrofen.dorririx.bff_models.buzz.BuzzModelSerializer
import kotlin.jvm.functions.Function2
import org.koin.core.scope.Scope
import buzz.serialization.BuzzApiSerializer
import buzz.serialization.BuzzApiSerializerImpl
import sx.a_2

object BuzzApiSerializerFactory : Function2<Scope, a_2, BuzzApiSerializer> {

  override fun invoke(p1: Scope, p2: a_2): BuzzApiSerializer {
    // Wraps the scope's BuzzModelSerializer; callers receive it only through the BuzzApiSerializer
    // interface.
    return BuzzApiSerializerImpl(p1.get<BuzzModelSerializer>(BuzzModelSerializer::class, null, null));
  };
}
