// Stand-in for Hisavana's com.cloud.hisavana.sdk.data.bean.response.BidInfo (a won bid; type only).
package com.cloud.hisavana.sdk.data.bean.response;

public class BidInfo {
}
