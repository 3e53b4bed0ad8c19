/**
 * Axis-aligned box given by its top-left corner and size. setBounds replaces all four values, and
 * setPosition moves the box but keeps its size. intersects takes the larger left and top and the
 * smaller right and bottom edges. It reports overlap only when both spans are positive, so boxes
 * that merely touch at an edge don't count, and a null box never intersects.
 */
public final class Rect {

        public int left = 0;
        public int top = 0;
        public int width = 0;
        public int height = 0;

        public Rect(int x, int y, int w, int h) {
                left = x;
                top = y;
                width = w;
                height = h;
        }

        public final void setBounds(int x, int y, int w, int h) {
                left = x;
                top = y;
                width = w;
                height = h;
        }

        public static final boolean intersects(Rect rect1, Rect rect2) {
                if (rect1 == null || rect2 == null) {
                        return false;
                }

                int left = rect1.left > rect2.left ? rect1.left : rect2.left;
                int right = rect1.left + rect1.width < rect2.left + rect2.width
                        ? rect1.left + rect1.width : rect2.left + rect2.width;
                int top = rect1.top > rect2.top ? rect1.top : rect2.top;
                int bottom = rect1.top + rect1.height < rect2.top + rect2.height
                        ? rect1.top + rect1.height : rect2.top + rect2.height;

                return right > left && bottom > top;
        }

        public final void setPosition(int x, int y) {
                left = x;
                top = y;
        }
}
