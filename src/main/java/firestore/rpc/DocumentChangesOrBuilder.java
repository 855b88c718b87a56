/*
 * Protobuf-lite read accessor exposing a list of Firestore v1 Value messages.
 */
package firestore.rpc;

import com.google.firestore.v1.Value;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

public interface DocumentChangesOrBuilder extends MessageLiteOrBuilder {
    List<Value> getValuesList();
}
