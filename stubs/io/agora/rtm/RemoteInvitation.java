// Stand-in for the Agora RTM SDK's RemoteInvitation (see RtmClient.kt): the invitation a caller
// sent to this client, answered with a response.
package io.agora.rtm;

public class RemoteInvitation {
    private final String callerId;
    final LocalInvitation local;
    private String response;

    RemoteInvitation(String callerId, LocalInvitation local) {
        this.callerId = callerId;
        this.local = local;
    }

    public String getCallerId() {
        return callerId;
    }

    public String getContent() {
        return local.getContent();
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }
}
