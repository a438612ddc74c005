/*
 * Stand-in for GalleryFinal (cn.finalteam.galleryfinal), a photo picker that no registry serves.
 */
package cn.finalteam.galleryfinal;

public class FunctionConfig {

    public static class Builder {

        public FunctionConfig build() {
            return new FunctionConfig();
        }
    }
}
