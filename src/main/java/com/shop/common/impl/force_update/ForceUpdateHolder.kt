/*
 * Declares ForceUpdateHolder as an empty class with no fields or methods.
 */
package com.shop.common.impl.force_update

class ForceUpdateHolder
