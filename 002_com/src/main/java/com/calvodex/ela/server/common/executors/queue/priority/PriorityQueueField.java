/*
 * Pairs a payload with a Priority so it can be ordered by PriorityQueueComparator; both
 * constructors reject null data, and the one without a priority keeps DEFAULT.
 */
package com.calvodex.ela.server.common.executors.queue.priority;

public class PriorityQueueField<E> extends PriorityQueueComparator{

    private E data = null;

    public PriorityQueueField(E data){
        if(data == null){
            throw new NullPointerException();
        }
        this.data = data;
    }

    public PriorityQueueField(E data,Priority prioRity){
        super(prioRity);
        if(data == null){
            throw new NullPointerException();
        }
        this.data = data;
    }

    public E getData(){
        return this.data;
    }

    public void setData(E data){
        this.data = data;
    }
}
