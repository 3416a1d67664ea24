package print.io.photosource;

/**
 * A place photos come from; a remote image load may name the one it serves.
 */
public interface PhotoSource {
}
