/*
 * Maps each level to a number; PriorityQueueComparator treats lower as smaller, so HIGH (10)
 * orders before DEFAULT (50) and LOW (100).
 */
package com.calvodex.ela.server.common.executors.queue.priority;

public enum Priority {

    HIGH,
    MEDIUM,
    LOW,
    DEFAULT;

    public int getPriority(){
        switch(this){
            case HIGH:
                return 10;
            case MEDIUM:
                return 20;
            case LOW:
                return 100;
            default:
                return 50;
        }
    }
}
