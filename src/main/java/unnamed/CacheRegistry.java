/*
 * Maps memory-cache keys to the ImageSpec loaded for each of them, in one static map whose methods
 * are synchronized so that load threads and the UI thread can both register and forget keys.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Which remote image each memory-cache key holds. Putting null forgets the key.
 */
final class CacheRegistry {

	private static final Map<String, ImageSpec<?>> specs = new HashMap<String, ImageSpec<?>>();

	private CacheRegistry() {
	}

	static synchronized void put(String cacheKey, ImageSpec<?> spec) {
		if (spec == null) {
			specs.remove(cacheKey);
		} else {
			specs.put(cacheKey, spec);
		}
	}
}
