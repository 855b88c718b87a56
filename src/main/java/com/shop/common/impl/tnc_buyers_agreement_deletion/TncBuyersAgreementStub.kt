/*
 * Implements the agreement API without overriding anything, relying on interface defaults.
 */
package com.shop.common.impl.tnc_buyers_agreement_deletion

import api.TncBuyersAgreementApi

class TncBuyersAgreementStub : TncBuyersAgreementApi
