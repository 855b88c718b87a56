package auth.callbacks

/**
 * Implemented by callers that need the yes-or-no outcome of a permission request.
 */
interface PermissionCallback {
    /**
     * Reports whether the permission was granted.
     *
     * @param isGranted true if the permission is allowed, false if denied
     */
    fun onPermissionResult(isGranted: Boolean)
}
