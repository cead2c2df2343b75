package com.calvodex.ela.server.common.executors.queue.priority;

/**
 * Orders by ascending getPriority, so a java.util.PriorityQueue returns HIGH entries first. Equal
 * priorities compare as 0, and their relative order is not fixed.
 */
public class PriorityQueueComparator implements Comparable<PriorityQueueComparator>{

    //when you are inserting null pointer in priorityQueue it will throw NullPointerException
    protected Priority prioRity = Priority.DEFAULT;

    public PriorityQueueComparator(){
    }

    /**
     * A null priority here makes compareTo throw NullPointerException.
     */
    public PriorityQueueComparator(Priority prioRity){
        this.prioRity = prioRity;
    }

    public int compareTo(PriorityQueueComparator object){
        int x = this.prioRity.getPriority();
        int y = object.prioRity.getPriority();
        return (x < y) ? -1 : ((x == y) ? 0 : 1);
    }
}
