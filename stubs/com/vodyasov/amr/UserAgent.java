// Stand-in for com.vodyasov.amr, which no registry serves (see README): the user agents that
// AudiostreamMetadataManager can send.
package com.vodyasov.amr;

public enum UserAgent {
    WINDOWS_MEDIA_PLAYER("NSPlayer/12.00 WMFSDK/12.00");

    final String value;

    UserAgent(String value) {
        this.value = value;
    }
}
