// Stand-in for the Agora RTM SDK's LocalInvitation (see RtmClient.kt): the invitation this client
// sends, with the callee's response once answered.
package io.agora.rtm;

public class LocalInvitation {
    private final String calleeId;
    private String content;
    String response;
    RemoteInvitation remote;

    LocalInvitation(String calleeId) {
        this.calleeId = calleeId;
    }

    public String getCalleeId() {
        return calleeId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getResponse() {
        return response;
    }
}
