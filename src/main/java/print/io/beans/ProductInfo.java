/*
 * Holds a description entry from the API and counts the entries of one content type.
 */
package print.io.beans;

import java.util.List;

/**
 * One entry of a product's description: a Text paragraph or a List of bullet points.
 */
public class ProductInfo {

	private String contentType;
	private String key;
	private String[] content;

	public String getContentType() {
		return contentType;
	}

	public String getKey() {
		return key;
	}

	public String[] getContent() {
		return content;
	}

	public static int countWhereContentType(List<ProductInfo> infos, String contentType) {
		int count = 0;
		for (ProductInfo info : infos) {
			// The call is made on the argument, so contentType must not be null; an entry with no
			// type never counts, and "text" matches "Text".
			if (contentType.equalsIgnoreCase(info.contentType)) {
				count++;
			}
		}
		return count;
	}
}
