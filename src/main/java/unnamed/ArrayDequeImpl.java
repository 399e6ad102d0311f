package unnamed;

/** Ring buffer behind ArrayDequeList: elements from head, count of them, wrapping at the end. */
public abstract class ArrayDequeImpl<E> extends ArrayDequeList<E> {
    public int head;
    public Object[] elements;
    public int count;

    public final int wrapIndex(int index) {
        return index >= this.elements.length ? index - this.elements.length : index;
    }

    public final int nextIndex(int index) {
        return index == this.elements.length - 1 ? 0 : index + 1;
    }
}
