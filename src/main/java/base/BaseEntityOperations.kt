package base

/**
 * Operations of one messaging entity, handed out as entityOperation.
 */
abstract class BaseEntityOperations<T> {
    abstract val entityOperation: T
}
