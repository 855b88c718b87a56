/*
 * Builds gRPC method descriptors for the bidirectional streaming Listen and Write methods of
 * google.firestore.v1.Firestore, and creates async stubs bound to a channel. Each descriptor is
 * built on first request and cached in a volatile static field with double-checked locking on the
 * class, so every later call returns the same instance. Request and response messages are
 * marshalled with tv.b_2.b applied to each type's default instance.
 */
package firestore.rpc;

import com.google.firestore.v1.ListenRequest;
import com.google.firestore.v1.ListenResponse;
import com.google.firestore.v1.WriteRequest;
import com.google.firestore.v1.WriteResponse;

import io.grpc.CallOptions;
import io.grpc.Channel;
import io.grpc.MethodDescriptor;
import io.grpc.stub.AbstractAsyncStub;
import io.grpc.stub.AbstractStub;

public final class FirestoreGrpc {
    /**
     * volatile makes a descriptor published inside the lock visible, fully built, to threads that
     * read it on the unlocked fast path.
     */
    private static volatile MethodDescriptor<WriteRequest, WriteResponse> writeMethod = null;
    private static volatile MethodDescriptor<ListenRequest, ListenResponse> listenMethod = null;

    private FirestoreGrpc() {
    }

    public static MethodDescriptor<ListenRequest, ListenResponse> getListenMethod() {
        MethodDescriptor<ListenRequest, ListenResponse> md = FirestoreGrpc.listenMethod;
        if(md == null) {
            Class<FirestoreGrpc> lock = FirestoreGrpc.class;
            synchronized(lock) {
                // Read again under the lock because another thread may have built and stored the
                // descriptor after the first check.
                md = FirestoreGrpc.listenMethod;
                if(md == null) {
                    // generateFullMethodName joins service and method with a slash, giving
                    // google.firestore.v1.Firestore/Listen.
                    md = MethodDescriptor.<ListenRequest, ListenResponse>newBuilder().setType(MethodDescriptor.MethodType.BIDI_STREAMING).setFullMethodName(MethodDescriptor.generateFullMethodName("google.firestore.v1.Firestore", "Listen")).setSampledToLocalTracing(true).setRequestMarshaller(tv.b_2.b(ListenRequest.getDefaultInstance())).setResponseMarshaller(tv.b_2.b(ListenResponse.getDefaultInstance())).build();
                    FirestoreGrpc.listenMethod = md;
                }
            }
        }

        return md;
    }

    public static MethodDescriptor<WriteRequest, WriteResponse> getWriteMethod() {
        MethodDescriptor<WriteRequest, WriteResponse> md = FirestoreGrpc.writeMethod;
        if(md == null) {
            Class<FirestoreGrpc> lock = FirestoreGrpc.class;
            synchronized(lock) {
                md = FirestoreGrpc.writeMethod;
                if(md == null) {
                    md = MethodDescriptor.<WriteRequest, WriteResponse>newBuilder().setType(MethodDescriptor.MethodType.BIDI_STREAMING).setFullMethodName(MethodDescriptor.generateFullMethodName("google.firestore.v1.Firestore", "Write")).setSampledToLocalTracing(true).setRequestMarshaller(tv.b_2.b(WriteRequest.getDefaultInstance())).setResponseMarshaller(tv.b_2.b(WriteResponse.getDefaultInstance())).build();
                    FirestoreGrpc.writeMethod = md;
                }
            }
        }

        return md;
    }

    public static FirestoreStub newStub(Channel channel) {
        // The factory lets AbstractAsyncStub create the first stub with default CallOptions.
        return AbstractAsyncStub.newStub(new AbstractStub.StubFactory<FirestoreStub>() {
            @Override
            public FirestoreStub newStub(Channel channel, CallOptions callOptions) {
                return new FirestoreStub(channel, callOptions);
            }
        }, channel);
    }

    public static final class FirestoreStub extends AbstractAsyncStub<FirestoreStub> {
        /**
         * Called by the inherited with-methods to make a copy carrying changed CallOptions.
         */
        @Override
        protected FirestoreStub build(Channel channel, CallOptions callOptions) {
            return new FirestoreStub(channel, callOptions);
        }

        private FirestoreStub(Channel channel, CallOptions callOptions) {
            super(channel, callOptions);
        }
    }

}
