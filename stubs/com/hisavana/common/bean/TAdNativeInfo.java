// Stand-in for Hisavana's com.hisavana.common.bean.TAdNativeInfo (type only).
package com.hisavana.common.bean;

public class TAdNativeInfo {
}
