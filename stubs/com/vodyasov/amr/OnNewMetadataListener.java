// Stand-in for com.vodyasov.amr, which no registry serves (see README): what
// AudiostreamMetadataManager reports, on the main thread.
package com.vodyasov.amr;

import java.util.List;

public interface OnNewMetadataListener {

    /**
     * The stream's icy-name, icy-description, icy-br, icy-genre and icy-url headers, each empty
     * when the station sends none.
     */
    void onNewHeaders(String stringUri, List<String> name, List<String> desc, List<String> br, List<String> genre, List<String> info);

    void onNewStreamTitle(String oldTitle, String newTitle);
}
