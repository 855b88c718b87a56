/*
 * Koin definition for the local first-response store. It is given a file reader-writer, the API
 * serializer and the feed cache logger, each resolved without a qualifier from the scope.
 */
package com.dorririx.injector.koin

import com.dorririx.lib_buzz_imp.local.BuzzFirstResponseLocal
import com.dorririx.lib_buzz_imp.local.FileReaderWriter
import app.feed.logging.FeedCacheLogger
import org.koin.core.scope.Scope
import buzz.serialization.BuzzApiSerializer
import org.koin.core.parameter.ParametersHolder

object BuzzFirstResponseLocalFactory : Function2<Scope, ParametersHolder, BuzzFirstResponseLocal> {

  override fun invoke(scope: Scope, parameters: ParametersHolder): BuzzFirstResponseLocal {
    // The remote source resolves the same BuzzApiSerializer type, so cached and fetched responses
    // go through whatever serializer that one binding yields.
    return BuzzFirstResponseLocal(
      scope.get<FileReaderWriter>(FileReaderWriter::class, null, null),
      scope.get<BuzzApiSerializer>(BuzzApiSerializer::class, null, null),
      scope.get<FeedCacheLogger>(FeedCacheLogger::class, null, null)
    );
  };
}
