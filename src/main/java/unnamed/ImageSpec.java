/*
 * Records one image's source and requested dimensions for CacheRegistry, which keys it by source
 * and width.
 */
package unnamed;

/**
 * Which image a load asks for: its source (a URL or a path) and the size wanted.
 */
class ImageSpec<T> {

	final T source;
	final int width;
	final int height;

	ImageSpec(T source, int width, int height) {
		this.source = source;
		this.width = width;
		this.height = height;
	}
}
