package com.calvodex.ela.server.technician.audit.notification;

import com.adventnet.persistence.DataAccessException;

import java.io.IOException;

/**
 * A way of telling about an audited technician action (AuditNotifiers.NOTIFIER_CLASS); it is
 * created with the audit's properties and run on the notification pool.
 */
public interface UserAuditNotifier extends Runnable {

	boolean auditNotify(UserAuditNotificationProperties auditData) throws DataAccessException, IOException;
}
