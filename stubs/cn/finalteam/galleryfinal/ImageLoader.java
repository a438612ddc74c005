/*
 * Stand-in for GalleryFinal (cn.finalteam.galleryfinal), a photo picker that no registry serves.
 */
package cn.finalteam.galleryfinal;

/**
 * The app's image loader; this stand-in shows no picker, so it loads nothing.
 */
public interface ImageLoader {
}
