package com.adventnet.sa.server.logcollector;

/**
 * What to do when the log collector stops for one reason: on which attempts to mail, notify in
 * the UI, zip its logs, how often to restart it, and the texts (resource keys) to show.
 */
public class LCHealthProperties {

    private final int firstMailOnCount;
    private final int successiveMailOnCount;
    private final int uiNotifyOnCount;
    private final int zipLogsOnCount;
    private final int maxRestartCount;
    private final String mailNotifText;
    private final String uiNotifMsg;
    private final String uiNotifActionText;
    private final String uiNotifAction;

    public LCHealthProperties(int firstMailOnCount, int successiveMailOnCount, int uiNotifyOnCount, int zipLogsOnCount, int maxRestartCount,
            String mailNotifText, String uiNotifMsg, String uiNotifActionText, String uiNotifAction) {
        this.firstMailOnCount = firstMailOnCount;
        this.successiveMailOnCount = successiveMailOnCount;
        this.uiNotifyOnCount = uiNotifyOnCount;
        this.zipLogsOnCount = zipLogsOnCount;
        this.maxRestartCount = maxRestartCount;
        this.mailNotifText = mailNotifText;
        this.uiNotifMsg = uiNotifMsg;
        this.uiNotifActionText = uiNotifActionText;
        this.uiNotifAction = uiNotifAction;
    }

    public int getFirstMailOnCount() {
        return firstMailOnCount;
    }

    public int getSuccessiveMailOnCount() {
        return successiveMailOnCount;
    }

    public int getUINotifyOnCount() {
        return uiNotifyOnCount;
    }

    public int getZipLogsOnCount() {
        return zipLogsOnCount;
    }

    /** -1 restarts without limit, 0 never. */
    public int getMaxRestartCount() {
        return maxRestartCount;
    }

    public String getMailNotifText() {
        return mailNotifText;
    }

    public String getUiNotifMsg() {
        return uiNotifMsg;
    }

    public String getUiNotifActionText() {
        return uiNotifActionText;
    }

    public String getUiNotifAction() {
        return uiNotifAction;
    }
}
