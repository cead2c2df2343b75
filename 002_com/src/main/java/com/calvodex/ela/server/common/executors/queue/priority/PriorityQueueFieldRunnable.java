/*
 * A Runnable carrying a Priority for PriorityQueueComparator ordering; its own run does nothing.
 */
package com.calvodex.ela.server.common.executors.queue.priority;

public class PriorityQueueFieldRunnable extends PriorityQueueComparator implements Runnable{
    
    public PriorityQueueFieldRunnable(){
    }

    public PriorityQueueFieldRunnable(Priority priority){
        super(priority);
    }

    public void run(){
    }
}
