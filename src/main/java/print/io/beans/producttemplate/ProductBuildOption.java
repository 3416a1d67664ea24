/*
 * Holds one build option of a template as its list of spaces from the API.
 */
package print.io.beans.producttemplate;

import java.util.List;

public class ProductBuildOption {

	private List<SpaceResponse> spaceResponses;

	public List<SpaceResponse> getSpaceResponses() {
		return spaceResponses;
	}
}
