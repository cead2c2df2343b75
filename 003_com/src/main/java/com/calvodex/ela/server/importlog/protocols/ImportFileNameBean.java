package com.calvodex.ela.server.importlog.protocols;

/**
 * One entry of a remote directory listing. Directories sort before files, then by name.
 */
public class ImportFileNameBean implements Comparable<ImportFileNameBean> {

    private final String fileName;
    private final String location;
    private final boolean directory;

    public ImportFileNameBean(String fileName, String location, boolean directory) {
        this.fileName = fileName;
        this.location = location;
        this.directory = directory;
    }

    public String getFileName() {
        return fileName;
    }

    public String getLocation() {
        return location;
    }

    public boolean isDirectory() {
        return directory;
    }

    @Override
    public int compareTo(ImportFileNameBean other) {
        if (directory != other.directory) {
            return directory ? -1 : 1;
        }
        return fileName.compareToIgnoreCase(other.fileName);
    }
}
