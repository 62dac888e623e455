/*
 * Numeric failure codes that purchase handlers pass to the caller's callback, mostly one per
 * failing step.
 */
package com.valmelor.oversea.games.billing;

interface PurchaseErrorCodes {

    int ERROR_ORDER_FAILED = 40001;
    int ERROR_VERIFY_FAILED = 40002;
    int ERROR_CONNECT_FAILED = 40003;
    int ERROR_QUERY_FAILED = 40004;
    int ERROR_PURCHASE_FAILED = 40005;
    int ERROR_OTHER = 40006;
}
