/*
 * Carries the raw space data, which the Space constructor reads through package access.
 */
package print.io.beans.producttemplate;

import java.util.List;

/**
 * A template space as the API sends it: its size and the image areas on it, in the same units.
 */
public class SpaceResponse {

	float width;
	float height;
	List<float[]> areas;
}
