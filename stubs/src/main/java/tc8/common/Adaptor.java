// Stand-in for the maker's utility library: maps one object to another.
package tc8.common;

public abstract class Adaptor<S, T> {
	public abstract T adapt(S src);
}
