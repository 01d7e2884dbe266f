// Stands in for Gson's JsonReader (served: gson) with the members the merged classes use.
package reader;

import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.Reader;

import json.JsonFailure;

/**
 * A JSON reader.
 */
public final class JsonTokenReader extends JsonReader {

    /**
     * Whether JSON's syntax is read leniently; set before reading.
     */
    public boolean lenient;

    public JsonTokenReader(Reader in) {
        super(in);
    }

    /**
     * The kind of the next token, counted from 1 in JsonToken's order: 10 is the document's end.
     */
    public int peekKind() {
        // lenient applies only when peekKind runs.
        setLenient(lenient);
        try {
            return peek().ordinal() + 1;
        } catch (IOException e) {
            throw new JsonFailure(e.getMessage());
        }
    }
}
