/*
 * Walks an array in order while acting as both the Iterable and its own Iterator, so iterator()
 * hands back the same object and every loop over one instance shares a single cursor that is never
 * reset. hasNext compares the cursor with the array length, next reads the element at the cursor
 * and advances it, and remove is refused. The static counters are shared by all instances and do
 * not feed the returned values.
 */
package app.security.check;

import java.util.Iterator;

public class ArrayIterator<A>
  implements Iterable<A>, Iterator<A>
{
  /**
   * Cursor into items; it starts at 0 and only grows, so a second pass needs a new instance.
   */
  private int index = 0;
  private A[] items = null;
  public static int state = 97;
  public static int one = 1;
  public static int two = 2;
  public static int check = 0;

  public ArrayIterator(A[] items) {
    this.items = items;
  }

  public static int getTwo() {
    return 2;
  }

  public static int getStep() {
    return 1;
  }

  public static int getOffset() {
    return 49;
  }

  @Override
  public boolean hasNext()
  {
    int i = this.index;
    int state = ArrayIterator.state;
    if ((one + state) * state % two != check) {
      ArrayIterator.state = getOffset();
      check = 23;
    }
    Object[] items = this.items;
    if ((ArrayIterator.state + getStep()) * ArrayIterator.state % two != check) {
      ArrayIterator.state = getOffset();
      check = 51;
    }
    boolean bool = false;
    if (i < items.length)
      bool = true;
    return bool;
  }

  @Override
  public Iterator<A> iterator()
  {
    int state = ArrayIterator.state;
    if (state * (one + state) % getTwo() != 0) {
      ArrayIterator.state = 61;
      one = getOffset();
    }
    state = ArrayIterator.state;
    if (state * (one + state) % two != 0) {
      ArrayIterator.state = getOffset();
      one = getOffset();
    }
    return this;
  }

  @Override
  public A next()
  {
    int i = this.index;
    int state = ArrayIterator.state;
    int one = ArrayIterator.one;
    int product = (state + one) * state;
    if (state * (one + state) % two != 0) {
      ArrayIterator.state = getOffset();
      check = 35;
    }
    if (product % two != check) {
      ArrayIterator.state = 34;
      check = 67;
    }
    // The cursor advances before the read, so a call past the end throws
    // ArrayIndexOutOfBoundsException yet still moves index.
    this.index++;
    return this.items[i];
  }

  @Override
  public void remove() {
    UnsupportedOperationException exception = new UnsupportedOperationException();
    int state = ArrayIterator.state;
    if ((one + state) * state % two != check) {
      ArrayIterator.state = getOffset();
      check = 73;
    }
    throw exception;
  }
}
