/*
 * Stand-in for GalleryFinal (cn.finalteam.galleryfinal), a photo picker that no registry serves.
 */
package cn.finalteam.galleryfinal;

public abstract class PauseOnScrollListener {

    /**
     * The stand-in shows no image list, so there is no scrolling to pause.
     */
    public PauseOnScrollListener(boolean pauseOnScroll, boolean pauseOnFling) {
    }
}
