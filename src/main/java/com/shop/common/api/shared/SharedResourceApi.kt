/*
 * Empty marker interface that gives SharedResourceHolder's static slot its type.
 */
package com.shop.common.api.shared

interface SharedResourceApi {}
