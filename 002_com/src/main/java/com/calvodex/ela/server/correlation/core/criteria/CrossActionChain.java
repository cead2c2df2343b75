package com.calvodex.ela.server.correlation.core.criteria;

/**
 * The actions of a rule in the order they must happen, each with its delimiter (null when any
 * time gap is allowed) and its action type value.
 */
public class CrossActionChain {

    private final CrossActionChain head;
    private final Long actionID;
    private final ActionDelimiter delimiter;
    private final int actionType;
    private CrossActionChain next;

    private CrossActionChain(CrossActionChain head, Long actionID, ActionDelimiter delimiter, int actionType) {
        this.head = head == null ? this : head;
        this.actionID = actionID;
        this.delimiter = delimiter;
        this.actionType = actionType;
    }

    public static CrossActionChain create(Long actionID, ActionDelimiter delimiter, int actionType) {
        return new CrossActionChain(null, actionID, delimiter, actionType);
    }

    /**
     * Appends an action after the last one of the chain and returns the new link.
     */
    public CrossActionChain add(Long actionID, ActionDelimiter delimiter, int actionType) {
        CrossActionChain last = head;
        while (last.next != null) {
            last = last.next;
        }
        last.next = new CrossActionChain(head, actionID, delimiter, actionType);
        return last.next;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("[");
        for (CrossActionChain link = head; link != null; link = link.next) {
            builder.append(link.actionID).append(':').append(link.actionType).append(link.next != null ? " -> " : "");
        }
        return builder.append(']').toString();
    }
}
