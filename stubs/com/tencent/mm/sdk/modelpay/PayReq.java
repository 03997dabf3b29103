/*
 * Stand-in for the old WeChat libammsdk's PayReq (com.tencent.mm.sdk.modelpay; never on Maven Central): the
 * served open SDK's PayReq under its old name, so it goes through the served IWXAPI.
 */
package com.tencent.mm.sdk.modelpay;

public class PayReq extends com.tencent.mm.opensdk.modelpay.PayReq {
}
