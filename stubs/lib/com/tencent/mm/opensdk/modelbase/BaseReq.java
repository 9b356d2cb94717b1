/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.opensdk.modelbase.BaseReq): base of the
 * requests the app sends through IWXAPI.sendReq.
 */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
}
