// Stand-in for the old WeChat SDK's API handle: the app only keeps it (made by its own
// wxapi.WXApiFactory) and hands it back to that factory, so it has no members.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
}
