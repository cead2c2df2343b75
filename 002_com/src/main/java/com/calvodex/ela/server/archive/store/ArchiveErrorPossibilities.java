package com.calvodex.ela.server.archive.store;

/**
 * Why archiving failed, each with the i18n key of the text shown for it.
 */
public enum ArchiveErrorPossibilities {

    UNKNOWN_ISSUE("ela.archive.failure.unknown"),
    PERMISSION_ISSUE("ela.archive.failure.permission"),
    DISK_SPACE_ISSUE("ela.archive.failure.diskspace"),
    DRIVE_DOWN_ISSUE("ela.archive.failure.drivedown");

    private final String i18nKey;

    ArchiveErrorPossibilities(String i18nKey) {
        this.i18nKey = i18nKey;
    }

    public String getI18NKeysForArchiveError() {
        return i18nKey;
    }
}
