/*
 * Handles chat markers in the urn:xmpp:chat-markers:0 namespace for one XMPP connection.
 * getInstanceFor creates at most one manager per connection. Each manager advertises the feature
 * through service discovery and registers three asynchronous stanza listeners. Markable messages
 * are answered automatically with a received marker, depending on autoReceiptMode. Incoming
 * displayed and received markers are passed to every registered ChatMarkerListener.
 * createDisplayedMarker only builds a displayed marker; the caller sends it.
 */
package com.dorririx.chat.utils.chatmarker;

import com.dorririx.core.util.LoginUserConfig;

import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import org.jivesoftware.smack.Manager;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.StanzaExtensionFilter;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.util.Async;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.disco.ServiceDiscoveryManager;
import org.jxmpp.jid.Jid;

/**
 * A manager for Chat Markers.
 * <p>
 * This service allows users to request that a chat message be marked a received and/or displayed.
 * </p>
 *
 */
public class ChatMarkerManager extends Manager {


    /**
     * Each filter matches message stanzas that carry the named element in the chat-markers
     * namespace. markable triggers the automatic reply; displayed and received feed the listeners.
     */
    private static final StanzaFilter markableFilter = new AndFilter(
            StanzaTypeFilter.MESSAGE,
            new StanzaExtensionFilter("markable", "urn:xmpp:chat-markers:0"));

    private static final StanzaFilter displayedFilter = new AndFilter(
            StanzaTypeFilter.MESSAGE,
            new StanzaExtensionFilter("displayed", "urn:xmpp:chat-markers:0"));

    private static final StanzaFilter receivedFilter = new AndFilter(
            StanzaTypeFilter.MESSAGE,
            new StanzaExtensionFilter("received", "urn:xmpp:chat-markers:0"));


    /**
     * Copied into autoReceiptMode when a manager is built, so each new manager starts from this
     * value.
     */
    private static AutoReceiptMode defaultAutoReceiptMode = AutoReceiptMode.ifIsSubscribed;
    /**
     * Weak keys let a connection and its manager be collected once nothing else references the
     * connection. All access goes through the synchronized getInstanceFor.
     */
    private static Map<XMPPConnection, ChatMarkerManager> instances = new WeakHashMap<>();

    /**
     * Copy-on-write lets the stanza threads iterate while addListener runs. Adding the same
     * listener twice keeps a single entry.
     */
    private final Set<ChatMarkerListener> listeners = new CopyOnWriteArraySet<>();

    private AutoReceiptMode autoReceiptMode = defaultAutoReceiptMode;


    private ChatMarkerManager(XMPPConnection connection) {
        super(connection);

        ServiceDiscoveryManager sdm = ServiceDiscoveryManager.getInstanceFor(connection);
        // Advertises marker support, so peers that query this client's features learn that markers
        // can be requested.
        sdm.addFeature("urn:xmpp:chat-markers:0");

        connection.addAsyncStanzaListener(new StanzaListener() {
            @Override
            public void processPacket(Stanza stanza) {

                Jid from = stanza.getFrom();
                XMPPConnection connection = connection();
                // disabled never replies. ifIsSubscribed replies only when the roster shows the
                // sender subscribed to this user's presence. always matches no case and falls
                // through to the reply.
                switch (autoReceiptMode) {
                    case disabled:
                        return;
                    case ifIsSubscribed:
                        if (!Roster.getInstanceFor(connection).isSubscribedToMyPresence(from)) {
                            return;
                        }
                }

                Message message = (Message) stanza;
                // A markable message without a stanza id yields null, because the received marker
                // must quote that id; such a message is logged and dropped.
                Message reply = createReceiptReply(message);
                if (reply == null) {
                    Async.ThrowingRunnable.LOGGER.warning("Received message stanza with receipt request from '"
                            + from + "' without a stanza ID set. Message: " + message);
                    return;
                }
                // Send failures are printed and dropped; the receipt is not retried.
                try {
                    connection.sendStanza(reply);
                } catch (SmackException.NotConnectedException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }, markableFilter);


        connection.addAsyncStanzaListener(new StanzaListener() {
            @Override
            public void processPacket(Stanza stanza) {
                // The marker's id names the earlier message that was displayed. Listeners also get
                // the sender, the recipient and the raw stanza.
                DisplayedExtension displayedMark = DisplayedExtension.from((Message) stanza);
                for (ChatMarkerListener listener : listeners) {
                    listener.onDisplayed(stanza.getFrom(), stanza.getTo(), displayedMark.getId(), stanza);
                }
            }
        }, displayedFilter);



        connection.addAsyncStanzaListener(new StanzaListener() {
            @Override
            public void processPacket(Stanza stanza) throws SmackException.NotConnectedException {
                ReceivedExtension receivedMark = ReceivedExtension.from((Message) stanza);
                for (ChatMarkerListener listener : listeners) {
                    listener.onReceived(stanza.getFrom(), stanza.getTo(), receivedMark.getId(), stanza);
                }
            }
        }, receivedFilter);

    }

    /**
     * Returns the message receipt if the message requested a receipt.
     *
     * @return the receipt if a receipt was requested, else null.
     */
    private static Message createReceiptReply(Message message) {
        // The reply goes back to the sender as a normal message whose received extension quotes
        // the original id. For example, an incoming id abc produces a reply carrying received id
        // abc.
        String id = message.getStanzaId();
        if (StringUtils.isNullOrEmpty(id)) {
            return null;
        }

        Message reply = new Message(message.getFrom(), Message.Type.normal);
        // The reply gets its own id, a generated id with suffix _r, only when the sender JID has a
        // local part. A bare domain sender gets a reply without an id.
        if(message.getFrom()!=null && message.getFrom().getLocalpartOrNull()!=null) {
            reply.setStanzaId(LoginUserConfig.getInstance().generateId()+"_r");
        }
        reply.addExtension(new ReceivedExtension(id));
        return reply;
    }

    /**
     * Builds, but does not send, a displayed marker addressed to from for message id. It returns
     * null for an empty id and follows the receipt rule for its own _d-suffixed stanza id.
     */
    public static Message createDisplayedMarker(String id, Jid from) {
        if (StringUtils.isNullOrEmpty(id)) {
            return null;
        }

        Message reply = new Message(from, Message.Type.normal);
        if(from!=null && from.getLocalpartOrNull()!=null)
            reply.setStanzaId(LoginUserConfig.getInstance().generateId()+"_d");
        reply.addExtension(new DisplayedExtension(id));

        return reply;

    }

    /**
     * Synchronized, so two threads asking for the same connection cannot both construct a manager
     * and register its listeners twice.
     */
    public static synchronized ChatMarkerManager getInstanceFor(XMPPConnection connection) {
        ChatMarkerManager receiptManager = instances.get(connection);

        if (receiptManager == null) {
            receiptManager = new ChatMarkerManager(connection);
            instances.put(connection, receiptManager);
        }

        return receiptManager;
    }

    public void addListener(ChatMarkerListener listener) {
        listeners.add(listener);
    }

    /**
     * The modes specifies if and when the client automatically replies to received delivery receipt requests.
     */
    public enum AutoReceiptMode {
        /**
         * Disabled automatically replying to received delivery receipt requests.
         */
        disabled,
        /**
         * Default, auto reply to delivery receipt requests, if the sender is subscribed to the receivers presence.
         */
        ifIsSubscribed,
        /**
         * Always reply to any delivery receipt request, regardless of the subscription status of the sender.
         */
        always,
    }
}
