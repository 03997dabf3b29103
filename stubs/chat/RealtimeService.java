/*
 * Stand-in for the LeanCloud realtime service (the WebSocket the SDK cn.leancloud:realtime-core 6.0.5 connects
 * to after its router lookup, see ChatServer): Java-WebSocket's WebSocketServer speaking the subprotocols the
 * SDK asks for (lc.protobuf2.3, lc.protobuf2.1), each frame one of the SDK's own protocol messages
 * (cn.leancloud.Messages.GenericCommand). It keeps in memory: the open session of each client id (several may
 * share one connection), the conversations (members, name, attributes; a unique one is found again by its
 * member set), their messages in order with ids and server timestamps, and how far each member has read.
 * It answers the commands the chat kit's calls send: session open/close, conversation start and query,
 * direct messages (acknowledged to the sender, delivered to the other members' open sessions, counted unread
 * for the others until they read), the history (logs) and read.
 */
package chat;

import cn.leancloud.Messages;
import cn.leancloud.Messages.GenericCommand;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.java_websocket.WebSocket;
import org.java_websocket.drafts.Draft;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.extensions.IExtension;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.protocols.IProtocol;
import org.java_websocket.protocols.Protocol;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

class RealtimeService extends WebSocketServer {

    /** Error code the SDK gets for a command the stand-in does not serve, or one it refuses. */
    private static final int UNSERVED = 4301;

    static final class Conversation {
        String id;
        String creator;
        String name;
        List<String> members = new ArrayList<>();
        JSONObject attr = new JSONObject();
        boolean unique;
        boolean isTransient;
        long created;
        long updated;
        final List<Message> messages = new ArrayList<>();
        /** Member to the server timestamp up to which they have read. */
        final Map<String, Long> readAt = new HashMap<>();
    }

    static final class Message {
        String id;
        String from;
        String data;
        long timestamp;
    }

    private final CountDownLatch started = new CountDownLatch(1);
    /** Client id to the connection its session is open on. */
    private final Map<String, WebSocket> sessions = new HashMap<>();
    private final Map<String, Conversation> conversations = new LinkedHashMap<>();
    private long lastTimestamp;

    private RealtimeService() {
        super(new InetSocketAddress("127.0.0.1", 0), Collections.<Draft>singletonList(new Draft_6455(
                Collections.<IExtension>emptyList(),
                Arrays.<IProtocol>asList(new Protocol("lc.protobuf2.3"), new Protocol("lc.protobuf2.1")))));
        setReuseAddr(true);
    }

    static RealtimeService launch() {
        RealtimeService service = new RealtimeService();
        service.start();
        try {
            if (!service.started.await(10, TimeUnit.SECONDS)) {
                throw new IllegalStateException("the realtime stand-in did not start");
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return service;
    }

    String url() {
        return "ws://127.0.0.1:" + getPort();
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    @Override
    public synchronized void onClose(WebSocket conn, int code, String reason, boolean remote) {
        sessions.values().removeIf(open -> open == conn);
    }

    @Override
    public void onError(WebSocket conn, Exception e) {
        e.printStackTrace();
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        // the SDK sends binary frames only
    }

    @Override
    public synchronized void onMessage(WebSocket conn, ByteBuffer frame) {
        GenericCommand command;
        try {
            byte[] bytes = new byte[frame.remaining()];
            frame.get(bytes);
            command = GenericCommand.parseFrom(bytes);
        } catch (Exception e) {
            ChatServer.log("unreadable frame: " + e);
            return;
        }
        if (command.getPeerId().isEmpty()) {
            // the SDK names the client only when it runs several; otherwise it is the connection's one session
            for (Map.Entry<String, WebSocket> open : sessions.entrySet()) {
                if (open.getValue() == conn) {
                    command = command.toBuilder().setPeerId(open.getKey()).build();
                }
            }
        }
        String peer = command.getPeerId();
        switch (command.getCmd()) {
            case session:
                session(conn, command);
                break;
            case conv:
                if (command.getOp() == Messages.OpType.start) {
                    startConversation(conn, command);
                } else if (command.getOp() == Messages.OpType.query) {
                    queryConversations(conn, command);
                } else {
                    refuse(conn, command, "conv " + command.getOp() + " is not served");
                }
                break;
            case direct:
                direct(conn, command);
                break;
            case logs:
                logs(conn, command);
                break;
            case read:
                read(peer, command.getReadMessage());
                break;
            case ack:
            case login:
                // a receiver's acknowledgement of a delivered message; the push service's login: nothing to answer
                break;
            default:
                if (command.hasI()) {
                    refuse(conn, command, command.getCmd() + " is not served");
                }
        }
    }

    private void session(WebSocket conn, GenericCommand command) {
        String peer = command.getPeerId();
        if (command.getOp() == Messages.OpType.open) {
            sessions.put(peer, conn);
            send(conn, reply(command).setOp(Messages.OpType.opened)
                    .setSessionMessage(Messages.SessionCommand.newBuilder()));
            // conversations with messages the client has not read, since it was last told
            Messages.UnreadCommand.Builder unread = Messages.UnreadCommand.newBuilder().setNotifTime(now());
            for (Conversation conversation : conversations.values()) {
                int count = unreadCount(conversation, peer);
                Message last = conversation.messages.isEmpty() ? null : conversation.messages.get(conversation.messages.size() - 1);
                if (count > 0 && last.timestamp > command.getSessionMessage().getLastUnreadNotifTime()) {
                    unread.addConvs(Messages.UnreadTuple.newBuilder().setCid(conversation.id).setUnread(count)
                            .setMid(last.id).setTimestamp(last.timestamp).setFrom(last.from).setData(last.data));
                }
            }
            if (unread.getConvsCount() > 0) {
                send(conn, GenericCommand.newBuilder().setCmd(Messages.CommandType.unread).setPeerId(peer)
                        .setUnreadMessage(unread));
            }
        } else if (command.getOp() == Messages.OpType.close) {
            sessions.remove(peer);
            send(conn, reply(command).setOp(Messages.OpType.closed));
        } else {
            refuse(conn, command, "session " + command.getOp() + " is not served");
        }
    }

    /** conv start: a new conversation, or for a unique one the conversation of the same members. */
    private void startConversation(WebSocket conn, GenericCommand command) {
        Messages.ConvCommand start = command.getConvMessage();
        LinkedHashSet<String> members = new LinkedHashSet<>(start.getMList());
        members.add(command.getPeerId());
        Conversation found = null;
        if (start.getUnique()) {
            for (Conversation conversation : conversations.values()) {
                if (conversation.unique && new LinkedHashSet<>(conversation.members).equals(members)) {
                    found = conversation;
                    break;
                }
            }
        }
        if (found == null) {
            found = new Conversation();
            found.id = newId();
            found.creator = command.getPeerId();
            found.members.addAll(members);
            found.unique = start.getUnique();
            found.isTransient = start.getTransient();
            found.created = found.updated = now();
            JSONObject attr = start.hasAttr() ? JSON.parseObject(start.getAttr().getData()) : new JSONObject();
            found.name = attr.getString("name");
            if (attr.getJSONObject("attr") != null) {
                found.attr = attr.getJSONObject("attr");
            }
            conversations.put(found.id, found);
        }
        send(conn, reply(command).setOp(Messages.OpType.started).setConvMessage(Messages.ConvCommand.newBuilder()
                .setCid(found.id).setCdate(iso(found.created))));
    }

    /** conv query: the conversations the where clause matches, in the order asked, with skip and limit. */
    private void queryConversations(WebSocket conn, GenericCommand command) {
        Messages.ConvCommand query = command.getConvMessage();
        JSONObject where = query.hasWhere() ? JSON.parseObject(query.getWhere().getData()) : new JSONObject();
        List<JSONObject> matches = new ArrayList<>();
        for (Conversation conversation : conversations.values()) {
            JSONObject json = toJson(conversation);
            if (matches(json, where)) {
                matches.add(json);
            }
        }
        if (query.hasSort()) {
            for (String key : reversed(query.getSort().split(","))) {
                boolean descending = key.startsWith("-");
                String field = descending ? key.substring(1) : key;
                matches.sort((a, b) -> {
                    int order = String.valueOf(a.get(field)).compareTo(String.valueOf(b.get(field)));
                    return descending ? -order : order;
                });
            }
        }
        int from = Math.min(query.getSkip(), matches.size());
        int to = query.getLimit() > 0 ? Math.min(matches.size(), from + query.getLimit()) : matches.size();
        send(conn, reply(command).setOp(Messages.OpType.results).setConvMessage(Messages.ConvCommand.newBuilder()
                .setResults(Messages.JsonObjectMessage.newBuilder().setData(new JSONArray(new ArrayList<Object>(matches.subList(from, to))).toJSONString()))));
    }

    /** A message to a conversation: stored, acknowledged to its sender, delivered to the other members' sessions. */
    private void direct(WebSocket conn, GenericCommand command) {
        Messages.DirectCommand direct = command.getDirectMessage();
        Conversation conversation = conversations.get(direct.getCid());
        if (conversation == null || !conversation.members.contains(command.getPeerId())) {
            // the SDK takes a refused message from an acknowledgement with a code
            send(conn, reply(command).setCmd(Messages.CommandType.ack).setAckMessage(Messages.AckCommand.newBuilder()
                    .setCode(UNSERVED).setReason("not a member of conversation " + direct.getCid())));
            return;
        }
        Message message = new Message();
        message.id = newId();
        message.from = command.getPeerId();
        message.data = direct.getMsg();
        message.timestamp = now();
        conversation.messages.add(message);
        conversation.updated = message.timestamp;
        conversation.readAt.put(message.from, message.timestamp);
        send(conn, reply(command).setCmd(Messages.CommandType.ack).setAckMessage(Messages.AckCommand.newBuilder().setUid(message.id)
                .setT(message.timestamp)));
        for (String member : conversation.members) {
            WebSocket open = sessions.get(member);
            if (!member.equals(message.from) && open != null) {
                send(open, GenericCommand.newBuilder().setCmd(Messages.CommandType.direct).setPeerId(member)
                        .setDirectMessage(Messages.DirectCommand.newBuilder().setFromPeerId(message.from)
                                .setCid(conversation.id).setId(message.id).setTimestamp(message.timestamp)
                                .setMsg(message.data)));
            }
        }
    }

    /**
     * logs: a conversation's history. From a starting point (t, or the newest message when there is none) the
     * messages towards the older ones (towards the newer with direction NEW), the nearest first, at most limit
     * of them, up to the end point tt; sent in time order.
     */
    private void logs(WebSocket conn, GenericCommand command) {
        Messages.LogsCommand logs = command.getLogsMessage();
        Conversation conversation = conversations.get(logs.getCid());
        if (conversation == null || !conversation.members.contains(command.getPeerId())) {
            refuse(conn, command, "not a member of conversation " + logs.getCid());
            return;
        }
        boolean newer = logs.getDirection() == Messages.LogsCommand.QueryDirection.NEW;
        int limit = logs.hasL() ? logs.getL() : logs.hasLimit() ? logs.getLimit() : 20;
        List<Message> picked = new ArrayList<>();
        List<Message> all = new ArrayList<>(conversation.messages);
        if (!newer) {
            Collections.reverse(all);
        }
        for (Message message : all) {
            if (picked.size() >= limit) {
                break;
            }
            boolean afterStart = !logs.hasT() || logs.getT() == 0
                    || (newer ? message.timestamp > logs.getT() : message.timestamp < logs.getT())
                    || (logs.getTIncluded() && message.timestamp == logs.getT());
            boolean beforeEnd = !logs.hasTt() || logs.getTt() == 0
                    || (newer ? message.timestamp < logs.getTt() : message.timestamp > logs.getTt())
                    || (logs.getTtIncluded() && message.timestamp == logs.getTt());
            if (afterStart && beforeEnd) {
                picked.add(message);
            }
        }
        picked.sort((a, b) -> Long.compare(a.timestamp, b.timestamp));
        Messages.LogsCommand.Builder answer = Messages.LogsCommand.newBuilder();
        for (Message message : picked) {
            answer.addLogs(Messages.LogItem.newBuilder().setFrom(message.from).setData(message.data)
                    .setTimestamp(message.timestamp).setMsgId(message.id));
        }
        send(conn, reply(command).setLogsMessage(answer));
    }

    /** read: the member has read the conversations up to the message named (or up to now). */
    private void read(String peer, Messages.ReadCommand read) {
        List<String> ids = new ArrayList<>(read.getCidsList());
        if (read.hasCid()) {
            ids.add(read.getCid());
        }
        for (String id : ids) {
            markRead(conversations.get(id), peer, Long.MAX_VALUE);
        }
        for (Messages.ReadTuple tuple : read.getConvsList()) {
            markRead(conversations.get(tuple.getCid()), peer, tuple.hasTimestamp() ? tuple.getTimestamp() : Long.MAX_VALUE);
        }
    }

    private void markRead(Conversation conversation, String peer, long upTo) {
        if (conversation != null && conversation.members.contains(peer)) {
            long last = conversation.messages.isEmpty() ? 0 : conversation.messages.get(conversation.messages.size() - 1).timestamp;
            long at = Math.min(upTo, last);
            conversation.readAt.merge(peer, at, Math::max);
        }
    }

    private static int unreadCount(Conversation conversation, String member) {
        if (!conversation.members.contains(member)) {
            return 0;
        }
        long readAt = conversation.readAt.getOrDefault(member, 0L);
        int count = 0;
        for (Message message : conversation.messages) {
            if (!message.from.equals(member) && message.timestamp > readAt) {
                count++;
            }
        }
        return count;
    }

    /** A conversation in the form the SDK parses (AVIMConversation.parseFromJson). */
    private static JSONObject toJson(Conversation conversation) {
        JSONObject json = new JSONObject(true);
        json.put("objectId", conversation.id);
        json.put("c", conversation.creator);
        json.put("m", new ArrayList<>(conversation.members));
        if (conversation.name != null) {
            json.put("name", conversation.name);
        }
        json.put("attr", conversation.attr);
        json.put("unique", conversation.unique);
        json.put("tr", conversation.isTransient);
        json.put("createdAt", iso(conversation.created));
        json.put("updatedAt", iso(conversation.updated));
        if (!conversation.messages.isEmpty()) {
            Message last = conversation.messages.get(conversation.messages.size() - 1);
            JSONObject lm = new JSONObject();
            lm.put("__type", "Date");
            lm.put("iso", iso(last.timestamp));
            json.put("lm", lm);
            json.put("msg", last.data);
            json.put("msg_from", last.from);
            json.put("msg_mid", last.id);
            json.put("msg_timestamp", last.timestamp);
        }
        return json;
    }

    /** Whether the conversation's json meets the where clause: field equality, and $all, $in, $size, $ne. */
    private static boolean matches(JSONObject json, JSONObject where) {
        for (Map.Entry<String, Object> condition : where.entrySet()) {
            Object value = field(json, condition.getKey());
            if (condition.getValue() instanceof JSONObject) {
                for (Map.Entry<String, Object> operator : ((JSONObject) condition.getValue()).entrySet()) {
                    Object operand = operator.getValue();
                    boolean met;
                    switch (operator.getKey()) {
                        case "$all":
                            met = value instanceof Collection && ((Collection<?>) value).containsAll((Collection<?>) operand);
                            break;
                        case "$in":
                            met = ((Collection<?>) operand).contains(value);
                            break;
                        case "$size":
                            met = value instanceof Collection && ((Collection<?>) value).size() == ((Number) operand).intValue();
                            break;
                        case "$ne":
                            met = !String.valueOf(operand).equals(String.valueOf(value));
                            break;
                        default:
                            met = false;
                    }
                    if (!met) {
                        return false;
                    }
                }
            } else if (!String.valueOf(condition.getValue()).equals(String.valueOf(value))) {
                return false;
            }
        }
        return true;
    }

    /** A field of the json, "attr.key" reaching into the attributes. */
    private static Object field(JSONObject json, String path) {
        Object at = json;
        for (String part : path.split("\\.")) {
            at = at instanceof JSONObject ? ((JSONObject) at).get(part) : null;
        }
        return at;
    }

    private void refuse(WebSocket conn, GenericCommand command, String reason) {
        ChatServer.log("refused " + command.getCmd() + "/" + command.getOp() + ": " + reason);
        send(conn, reply(command).setCmd(Messages.CommandType.error).clearOp()
                .setErrorMessage(Messages.ErrorCommand.newBuilder().setCode(UNSERVED).setReason(reason)));
    }

    /** An answer to a command: the same command type, client id and request number. */
    private static GenericCommand.Builder reply(GenericCommand command) {
        GenericCommand.Builder reply = GenericCommand.newBuilder().setCmd(command.getCmd()).setPeerId(command.getPeerId());
        if (command.hasI()) {
            reply.setI(command.getI());
        }
        return reply;
    }

    private static void send(WebSocket conn, GenericCommand.Builder command) {
        if (conn.isOpen()) {
            conn.send(command.setServerTs(System.currentTimeMillis()).build().toByteArray());
        }
    }

    /** Server timestamps, in milliseconds, strictly increasing so that messages keep their order. */
    private long now() {
        lastTimestamp = Math.max(System.currentTimeMillis(), lastTimestamp + 1);
        return lastTimestamp;
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 24);
    }

    static String iso(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    private static List<String> reversed(String[] keys) {
        List<String> list = new ArrayList<>(Arrays.asList(keys));
        Collections.reverse(list);
        return list;
    }
}
