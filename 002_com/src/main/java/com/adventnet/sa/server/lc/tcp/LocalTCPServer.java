package com.adventnet.sa.server.lc.tcp;

import com.adventnet.sa.server.lc.SyslogServer;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Receives the records of the local log collectors over TCP on localhost. Each record starts with
 * its 2-byte big-endian total length, which counts those two bytes; each connection is read on its
 * own thread.
 */
public class LocalTCPServer extends SyslogServer {

  private static final Logger LOGGER = Logger.getLogger(LocalTCPServer.class.getName());

  private final int port;
  private final int liveMemoryCache;
  private final ServerSocket serverSocket;

  public LocalTCPServer(int port, int liveMemoryCache) throws IOException {
    super();
    setName("LocalTCPServer-" + port);
    this.port = port;
    this.liveMemoryCache = liveMemoryCache;
    this.serverSocket = new ServerSocket(port, 50, InetAddress.getByName(bindAddress));
    this.serverSocket.setReceiveBufferSize(liveMemoryCache);
  }

  @Override
  public void execute() {
    while (!serverSocket.isClosed()) {
      try {
        Socket socket = serverSocket.accept();
        socket.setReceiveBufferSize(liveMemoryCache);
        Thread reader = new Thread(() -> read(socket), getName() + "-" + socket.getPort());
        reader.setDaemon(true);
        reader.start();
      } catch (SocketException e) {
        if (!serverSocket.isClosed()) {
          LOGGER.log(Level.WARNING, "TCP accept failed on port " + port, e);
        }
      } catch (IOException e) {
        LOGGER.log(Level.WARNING, "TCP accept failed on port " + port, e);
      }
    }
  }

  private void read(Socket socket) {
    try (Socket connection = socket; DataInputStream in = new DataInputStream(connection.getInputStream())) {
      while (!serverSocket.isClosed()) {
        int length = in.readUnsignedShort();
        if (length < 2) {
          LOGGER.log(Level.INFO, "Invalid record length {0} on port {1}", new Object[] {length, port});
          return;
        }
        byte[] record = new byte[length];
        record[0] = (byte) (length >> 8);
        record[1] = (byte) length;
        in.readFully(record, 2, length - 2);
        processlog(record);
      }
    } catch (EOFException e) {
      LOGGER.log(Level.FINE, "Connection closed on port {0}", port);
    } catch (IOException e) {
      LOGGER.log(Level.FINE, "Connection ended on port " + port, e);
    }
  }

  @Override
  public void shutdownServer() throws Exception {
    serverSocket.close();
  }
}
