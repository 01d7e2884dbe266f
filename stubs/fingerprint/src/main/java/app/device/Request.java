// Stands in for the fingerprint SDK's request (not served here).
package app.device;

import java.util.List;
import java.util.Map;

import kotlin.jvm.functions.Function0;

/**
 * A request to one endpoint: the API key, the ids and their signature, the parameters (params
 * gives their JSON), the headers, tag, label, whether extended results are asked for, extra options
 * and a body text.
 */
public final class Request {

    public final String endpoint;

    public final String key;

    public final String primaryId;

    public final String secondaryId;

    public final String signature;

    public final String linkedId;

    public final Function0<?> params;

    public final Map headers;

    public final String tag;

    public final String label;

    public final boolean extended;

    public final List options;

    public final String bodyText;

    public Request(String endpoint, String key, String primaryId, String secondaryId, String signature, String linkedId, Function0<?> params, Map headers, String tag, String label, boolean extended, List options, String bodyText) {
        this.endpoint = endpoint;
        this.key = key;
        this.primaryId = primaryId;
        this.secondaryId = secondaryId;
        this.signature = signature;
        this.linkedId = linkedId;
        this.params = params;
        this.headers = headers;
        this.tag = tag;
        this.label = label;
        this.extended = extended;
        this.options = options;
        this.bodyText = bodyText;
    }
}
