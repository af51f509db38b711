/*
 * Stand-in for the app runtime's LayoutBuilder, which no registry serves. It holds only what the
 * designer scripts call: the scale rate, and for each view its left, top, width and height, so
 * that a script reads back what it wrote. It draws nothing.
 */
package anywheresoftware.b4a.keywords;

public class LayoutBuilder {

    private static double scaleRate;

    public static void setScaleRate(final double rate) {
        scaleRate = rate;
    }

    public static class ViewWrapperAndAnchor {
        public final ViewWrapper vw = new ViewWrapper();
    }

    public static class ViewWrapper {
        private int left;
        private int top;
        private int width;
        private int height;

        public int getLeft() {
            return left;
        }

        public void setLeft(final int left) {
            this.left = left;
        }

        public int getTop() {
            return top;
        }

        public void setTop(final int top) {
            this.top = top;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(final int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(final int height) {
            this.height = height;
        }
    }
}
