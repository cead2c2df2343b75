package com.calvodex.ela.server.common.util;

import com.calvodex.ela.server.common.response.BaseStatusCode;
import com.calvodex.ela.server.common.response.PredefinedStatusCodes;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.logging.Logger;

public class IOUtil {
    private static final Logger LOGGER = Logger.getLogger(IOUtil.class.getName());

    /**
     * This method will give a common place to handle input and output stream.
     * Code will be enough to define in a single place.
     * @param instream All read operations are directed to this stream
     * @param outStream All write operations are directed to this stream.
     */
    public static void closeIOStream(InputStream instream, OutputStream outStream) {
        // Each stream is closed in its own try, so a failure closing the input still lets the
        // output be closed. Either argument may be null.
        try {
            if(instream != null) {
                instream.close();
            }
        } catch (IOException e) {
            // Close failures are only logged at info level and never rethrown.
            LOGGER.info(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.IO_OPERATION_FAILED).toString());
        }
        try {
            if(outStream != null) {
                outStream.close();
            }
        } catch (IOException e) {
            LOGGER.info(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.IO_OPERATION_FAILED).toString());
        }
    }
    
    public static void closeReaderWriter(Reader reader, Writer writer) {
        // Same pattern as closeIOStream: reader and writer are closed independently, and either
        // may be null.
        try {
            if(reader != null) {
                reader.close();
            }
        } catch (IOException e) {
            LOGGER.info(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.IO_OPERATION_FAILED).toString());
        }
        try {
            if(writer != null) {
                writer.close();
            }
        } catch (IOException e) {
            LOGGER.info(BaseStatusCode.getBaseStatusCode(PredefinedStatusCodes.IO_OPERATION_FAILED).toString());
        }
    }

    /**
     * This method will close a socket only when it's not null
     * @param sock The socket to be closed.
     */
    public static void closeSocket(Socket sock) {
		// A null socket is a no-op. A close failure is printed and swallowed.
		if (sock != null) {
			try {
				sock.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

    public static String getString(InputStream instream) throws IOException {
        return new String(instream.readAllBytes(), StandardCharsets.UTF_8);
    }
}
