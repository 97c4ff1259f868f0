/*
 * Axis-aligned rectangle made of a top-left position and a Size, with containment and overlap
 * tests.
 */
package unnamed;

public final class Box {

    private int posX;
    private int posY;
    private Size size;

    public Box() {
        this.size = new Size();
	}

    /**
     * Keeps the given Size reference rather than copying it.
     */
    public Box(int x, int y, Size size) {
        this.posX = x;
        this.posY = y;
        this.size = size;
    }

    public Box(int x, int y, int width, int height) {
        this.posX = x;
        this.posY = y;
        this.size = new Size(width, height);
    }

    /**
     * Builds a new Size from the original's dimensions, so the two boxes do not share one Size.
     */
    public Box(Box original) {
        this(original.posX, original.posY, original.size.getWidth(), original.size.getHeight());
    }

	public final Size getSize() {
		return size;
	}

    public final int getX() {
        return posX;
    }

    public final int getY() {
        return posY;
    }
    public final String toString() {
		return "x = " + posX + " y = " + posY + " size = " + size;
	}

    public final void setX(int x) {
        this.posX = x;
    }

    public final void setY(int y) {
        this.posY = y;
    }

    /**
     * Inclusive on every edge, so a rectangle equal to the box counts as contained.
     */
    public final boolean containsRect(int x, int y, int width, int height) {
		return ((posX <= x && posY <= y && (posX + size.getWidth()) >= (x + width)) && (posY + size.getHeight()) >= (y + height));
	}

    public final boolean containsPoint(int x, int y) {
		return (posX <= x && posY <= y && (posX + size.getWidth()) >= x && (posY + size.getHeight()) >= y);
	}

    public final boolean intersects(int x, int y, int width, int height) {
		int limitX = size.getWidth();
        int limitY = size.getHeight();
        return intersects(this.posX, this.posY, limitX, limitY, x, y, width, height);
	}

    /**
     * False when any width or height is zero or negative; otherwise the rectangles overlap unless
     * one lies wholly left of or above the other, and touching edges count as apart: limit
     * 0,0,10,10 against object 10,0,5,5 gives false.
     */
    public static boolean intersects(int limitX, int limitY, int limitW, int limitH, int objX, int objY, int objW, int objH) {
		if (objW > 0 && objH > 0 && limitW > 0 && limitH > 0) {
			int objRight, objBottom, limitRight, limitBottom;

			if ((objRight = objW + objX) >= objX && objRight <= limitX
			 || (objBottom = objH + objY) >= objY && objBottom <= limitY
			 || (limitRight = limitW + limitX) >= limitX && limitRight <= objX
			 || (limitBottom = limitH + limitY) >= limitY && limitBottom <= objY) {
				return false;
			}
			else {
				return true;
			}
		}
		else {
			return false;
		}
	}
}
