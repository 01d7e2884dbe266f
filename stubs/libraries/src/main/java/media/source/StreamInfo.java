// Stands in for media3's TS elementary stream info (served: media3-extractor; final) under the name
// the merged classes use.
package media.source;

import androidx.media3.extractor.ts.TsPayloadReader;

/**
 * A TS elementary stream's descriptors.
 */
public final class StreamInfo {

    public final byte[] descriptorBytes;

    public StreamInfo(TsPayloadReader.EsInfo info) {
        this.descriptorBytes = info.descriptorBytes;
    }
}
