// Stand-in for TopOn's com.anythink.splashad.api.ATSplashAdExtraInfo (passed on dismiss, never read).
package com.anythink.splashad.api;

public class ATSplashAdExtraInfo {
}
