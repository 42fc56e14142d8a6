package unnamed;

/** The first size slots of elements, in order. */
public class ArrayHolder {
   public Object[] elements = new Object[0];
   public int size;

   /** Removes the element at index; the ones after it move down by one. */
   public final Object removeAt(int index) {
      Object element = this.elements[index];
      System.arraycopy(this.elements, index + 1, this.elements, index, this.size - index - 1);
      this.size--;
      this.elements[this.size] = null;
      return element;
   }
}
