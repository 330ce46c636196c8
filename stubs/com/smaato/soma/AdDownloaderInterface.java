// Stand-in for the Smaato SOMA SDK: the downloader that reports a received banner.
package com.smaato.soma;

public interface AdDownloaderInterface {
}
