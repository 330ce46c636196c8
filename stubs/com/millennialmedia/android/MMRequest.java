// Stand-in for the Millennial Media SDK: an ad request (carries nothing the stand-in needs).
package com.millennialmedia.android;

public class MMRequest {
}
