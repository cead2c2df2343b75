package com.adventnet.sa.server.lc.udp;

import com.adventnet.sa.server.lc.SyslogServer;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Receives the records of the local log collectors as UDP datagrams on localhost, one record a
 * datagram, and hands each to processlog.
 */
public class LocalUDPServer extends SyslogServer {

  private static final Logger LOGGER = Logger.getLogger(LocalUDPServer.class.getName());

  /**
   * Largest UDP payload.
   */
  private static final int MAX_DATAGRAM = 65535;

  private final int port;
  private final int liveMemoryCache;
  private volatile DatagramSocket socket = null;

  public LocalUDPServer(int port, int liveMemoryCache) {
    super();
    setName("LocalUDPServer-" + port);
    this.port = port;
    this.liveMemoryCache = liveMemoryCache;
  }

  @Override
  public void execute() {
    try {
      socket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName(bindAddress), port));
      socket.setReceiveBufferSize(liveMemoryCache);
    } catch (Exception e) {
      LOGGER.log(Level.SEVERE, "Unable to listen on UDP port " + port, e);
      return;
    }
    byte[] buffer = new byte[MAX_DATAGRAM];
    DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
    while (!socket.isClosed()) {
      try {
        packet.setLength(buffer.length);
        socket.receive(packet);
        processlog(Arrays.copyOf(packet.getData(), packet.getLength()));
      } catch (SocketException e) {
        if (!socket.isClosed()) {
          LOGGER.log(Level.WARNING, "UDP receive failed on port " + port, e);
        }
      } catch (Exception e) {
        LOGGER.log(Level.WARNING, "UDP record not processed on port " + port, e);
      }
    }
  }

  @Override
  public void shutdownServer() throws Exception {
    if (socket != null) {
      socket.close();
    }
  }
}
