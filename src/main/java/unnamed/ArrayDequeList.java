/*
 * Removes elements by index from a circular-array deque whose storage, head, count and index
 * helpers live in ArrayDequeImpl. Both methods cast this to ArrayDequeImpl, so only that subclass
 * works. After the index is checked, the last and first positions are popped in place. Any other
 * position is closed by shifting the shorter side of the ring one slot, clearing the freed slot
 * and decrementing count.
 */
package unnamed;

import static kotlin.collections.ArraysKt.copyInto;

import java.util.AbstractList;

import java.util.NoSuchElementException;

public abstract class ArrayDequeList<E> extends AbstractList<E> {
    @Override
    public final E remove(int index) {
        ArrayDequeImpl arrayDequeImpl = (ArrayDequeImpl) this;
        int size = arrayDequeImpl.count;
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("index: " + index + ", size: " + size);
        }
        // The last position is checked before index 0, so a one-element list is emptied here
        // without moving head.
        if (index == arrayDequeImpl.size() - 1) {
            if (arrayDequeImpl.isEmpty()) {
                throw new NoSuchElementException("ArrayDeque is empty.");
            }
            int head = arrayDequeImpl.head;
            int tail = arrayDequeImpl.wrapIndex(arrayDequeImpl.size() - 1 + head);
            Object[] items = arrayDequeImpl.elements;
            Object e = items[tail];
            items[tail] = null;
            arrayDequeImpl.count--;
            return (E) e;
        }
        if (index == 0) {
            if (arrayDequeImpl.isEmpty()) {
                throw new NoSuchElementException("ArrayDeque is empty.");
            }
            Object[] items2 = arrayDequeImpl.elements;
            int head2 = arrayDequeImpl.head;
            Object e2 = items2[head2];
            items2[head2] = null;
            arrayDequeImpl.head = arrayDequeImpl.nextIndex(head2);
            arrayDequeImpl.count--;
            return (E) e2;
        }
        int internalIndex = arrayDequeImpl.wrapIndex(arrayDequeImpl.head + index);
        Object[] items3 = arrayDequeImpl.elements;
        Object e3 = items3[internalIndex];
        // Shift whichever side of the removed slot is shorter.
        if (index < (arrayDequeImpl.count >> 1)) {
            // Front side: elements move toward the gap and head advances. Example: with capacity
            // 8, head 6 and count 5 (slots 6,7,0,1,2), removing index 1 hits slot 7. Since 1 < 5
            // >> 1 = 2, slot 6 is copied to 7, slot 6 is cleared and head becomes 7.
            int head3 = arrayDequeImpl.head;
            if (internalIndex >= head3) {
                copyInto(items3, items3, head3 + 1, head3, internalIndex);
            } else {
                // Wrapped front side: shift slots from 0 up by one, carry the last array slot into
                // slot 0, then shift from head up to the array end.
                copyInto(items3, items3, 1, 0, internalIndex);
                Object[] items4 = arrayDequeImpl.elements;
                items4[0] = items4[items4.length - 1];
                int head4 = arrayDequeImpl.head;
                copyInto(items4, items4, head4 + 1, head4, items4.length - 1);
            }
            Object[] items5 = arrayDequeImpl.elements;
            int end = arrayDequeImpl.head;
            items5[end] = null;
            arrayDequeImpl.head = arrayDequeImpl.nextIndex(end);
        } else {
            // Back side: elements move toward the gap and head stays. In the same layout, index 3
            // hits slot 1 with the tail at slot 2, so slot 2 is copied to 1 and then cleared.
            int head5 = arrayDequeImpl.head;
            int tail2 = arrayDequeImpl.wrapIndex((arrayDequeImpl.size() - 1) + head5);
            Object[] items6 = arrayDequeImpl.elements;
            int next = internalIndex + 1;
            if (internalIndex <= tail2) {
                copyInto(items6, items6, internalIndex, next, tail2 + 1);
            } else {
                copyInto(items6, items6, internalIndex, next, items6.length);
                Object[] items7 = arrayDequeImpl.elements;
                items7[items7.length - 1] = items7[0];
                copyInto(items7, items7, 0, 1, tail2 + 1);
            }
            arrayDequeImpl.elements[tail2] = null;
        }
        arrayDequeImpl.count--;
        return (E) e3;
    }

    @Override
    public final int size() {
        return ((ArrayDequeImpl) this).count;
    }
}
