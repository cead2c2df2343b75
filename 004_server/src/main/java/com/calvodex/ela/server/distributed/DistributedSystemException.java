/*
 * Collects the exception types of the distributed-server code as static nested classes, so callers
 * catch them by name, such as DistributedSystemException.BuildMismatchException. Nearly all are
 * checked and only pass a message to their superclass. EmptyParametersException is unchecked and
 * has no message constructor. HandshakeKeyMismatchException extends DistributedException, so a
 * catch of DistributedException also takes it.
 */
package com.calvodex.ela.server.distributed;

/**
 * Serves only as a namespace and declares no fields or methods of its own.
 */
public class DistributedSystemException {

	public static class DistributedException extends Exception {

		public DistributedException(String errorMessage) {
			super(errorMessage);
		}
	}

	static class InvalidStartIDException extends Exception {

		InvalidStartIDException(String errorMessage) {
			super(errorMessage);
		}
	}

	/**
	 * The class is public but its constructor is package-private, so code outside this package can
	 * catch it but cannot create it.
	 */
	public static class ManagedServerNotFoundException extends Exception {

		ManagedServerNotFoundException(String errorMessage) {
			super(errorMessage);
		}
	}

	static class ResourceNotFreeException extends Exception {

		ResourceNotFreeException(String errorMessage) {
			super(errorMessage);
		}
	}

	static class SyncAlreadyRunningException extends Exception {

		SyncAlreadyRunningException(String errorMessage) {
			super(errorMessage);
		}
	}

	public static class NoManagedServersFound extends Exception {

		public NoManagedServersFound(String errorMessage) {
			super(errorMessage);
		}
	}

	/**
	 * Extends RuntimeException, so methods may throw it without declaring it and callers need not
	 * catch it.
	 */
	static class EmptyParametersException extends RuntimeException {

	}

	static class InvalidEnterpriseFile extends Exception {

		InvalidEnterpriseFile(String errorMessage) {
			super(errorMessage);
		}
	}

	static class ServletException extends Exception {

		ServletException(String errorMessage) {
			super(errorMessage);
		}
	}

	static class BuildMismatchException extends Exception {

		BuildMismatchException(String errorMessage) {
			super(errorMessage);
		}
	}

	static class HandshakeKeyMismatchException extends DistributedException {

		HandshakeKeyMismatchException(String errorMessage) {
			super(errorMessage);
		}
	}

	public static class InvalidCredentialException extends Exception {

		public InvalidCredentialException(String errorMessage) {
			super(errorMessage);
		}
	}

	public static class UnknownManagedServerException extends Exception {

		public UnknownManagedServerException(String errorMessage) {
			super(errorMessage);
		}
	}

	public static class ManagedServerNotReachableException extends Exception {

		public ManagedServerNotReachableException(String errorMessage) {
			super(errorMessage);
		}
	}

	static class InvalidCaseException extends Exception {

		InvalidCaseException(String errorMessage) {
			super(errorMessage);
		}
	}
}
