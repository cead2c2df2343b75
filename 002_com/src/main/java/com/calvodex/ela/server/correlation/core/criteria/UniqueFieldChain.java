package com.calvodex.ela.server.correlation.core.criteria;

/**
 * The fields an action must match on, as a chain walked from its head. Each link knows whether its
 * field may take several values within one match (non-unique).
 */
public class UniqueFieldChain {

    private final UniqueFieldChain head;
    private final String fieldName;
    private final boolean nonUnique;
    private UniqueFieldChain next;

    private UniqueFieldChain(UniqueFieldChain head, String fieldName, boolean nonUnique) {
        this.head = head == null ? this : head;
        this.fieldName = fieldName;
        this.nonUnique = nonUnique;
    }

    public static UniqueFieldChain create(String fieldName, boolean nonUnique) {
        return new UniqueFieldChain(null, fieldName, nonUnique);
    }

    /**
     * Appends a field at the end of the chain and returns the new link.
     */
    public UniqueFieldChain add(String fieldName, boolean nonUnique) {
        UniqueFieldChain last = head;
        while (last.next != null) {
            last = last.next;
        }
        last.next = new UniqueFieldChain(head, fieldName, nonUnique);
        return last.next;
    }

    public UniqueFieldChain getHead() {
        return head;
    }

    public UniqueFieldChain next() {
        return next;
    }

    public String getFieldName() {
        return fieldName;
    }

    /**
     * Whether the named field is in the chain as a non-unique field.
     */
    public boolean isNonUnique(String field) {
        for (UniqueFieldChain link = head; link != null; link = link.next) {
            if (link.fieldName.equals(field)) {
                return link.nonUnique;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("[");
        for (UniqueFieldChain link = head; link != null; link = link.next) {
            builder.append(link.fieldName).append(link.nonUnique ? "(N)" : "").append(link.next != null ? ", " : "");
        }
        return builder.append(']').toString();
    }
}
