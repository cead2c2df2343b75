/*
 * Holds numeric codes for applications: enabled and disabled flags as Long values, application
 * type codes written to the TYPE column of AppResources, and the add, update and delete operation
 * codes passed to application callbacks.
 */
package com.calvodex.ela.server.common.application;

public final class ApplicationConstants {

    public static final Long ENABLED = 1L;
    public static final Long DISABLED = 0L;

    public enum ApplicationType {
        IMPORT(0),
        PRIMARY(1),
        ADVANCED(2);

        private int value;

        ApplicationType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Any string other than "IMPORT" or "ADVANCED" maps to PRIMARY, and a null argument throws
         * NullPointerException from the string switch.
         */
        public ApplicationType getType(String type) {
            switch (type) {
                case "IMPORT":
                    return IMPORT;
                case "ADVANCED":
                    return ADVANCED;
                default:
                    return PRIMARY;
            }
        }
    }

    public enum ApplicationOperation {
        ADD(0),
        UPDATE(1),
        DELETE(2);

        private int value;

        ApplicationOperation(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
