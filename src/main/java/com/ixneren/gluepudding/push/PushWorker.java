/*
 * Keeps one WebSocket push connection to the server and schedules the heartbeat alarm that drives
 * it. init schedules a repeating wakeup alarm to PushService, registers a connectivity receiver
 * once and starts the push service, but returns early when a stored retry time puts the worker in
 * a holding pattern. reconnect records the active IP, builds headers from preferences and replaces
 * the shared MyWebSocketClient; when the socket opens, the listener sends the client description
 * and then any text that send stored while disconnected. Incoming frames other than pongs go to
 * PushManager as strings. The holding pattern is a retry time in epoch seconds, kept in
 * preferences and capped at seven days ahead.
 */
package com.ixneren.gluepudding.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.util.Log;

import com.avos.avoscloud.AVInstallation;

import java.util.List;

import jp.a840.websocket.HttpHeader;
import jp.a840.websocket.WebSocket;
import jp.a840.websocket.exception.WebSocketException;
import jp.a840.websocket.frame.Frame;
import jp.a840.websocket.frame.rfc6455.PongFrame;
import jp.a840.websocket.handler.WebSocketHandler;

import org.apache.http.message.BasicNameValuePair;

public class PushWorker {
    /**
     * Eager singleton; the static methods reach the instance state through shared().
     */
    public static final PushWorker instance = new PushWorker();
    private String ipAddress = null;
    private MyWebSocketClient connection = null;
    /**
     * A single slot, so a later send made while disconnected replaces an earlier unsent text.
     * Volatile because send writes it and onOpen may read it on another thread.
     */
    private volatile String pendingText = null;

    static final String holdingPatternWarning = "This application is in a holding pattern." +
            "server may be performing maintenance.";
    /**
     * Static, so init registers the receiver at most once and teardown can unregister that same
     * object.
     */
    private static BroadcastReceiver connectivityChanged;

    private volatile boolean extraApidRegistrationsDisabled = false;

    public static PushWorker shared() {
        return instance;
    }

    /**
     * Initializes the background workers.
     */
    public static boolean init(Context context) {
        Log.i("PushWorker", "Embedded Push Initializing...");
        Intent i = new Intent(context, PushService.class);
        i.setAction("com.ixneren.gluepudding.push.HEARTBEAT");
        // Request code 0 and this action must match the lookup in stopHeartBeat, or that method
        // could not find and cancel this alarm.
        PendingIntent pi = PendingIntent.getService(context, 0, i, 0);

        AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // First fires one interval from now, then every interval; ELAPSED_REALTIME_WAKEUP counts
        // time since boot, including sleep, and wakes the device.
        mgr.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + PushManager.shared().getPreferences().getHeartbeatInterval(),
                PushManager.shared().getPreferences().getHeartbeatInterval(),
                pi);
        // The alarm is already scheduled at this point, so a holding pattern keeps heartbeats
        // running but skips the receiver, the service start and the installation save.
        if (PushWorker.shared().isInHoldingPattern() == true) {
            PushPreferences prefs = PushManager.shared().getPreferences();
            long retry_after = prefs.getRetryAfter();
            Log.d("PushWorker", "In holding pattern. Will retry after " + retry_after);
            Log.e("PushWorker", holdingPatternWarning);
            return false;
        } else {
            // Only resets the stored IP address; an open socket is not closed.
            PushWorker.shared().clearConnection();
        }

        if (connectivityChanged == null) {
            connectivityChanged = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    try {
                        String message = "Connectivity changed: connected=" + Network.isConnected();
                        boolean haveConnectivity = Network.isConnected();
                        if (haveConnectivity) {
                            message += ", network type=" + Network.typeName();
                        }
                        Log.i("PushWorker", message);

                        if (Network.isConnected()) {
                            if (intent != null) {
                                boolean failover = intent.getBooleanExtra("isFailover", false);

                                if (failover) {
                                    Log.v("PushWorker", "Network failover.");
                                }
                            }

                        } else {
                            Log.i("PushWorker", "Connectivity lost, shutting down Websocket connection");
                            // Clearing only drops the stored IP; the socket itself is not closed
                            // here.
                            PushWorker.shared().clearConnection();
                        }
                    } catch (Exception e) {
                        Log.i("PushWorker", "Exception in connectivity changed receiver: " + e.getMessage(), e);
                    }
                }
            };

            context.registerReceiver(connectivityChanged, new IntentFilter(
                    ConnectivityManager.CONNECTIVITY_ACTION));
        }
        Log.v("PushWorker", "Embedded Push initialization complete.");

        Intent service = new Intent(context, com.avos.avoscloud.PushService.class);
        context.startService(service);

        AVInstallation.getCurrentInstallation().saveInBackground();
        return true;
    }

    /**
     * Clears the stored IP address.
     */
    public void clearConnection() {
        setIPAddress(null);
    }

    /**
     * Reconnects if the connection is missing or closed.
     */
    public void resetStuckConnection() {
        Log.v("PushWorker", "PushWorker - resetStuckConnection()");
        if (Network.isConnected()){
            // Reconnects when no client exists or its socket reports disconnected; nothing happens
            // while the network is down.
            if (connection == null || !connection.isConnected()  ) {
                reconnect();
                Log.v("PushWorker", "PushWorker - reconnecting a closed connection.");
            } else {
                Log.v("PushWorker", "PushWorker - not need reconnection.");
            }
        }
    }

    /**
     * Logs the heartbeat; no further action is taken.
     */
    public void connectionHeartbeat() {
        Log.v("PushWorker", "PushWorker - connectionHeartbeat()");
        if (!Network.isConnected()) {
            return;
        }
    }

    /**
     * Unregisters the connectivity receiver and clears the connection.
     */
    public void teardown() {
        Log.v("PushWorker", "Embedded Push teardown!");
        Context context = PushCore.shared().getApplicationContext();
        if (connectivityChanged != null) {
            // unregisterReceiver throws for a receiver that is not registered, so the null check
            // and reset keep each unregister paired with init's single registration.
            context.unregisterReceiver(connectivityChanged);
            connectivityChanged = null;
        }
        clearConnection();
    }

    /**
     * Gets the flag set via PushWorker.setExtraApidRegistrationsDisabled()
     *
     * @return The flag. Remember that there is no "not set" state.
     */
    public synchronized boolean getExtraApidRegistrationsDisabled() {
        return extraApidRegistrationsDisabled;
    }

    /**
     * Disables extra APID registrations. Should be set before takeOff.
     *
     * @param newval The new value of the flag.
     */
    public synchronized void setExtraApidRegistrationsDisabled(boolean newval) {
        // Only logs; the new value is stored either way.
        if (PushCore.shared().isInited()) {
            Log.e("PushWorker", "** PushWorker.setExtraApidRegistrationsDisabled should be called prior to takeOff! **");
        }
        extraApidRegistrationsDisabled = newval;
    }

    /**
     * Stop heart beats
     */
    public void stopHeartBeat() {
        Context context = PushCore.shared().getApplicationContext();
        Log.d("PushWorker", "stopping heart beat");
        Intent i = new Intent(context, PushService.class);
        i.setAction("com.ixneren.gluepudding.push.HEARTBEAT");
        // FLAG_NO_CREATE yields null when no PendingIntent with the same component, action and
        // request code exists, so cancel runs only after init scheduled one.
        PendingIntent pi = PendingIntent.getService(context, 0, i, PendingIntent.FLAG_NO_CREATE);
        if (pi != null) {
            AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            mgr.cancel(pi);
        }
    }

    public boolean isInHoldingPattern() {
        PushPreferences prefs = PushManager.shared().getPreferences();

        long current_time = System.currentTimeMillis() / 1000L;
        long retry_after = prefs.getRetryAfter();

        // Retry times more than 7 days ahead are discarded
        if ((retry_after - current_time) > (7 * 24 * 3600)) {
            retry_after = 0;
            // Persisting 0 drops the far-off value for later calls too. Example: now 1,000,000 and
            // retry 1,700,000 differ by 700,000, which exceeds 604,800, so the result is false.
            prefs.setRetryAfter(retry_after);
        }

        // Example: now 1000, retry 1500 gives true; a retry equal to now gives false.
        return (retry_after > current_time);
    }

    /**
     * Turns on "holding pattern" retries by storing the retry_after time,
     * capped at 7 days from now.
     *
     * @param retry_after
     * @return true if the holding pattern is activated
     */
    public boolean setHoldingPattern(long retry_after) {

        long current_time = System.currentTimeMillis() / 1000L;

        // A retry time equal to now counts as past.
        if (current_time >= retry_after) {
            Log.d("PushWorker", "BoxOffice retry_after response is in the past. Ignoring.");
            return false;
        }

        // retry_after cannot be more than 7 days in the future
        final long max_retry_after = 7 * 24 * 60 * 60;
        if (retry_after - current_time > max_retry_after) {
            // Example: now 1,000,000 and retry 2,000,000 differ by more than 604,800, so the retry
            // becomes 1,604,800.
            final long new_retry_after = current_time + max_retry_after;
            Log.d("PushWorker", "BoxOffice retry_after response of " + Long.toString(retry_after) + " exceeds our maximum retry delay. Setting to max delay.");
            retry_after = new_retry_after;
        }

        Log.d("PushWorker", "Received BoxOffice response to reconnect after: " + Long.toString(retry_after) + "." +
                " Currently: " + Long.toString(current_time) +
                ". Shutting down" +
                "for " + Long.toString(retry_after - current_time) + " seconds.");

        PushPreferences prefs = PushManager.shared().getPreferences();
        // init reads this through isInHoldingPattern, so it skips setup until the time passes.
        prefs.setRetryAfter(retry_after);

        return true;
    }

    public void reconnect() {
        reconnect(null);
    }

    private void reconnect(String sendtext) {
        if (sendtext != null) {
            // A null argument leaves any earlier pending text in place.
            pendingText = sendtext;
        }
        // Stores the address ipChanged compares against.
        PushWorker.shared().setIPAddress(Network.getActiveIPAddress());
        AVInstallation.getCurrentInstallation().saveInBackground();
        _reconnect(PushManager.shared().getPreferences().getExtraHeaders());
    }


    private void _reconnect(final List<BasicNameValuePair> mExtraHeaders) {
        try {
            WebSocketHandler listener = new WebSocketHandler() {
                @Override
                public void onOpen(WebSocket socket) {
                    Log.v("PushWorker", "onOpen ");
                    try {
                            PushPreferences prefs = PushManager.shared().getPreferences();
                            String sendtext = prefs.describeClient();
                            // MyWebSocketClient.send(String) builds a frame and queues it on its
                            // HandlerThread, so the client description goes out before the pending
                            // text.
                            if (connection!=null)connection.send(sendtext);
                            String pending = pendingText;
                            // Taking and clearing the slot first means a pending text is sent on
                            // at most one open; if a send throws, the text is not kept.
                            pendingText = null;
                            if (pending != null && connection != null) connection.send(pending);
                    } catch (WebSocketException e) {
                        Log.e("PushWorker", "onOpen ~ Device Register Error:::" + e.getLocalizedMessage());
                    }
                }

                @Override
                public void onMessage(WebSocket socket, Frame frame) {
                    // Pong frames answer pings and carry no push; every other frame is delivered
                    // as its toString().
                    if (frame instanceof PongFrame){
                        Log.v("PushWorker", "get PongFrame ");
                    }else{
                        PushWorker.deliverPush(frame.toString());
                    }
                }

                @Override
                public void onError(WebSocket socket, WebSocketException e) {
                    Log.v("PushWorker", " onError(WebSocket socket, WebSocketException e):"+e.getMessage());
                }

                @Override
                public void onClose(WebSocket socket) {
                    Log.v("PushWorker", " onClose(WebSocket socket)");
                }
            };

            HttpHeader header=new HttpHeader();

            // A null list means the request carries only the library's own headers.
            if (mExtraHeaders!=null) {
                for (BasicNameValuePair httpheader:mExtraHeaders){
                    header.addHeader(httpheader.getName(),httpheader.getValue());
                }
            }
            // getInstance closes the previous client if connected, or else stops its thread,
            // before building the new one, whose callbacks are posted to the Looper of the thread
            // running this code. If getInstance returns null, the connect call throws and the
            // catch below logs it.
            connection=MyWebSocketClient.getInstance(PushManager.shared().getPreferences().getWsUrl(),listener,header);
            // Returns at once; the socket and its read loop run on their own thread.
            connection.connect();
        } catch (Exception e) {
            Log.e("PushWorker", "_reconnect error");
        }
    }

    private boolean ipChanged() {
        String current_ip = Network.getActiveIPAddress();
        Log.v("PushWorker", "Current IP: " + current_ip + ". Previous IP: " + ipAddress);
        // Example: previous null and current "a" gives true; previous "a" and current null gives
        // false; equal addresses give false.
        boolean ipchanged = ((ipAddress == null) && (current_ip != null))
                || ((ipAddress != null) && (current_ip != null) && !ipAddress.equals(current_ip));
        Log.v("PushWorker", "IP Changed: " + ipchanged);
        return ipchanged;
    }

    public synchronized void setIPAddress(String addrstr) {
        ipAddress = addrstr;
    }

    public static void deliverPush(String push) {
        Log.d("PushWorker", "Received Websocket Push :" + push);
        PushManager.shared().deliverPush(push);
    }

    /**
     * Sends text over the connection, or reconnects if it is not connected.
     */
    public void send(String sendtext) {
        // A failed send is only logged with its text and not retried.
        if (connection!=null && connection.isConnected()) {
          try {
              connection.send(sendtext);
          } catch (Exception e) {
              Log.e("PushWorker", "connection.send(text) error: " + sendtext);
          }
        } else {
            // The text waits in pendingText and goes out from onOpen after the client description.
            reconnect(sendtext);
        }
    }

    public static void stop() {
        PushManager.stopService();
    }

    /**
     * Clears the connection and reconnects.
     */
    public void forceReconnect() {
        // clearConnection nulls the IP and reconnect sets it again from Network, so the lasting
        // effect is a new client replacing the old one.
        clearConnection();
        reconnect();
    }
}
