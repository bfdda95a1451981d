/*
 * Unbounded linked queue that many threads may offer to while poll serves a single consumer. offer
 * swaps a new node into the producer end atomically and then links the old node to it. poll walks
 * the consumer end along those links. Both ends start at one shared empty node, and each node the
 * consumer reaches becomes the new empty head once its value is taken.
 */
package app.queue;

import java.util.concurrent.atomic.AtomicReference;

public final class MpscQueue {
    private final AtomicReference producerNode = new AtomicReference<>();
    private final AtomicReference consumerNode = new AtomicReference<>();

    public MpscQueue() {
        // Starting both ends at the same node makes isEmpty true and poll return null before the
        // first offer.
        Node2 node = new Node2();
        setConsumerNode(node);
        swapProducerNode(node);
    }

    public void drain() {
        // Drops polled elements until poll returns null or isEmpty holds after a removal.
        while (poll() != null && !isEmpty()) {
        }
    }

    public boolean isEmpty() {
        return getConsumerNode() == getProducerNode();
    }

    Node2 peekConsumerNode() {
        return (Node2) this.consumerNode.get();
    }

    Node2 getConsumerNode() {
        return (Node2) this.consumerNode.get();
    }

    Node2 getProducerNode() {
        return (Node2) this.producerNode.get();
    }

    public boolean offer(Object obj) {
        if (obj == null) {
            // Null is refused because poll returns null to mean the queue is empty.
            throw new NullPointerException("Null is not a valid element");
        }
        Node2 node = new Node2(obj);
        // getAndSet hands back the previous tail, which is linked only afterwards. Between these
        // two steps the new node is the producer end but cannot yet be reached from the consumer
        // side, which is the case poll waits on.
        swapProducerNode(node).setNext(node);
        return true;
    }

    public Object poll() {
        Node2 peekConsumerNode = peekConsumerNode();
        Node2 next = peekConsumerNode.getNext();
        if (next != null) {
            // The value is cleared as its node becomes the head, so the head never holds a
            // returned element.
            Object takeValue = next.takeValue();
            setConsumerNode(next);
            return takeValue;
        } else if (peekConsumerNode == getProducerNode()) {
            return null;
        } else {
            // A producer has swapped in its node but not linked it yet; wait for the link.
            do {
                next = peekConsumerNode.getNext();
            } while (next == null);
            Object takeValue2 = next.takeValue();
            setConsumerNode(next);
            return takeValue2;
        }
    }

    void setConsumerNode(Node2 node2) {
        this.consumerNode.lazySet(node2);
    }

    Node2 swapProducerNode(Node2 node2) {
        return (Node2) this.producerNode.getAndSet(node2);
    }

    /**
     * The node's own AtomicReference slot holds the next node, and the value is kept in a plain
     * field.
     */
    static final class Node2 extends AtomicReference {
        private Object value;

        Node2() {
        }

        public Object takeValue() {
            Object value2 = getValue();
            setValue(null);
            return value2;
        }

        public Object getValue() {
            return this.value;
        }

        public Node2 getNext() {
            return (Node2) get();
        }

        public void setNext(Node2 node2) {
            lazySet(node2);
        }

        public void setValue(Object obj) {
            this.value = obj;
        }

        Node2(Object obj) {
            setValue(obj);
        }
    }
}
