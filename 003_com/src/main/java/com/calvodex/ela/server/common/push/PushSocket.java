package com.calvodex.ela.server.common.push;

import com.calvodex.ela.server.common.config.technician.TechnicianUtil;
import com.calvodex.ela.server.common.response.ember.ResponseBuilder;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.websocket.EndpointConfig;
import javax.websocket.OnClose;
import javax.websocket.OnMessage;
import javax.websocket.OnOpen;
import javax.websocket.Session;
import javax.websocket.server.ServerEndpoint;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * This class represents an API through which server will send the PUSH message to the client
 * Implement message queue based broadcast
 * The ones who connect to this will get the PUSH messages
 */
@ServerEndpoint(value = "/push", configurator = GetHttpSessionConfigurator.class)
public class PushSocket {

    private static final Logger LOGGER = Logger.getLogger(PushSocket.class.getName());
    private static PushSessionManager pushSessionManager = new PushSessionManager();
    public static final String NOTIFICATION = "NOTIFICATION";
    /**
     * Holds at most 50 waiting messages.
     */
    private static final LinkedBlockingQueue<String> MESSAGE_QUEUE = new LinkedBlockingQueue<>(50);
    /**
     * A single thread, so messages are sent in queue order.
     */
    private static final ExecutorService THREADEXECUTOR = Executors.newFixedThreadPool(1);

    static {
        SocketMessageSender instance = new SocketMessageSender();
        THREADEXECUTOR.execute(instance);
        // isRunning is declared below without an initializer, so the true set here is kept after
        // the static block runs.
        isRunning = true;
    }

    private static volatile boolean isRunning;

    @OnMessage
    public void onMessage(String message, Session session) {
    }

    @OnOpen
    public void open(Session session, EndpointConfig config) {
        try {
            // A USER_ID that is not a Long throws here, and the session is then not registered.
            Long userId = (Long) config.getUserProperties().get("USER_ID");
            pushSessionManager.addSession(session, userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClose
    public void close(Session session) {
        pushSessionManager.removeSession(session);
    }

    private static void broadcast(String message) {
        Map<Session, Long> sessions = pushSessionManager.getSessions();
        Iterator<Session> i = sessions.keySet().iterator();

        while (i.hasNext()) {
            Session session = i.next();
            try{
                // Only sessions of Administrator users receive the message.
                if ("Administrator".equals(TechnicianUtil.getUserType(sessions.get(session)))) {
                    session.getBasicRemote().sendText(message);
                }
            }catch (IOException e){
                LOGGER.log(Level.INFO, "Exception while sending via client-websocket ", e);
            }
        }
    }

    /**
     * Queues a notification for the available administrator sessions
     * @param type Type of the message
     * @param nf Notification Data as JSONArray
     */
    public static boolean sendPushBroadcast(String type, JSONArray nf) {
        try {
            ResponseBuilder rs = new ResponseBuilder();
            rs.addKeyPair(type, nf);
            if (!isRunning) {
                return false;
            }
            // offer never blocks; when 50 messages are waiting the new one is dropped, and false is
            // returned.
            return MESSAGE_QUEUE.offer(rs.getResponse());
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * To get whether any {@link Session} is available or not.
     */
    public static boolean isSessionAvailable() {
        return !pushSessionManager.getSessions().isEmpty();
    }

    static class SocketMessageSender implements Runnable {

        @Override
        public void run() {
            while (isRunning) {
                try {
                    // take blocks until a message arrives, so isRunning is only rechecked after
                    // each message.
                    PushSocket.broadcast(MESSAGE_QUEUE.take());
                } catch (Exception e) {
                    LOGGER.log(Level.INFO, "Exception in client-websocket message consumer thread ", e);
                }
            }
        }
    }

    public static void shutdown() {
        // The executor is interrupted, so a pending take returns and the sender leaves its loop.
        isRunning = false;
        THREADEXECUTOR.shutdownNow();
    }
}
