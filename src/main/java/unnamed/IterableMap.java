/*
 * Keeps entries in a doubly linked list in order of addition, with next links pointing toward
 * newer entries, and tracks their number in count. Iterators are registered in a weak map so that
 * remove can tell each live one to step past the node being unlinked. The ascending and descending
 * iterators stop at the node that was newest or eldest when they were made. The iterator with
 * additions follows live links, so it also sees entries added later.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.annotation.RestrictTo;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Insertion-ordered map backed by a linked list. Iterators created by this map are notified
 * of removals, so they stay usable while entries are removed.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class IterableMap<K, V> implements Iterable<Map.Entry<K, V>> {

    // most recently added entry
    private Node<K, V> head;
    // first added entry
    private Node<K, V> tail;
    /**
     * Weak keys let iterators that callers no longer hold be garbage collected without being
     * removed explicitly.
     */
    private WeakHashMap<SupportRemove<K, V>, Boolean> iterators = new WeakHashMap<>();
    private int count = 0;

    protected Node<K, V> get(K k) {
        // Walks from eldest to newest, so lookup cost grows with size. Stored keys are non-null
        // and are compared with equals.
        for (Node<K, V> currentNode = tail; currentNode != null; currentNode = currentNode.next) {
            if (currentNode.key.equals(k)) {
                return currentNode;
            }
        }
        return null;
    }

    /**
     * Returns an iterator, that can iterate in ascending order of addition
     */
    @Override
    @NonNull
    public Iterator<Map.Entry<K, V>> iterator() {
        AscendingIterator<K, V> iterator = new AscendingIterator<>(tail, head);
        iterators.put(iterator, false);
        return iterator;
    }

    /**
     * Returns an iterator, which can iterate in descending order of addition.
     */
    public Iterator<Map.Entry<K, V>> descendingIterator() {
        DescendingIterator<K, V> iterator = new DescendingIterator<>(head, tail);
        iterators.put(iterator, false);
        return iterator;
    }

    /**
     * @return the entry that was added last
     */
    public Map.Entry<K, V> newest() {
        return head;
    }

    /**
     * @return the entry that was added earliest
     */
    public Map.Entry<K, V> eldest() {
        return tail;
    }

    protected Node<K, V> put(@NonNull K key, @NonNull V v) {
        Node<K, V> newNode = new Node<>(key, v);
        count++;
        // On an empty list, the new node becomes both the eldest and the newest entry.
        if (head == null) {
            tail = newNode;
            head = tail;
            return newNode;
        }

        // put does not check for an existing key; putIfAbsent is the path that keeps keys unique.
        head.next = newNode;
        newNode.previous = head;
        head = newNode;
        return newNode;
    }

    public V putIfAbsent(@NonNull K key, @NonNull V v) {
        Node<K, V> current = get(key);
        if (current != null) {
            return current.value;
        }
        put(key, v);
        return null;
    }

    public V remove(@NonNull K key) {
        Node<K, V> toRemove = get(key);
        if (toRemove == null) {
            return null;
        }
        count--;
        // Iterators are told before unlinking, because supportRemove steps using this node's
        // previous and next links, which are cleared below.
        if (!iterators.isEmpty()) {
            for (SupportRemove<K, V> iter : iterators.keySet()) {
                iter.supportRemove(toRemove);
            }
        }

        // Example with A, B and C added in that order: removing B sets A.next to C and C.previous
        // to A. Removing A instead moves tail to B.
        Node<K, V> previous = toRemove.previous;
        if (previous != null) {
            previous.next = toRemove.next;
        } else {
            tail = toRemove.next;
        }

        Node<K, V> next = toRemove.next;
        if (next != null) {
            next.previous = previous;
        } else {
            head = previous;
        }
        toRemove.next = null;
        toRemove.previous = null;
        return toRemove.value;
    }

    public int size() {
        return count;
    }

    interface SupportRemove<K, V> {
        void supportRemove(@NonNull Node<K, V> entry);
    }

    static class AscendingIterator<K, V> extends BaseIterator<K, V> {

        AscendingIterator(Node<K, V> start, Node<K, V> expectedEnd) {
            super(start, expectedEnd);
        }

        @Override
        Node<K, V> forward(Node<K, V> entry) {
            return entry.next;
        }

        @Override
        Node<K, V> backward(Node<K, V> entry) {
            return entry.previous;
        }
    }

    private static class DescendingIterator<K, V> extends BaseIterator<K, V> {

        DescendingIterator(Node<K, V> start, Node<K, V> expectedEnd) {
            super(start, expectedEnd);
        }

        @Override
        Node<K, V> forward(Node<K, V> entry) {
            return entry.previous;
        }

        @Override
        Node<K, V> backward(Node<K, V> entry) {
            return entry.next;
        }
    }

    private abstract static class BaseIterator<K, V> implements Iterator<Map.Entry<K, V>>,
            SupportRemove<K, V> {

        Node<K, V> start;
        Node<K, V> end;

        BaseIterator(Node<K, V> start, Node<K, V> expectedEnd) {
            this.end = expectedEnd;
            this.start = start;
        }

        @Override
        public void supportRemove(@NonNull Node<K, V> entry) {
            // When the iterator's only remaining node is removed, both bounds become null and
            // hasNext turns false; the checks below then no longer match.
            if (end == entry && entry == start) {
                start = null;
                end = null;
            }
            // A removed end moves one step back toward start. For example, an ascending iterator
            // over A to C ends at B once C is removed.
            if (end == entry) {
                end = backward(end);
            }
            // A removed start advances to the following node, or to null if it was also the end.
            if (start == entry) {
                start = nextNode();
            }
        }

        private Node<K, V> nextNode() {
            // Iteration stops on reaching end, so entries added after the iterator was made are
            // not visited.
            if (start == end || end == null) {
                return null;
            }
            return forward(start);
        }

        @Override
        public boolean hasNext() {
            return start != null;
        }

        @Override
        public Map.Entry<K, V> next() {
            Node<K, V> result = start;
            start = nextNode();
            return result;
        }

        abstract Node<K, V> forward(Node<K, V> entry);

        abstract Node<K, V> backward(Node<K, V> entry);
    }

    static class Node<K, V> implements Map.Entry<K, V> {
        @NonNull
        final K key;
        @NonNull
        final V value;
        Node<K, V> next;
        Node<K, V> previous;

        Node(@NonNull K key, @NonNull V value) {
            this.key = key;
            this.value = value;
        }

        @NonNull
        @Override
        public K getKey() {
            return key;
        }

        @NonNull
        @Override
        public V getValue() {
            return value;
        }

        /**
         * Values are final, so entries cannot be changed through iteration.
         */
        @Override
        public V setValue(V value) {
            throw new UnsupportedOperationException("An entry modification is not supported");
        }

        @Override
        public String toString() {
            return key + "=" + value;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof Node)) {
                return false;
            }
            Node entry = (Node) obj;

            return key.equals(entry.key) && value.equals(entry.value);
        }

        @Override
        public int hashCode() {
            return key.hashCode() ^ value.hashCode();
        }
    }

    private class IteratorWithAdditions implements Iterator<Map.Entry<K, V>>, SupportRemove<K, V> {

        private Node<K, V> cursor;
        private boolean beforeStart = true;

        @Override
        public void supportRemove(@NonNull Node<K, V> entry) {
            // Moving the cursor back to the previous node lets the next call continue with the
            // node after the removed one. If nothing is left before it, iteration restarts from
            // tail.
            if (entry == cursor) {
                cursor = cursor.previous;
                beforeStart = cursor == null;
            }
        }

        @Override
        public boolean hasNext() {
            if (beforeStart) {
                return tail != null;
            }
            // Reads live links, so an entry added after the cursor's node is still reported.
            return cursor != null && cursor.next != null;
        }

        @Override
        public Map.Entry<K, V> next() {
            if (beforeStart) {
                beforeStart = false;
                cursor = tail;
            } else {
                cursor = cursor != null ? cursor.next : null;
            }
            return cursor;
        }
    }

    public IteratorWithAdditions iteratorWithAdditions() {
        IteratorWithAdditions iterator = new IteratorWithAdditions();
        iterators.put(iterator, false);
        return iterator;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        // Produces text such as [a=1, b=2] in order of addition. Each call registers a fresh
        // iterator.
        Iterator<Map.Entry<K, V>> iterator = iterator();
        while (iterator.hasNext()) {
            builder.append(iterator.next().toString());
            if (iterator.hasNext()) {
                builder.append(", ");
            }
        }
        builder.append("]");
        return builder.toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof IterableMap)) {
            return false;
        }
        IterableMap map = (IterableMap) obj;
        if (size() != map.size()) {
            return false;
        }
        Iterator<Map.Entry<K, V>> iterator1 = iterator();
        Iterator iterator2 = map.iterator();
        // Entries are compared pairwise in insertion order, so two maps holding the same entries
        // added in a different order are not equal.
        while (iterator1.hasNext() && iterator2.hasNext()) {
            Map.Entry<K, V> next1 = iterator1.next();
            Object next2 = iterator2.next();
            if ((next1 == null && next2 != null) || (next1 != null && !next1.equals(next2))) {
                return false;
            }
        }
        return !iterator1.hasNext() && !iterator2.hasNext();
    }

    @Override
    public int hashCode() {
        // Sums the entry hashes, so any two maps that are equal under equals give the same value.
        int h = 0;
        Iterator<Map.Entry<K, V>> iterator = iterator();
        while (iterator.hasNext()) {
            h += iterator.next().hashCode();
        }
        return h;
    }
}
