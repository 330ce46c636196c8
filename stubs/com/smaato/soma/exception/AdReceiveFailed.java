// Stand-in for the Smaato SOMA SDK: thrown by a listener that fails to take a received ad.
package com.smaato.soma.exception;

public class AdReceiveFailed extends Exception {
}
