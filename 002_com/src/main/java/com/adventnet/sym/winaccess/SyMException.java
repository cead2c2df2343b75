package com.adventnet.sym.winaccess;

/**
 * Raised by the native Windows access calls (remote service and agent operations).
 */
public class SyMException extends Exception {

    public SyMException(String message) {
        super(message);
    }
}
