package usecase

/**
 * A use case that yields one result when run.
 */
abstract class BaseUseCase<T> {
    abstract suspend fun run(): T
}
