/*
 * Represents an album that also carries its own album id, built from the id alone or with its
 * title, thumbnail URL and photo count set on the inherited fields.
 */
package unnamed;

import print.io.photosource.defaultgenericimpl.items.Album;

class AlbumItem extends Album{

    private String albumId;

    public AlbumItem(String albumId){
    	super();
    	this.albumId=albumId;
    }
    
    public AlbumItem(String albumId,String title,String thumbnailUrl,int photosCount){
    	super();
    	this.albumId=albumId;
    	this.title=title;
    	this.thumbnailUrl=thumbnailUrl;
    	this.photosCount=photosCount;
    }

    public String getAlbumId() {
        return albumId;
    }

}
