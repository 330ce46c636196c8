// Stand-in for the Smaato SOMA SDK: status of a banner response.
package com.smaato.soma.bannerutilities.constant;

public enum BannerStatus {
    ERROR
}
