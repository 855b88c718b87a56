package com.dorririx.core_networking.dataMocking

/**
 * A successful response that carried no body.
 */
class EmptyServerResponse : Exception()
