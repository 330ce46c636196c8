// Stand-in for the Facebook SDK 3.x: how a Session logs in.
package com.facebook;

public enum SessionLoginBehavior {
    SSO_WITH_FALLBACK
}
