/*
 * A single public field, null until assigned, with no accessors or synchronization.
 */
package unnamed;

/**
 * Holds a value that inner classes can set and read.
 */
public class Ref<T> {
	public T value;
}
