/*
 * Holds a TypefaceSink target as a TypefaceCallbackImpl.FontOwner and adds no behaviour of its
 * own.
 */
package unnamed;

public final class ListenerWrapper implements TypefaceCallbackImpl.FontOwner {
   public final TypefaceSink target;

   public ListenerWrapper(TypefaceSink target) {
      super();
      this.target = target;
   }
}
