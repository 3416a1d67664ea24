/*
 * Holds an album's title, thumbnail URL and photo count for subclasses.
 */
package print.io.photosource.defaultgenericimpl.items;

/**
 * An album of a photo source.
 */
public class Album {

	protected String title;
	protected String thumbnailUrl;
	protected int photosCount;

}
