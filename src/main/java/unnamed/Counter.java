/*
 * Holds an int counter whose setter, getter and step methods are synchronized on the object, so
 * each update or read of the value is atomic; equality and hash code compare only the current
 * value.
 */
package unnamed;

public class Counter {
    private int value;

    public Counter(byte x) {
        // Starts at 1 whatever byte is passed, while the no-argument constructor leaves the value
        // at 0.
        value = 1;
    }

    public Counter() {}

    public final synchronized void setValue(int n) {
        value = n;
    }

    public synchronized int getValue() {
        return value;
    }

    public final synchronized int increment() {
        return ++value;
    }

    public final synchronized int decrement() {
        return --value;
    }

    @Override
    public int hashCode() {
        return value;
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof Counter && value == ((Counter) obj).value);
    }

}
