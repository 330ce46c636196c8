// Stand-in for the Millennial Media SDK: what a request listener is told about.
package com.millennialmedia.android;

public interface MMAd {
}
