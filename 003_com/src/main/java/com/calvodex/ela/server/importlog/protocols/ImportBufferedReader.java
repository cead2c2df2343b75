package com.calvodex.ela.server.importlog.protocols;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

/**
 * Reads an imported file line by line and tells for each line how many characters its line end
 * took (0 at the end of the file, 1 for \n or \r, 2 for \r\n), so the bytes read can be
 * counted exactly.
 */
public class ImportBufferedReader extends BufferedReader {

    public static class ImportLine {
        private final String line;
        private final long offSet;

        public ImportLine(String line, long offSet) {
            this.line = line;
            this.offSet = offSet;
        }

        public String getLine() {
            return line;
        }

        public long getOffSet() {
            return offSet;
        }
    }

    public ImportBufferedReader(Reader reader) {
        super(reader);
    }

    /** The next line, or null at the end. */
    public ImportLine readImportLine() throws IOException {
        StringBuilder sb = new StringBuilder();
        int c;
        while ((c = read()) != -1) {
            if (c == '\n') {
                return new ImportLine(sb.toString(), 1);
            }
            if (c == '\r') {
                mark(1);
                if (read() == '\n') {
                    return new ImportLine(sb.toString(), 2);
                }
                reset();
                return new ImportLine(sb.toString(), 1);
            }
            sb.append((char) c);
        }
        return sb.length() == 0 ? null : new ImportLine(sb.toString(), 0);
    }

    public ImportLine getImportLine(String line, long offSet) {
        return line == null ? null : new ImportLine(line, offSet);
    }
}
