/*
 * Draws text from one strip image of glyphs. Each character is found by its index in the text
 * string, which picks its x offset into the strip and its advance width. The constructor turns the
 * source into an alpha-only mask and stores those pixels in the Registry under a key. Drawing
 * recolours that mask to the Graphics colour and reuses images already built for a colour through
 * cached Registry keys. Measuring sums advances, and drawing clips each glyph to its advance cell
 * and shifts the strip so only that glyph shows.
 */
package unnamed;

import java.util.Hashtable;

final class BitmapFont extends Font {

	/**
	 * Registry key for the mask pixels; loadPixels rebuilds from the current image when the
	 * Registry no longer returns them.
	 */
	private Object pixelsKey;
	/**
	 * Maps a colour, as an Integer, to the Registry key of the glyph image made for it; trimmed
	 * once it holds more than 20 entries.
	 */
	private Hashtable cache = new Hashtable();
	/**
	 * X position of each glyph inside the strip, indexed like the characters of text.
	 */
	private int[] offsets;
	private int[] advances;
	private String text;
	/**
	 * Colour the current glyphs image is painted in; starts at 0.
	 */
	private int color;
	private int imageWidth;
	private int lineHeight;
	private Image glyphs;

	/**
	 * Returns the pixels still held under pixelsKey, or else reads them back from glyphs and
	 * stores them under a new key.
	 */
	private int[] loadPixels() {
	    int[] pixels;
        if (pixelsKey != null) {
            pixels = (int[])Registry.getInstance().get(pixelsKey);
            if (pixels != null) {
                return pixels;
            }
        }
        pixels = glyphs.toPixels();
        pixelsKey = Registry.getInstance().put(pixels);
        return pixels;
	}

	public BitmapFont(Image glyphs, int[] offsets, int[] advances, String text) {
		this.offsets = offsets;
		this.advances = advances;
		this.text = text;
		imageWidth = glyphs.getWidth();
        lineHeight = glyphs.getHeight();

		int[] pixels = new int[imageWidth * lineHeight];
        glyphs.getPixels(pixels, 0, 0, 0, imageWidth, lineHeight);

		// the red channel of the source image becomes the alpha channel
		for (int i = 0; i < pixels.length; i++) {
            // Only the red byte is kept and moved into alpha, so 0xFF804020 becomes 0x80000000:
            // alpha 0x80 over black RGB.
            pixels[i] = (pixels[i] & 0x00ff0000) << 8;
		}

		this.glyphs = Image.create(pixels, imageWidth, lineHeight);
		pixelsKey = Registry.getInstance().put(pixels);
	}

	public final int getCharWidth(char ch) {
		// Characters missing from text have zero width and are skipped when drawn; for a repeated
		// character the first occurrence wins.
		int position = text.indexOf(ch);
        if (position < 0) {
			return 0;
		}

		return advances[position];
	}

	public final int getHeight() {
		return lineHeight;
	}

	/**
	 * Ascent, descent and leading are all zero, so getHeight alone gives the line height.
	 */
	public final int getAscent() {
		return 0;
	}

	public final int getDescent() {
		return 0;
	}

	public final int getLeading() {
		return 0;
	}

	public final int getTextWidth(String text) {
		if (text == null || text.length() == 0) {
			return 0;
		}

		return getTextWidth(text, 0, text.length());
	}

	public final int getTextWidth(String text, int off, int len) {
		return getTextWidth(text.toCharArray(), off, len);
	}

	/**
	 * Sums advances for len characters from off; off + len past the array end throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public final int getTextWidth(char[] text, int off, int len) {
		int width = 0;

		for (int i = 0; i < len; i++) {
			width += getCharWidth(text[i + off]);
		}

		return width;
	}

	/**
	 * Switches glyphs to the Graphics colour when it differs: the current image is cached under
	 * its old colour, an image cached for the new colour is reused, and only if none exists is the
	 * mask recoloured into a new image.
	 */
	private void applyColor(Graphics g) {
		int newColor = g.getColor();
		if (newColor != color) {
			Object key;
			boolean cached;
			Image image;

            key = new Integer(this.color);

			if (this.cache.get(key) == null) {
                this.cache.put(key, Registry.getInstance().put(this.glyphs));
			}

            this.color = newColor;
		    image = (Image)Registry.getInstance().get(this.cache.get(new Integer(newColor)));
		    if (image != null) {
                this.glyphs = image;

				// Past 20 cached colours, one entry picked by the Hashtable's key order is
				// dropped.
				if (this.cache.size() > 20) {
                    this.cache.remove(this.cache.keys().nextElement());
				}

                cached = true;
			}
			else {
                if (this.cache.size() > 20) {
                    this.cache.remove(this.cache.keys().nextElement());
				}

                cached = false;
			}

            if (!cached) {
				// Only RGB bits are kept so each pixel's own alpha survives; colour 0x00FF0000 on
				// a pixel with alpha 0x80 gives 0x80FF0000.
				color = newColor & 0x00ffffff;
                int[] pixels = this.loadPixels();

				for (int i = 0, count = pixels.length; i < count; i++) {
					pixels[i] = color | (pixels[i] & 0xff000000);
				}

                glyphs = Image.create(pixels, imageWidth, lineHeight);
			}
		}
	}

	public final void brighten(byte factor) {
		int[] pixels = this.loadPixels();
        for (int i = 0, l = pixels.length; i < l; i++) {
			// Alpha rises by 30 and is capped at 255, so 100 becomes 130 and 240 becomes 255;
			// fully transparent pixels stay as they are.
			int alpha = pixels[i] >>> 24;
			if (alpha != 0) {
                alpha = Math.min(alpha + 30, 255) << 24 & 0xff000000;
                pixels[i] = alpha | color;
			}
		}
	}

	final void drawChars(Graphics g, char[] src, int off, int len, int x, int y) {
		// When any character in the range needs a transform, the whole range is swapped for the
		// transformed string before drawing.
		if (Registry.getInstance().isTransformEnabled()) {
			for (int i = 0; i < len; i++) {
				if (Registry.getInstance().needsTransform(src[off + i])) {
                    String transformed = Registry.getInstance().transform(new String(src, off, len));
                    src = transformed.toCharArray();
					len = transformed.length();
					off = 0;
                    break;
				}
			}
		}

		this.applyColor(g);
		int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        int originX = x;

        // Nothing is drawn unless the line's span from y to y + lineHeight touches the clip
        // vertically.
        if (clipY <= y + this.lineHeight && clipY + clipHeight >= y) {
            for (int i = 0; i < len; ++i) {
                char inChar = src[off + i];
                int pos = this.text.indexOf(inChar);
                if (pos < 0) {
                    continue;
                }

                // Narrows the clip to this glyph's cell so the rest of the strip stays hidden; the
                // clip is reset after each character because clipRect can only shrink it.
                g.clipRect(originX, y, this.advances[pos], this.lineHeight);
                if (g.getClipWidth() > 0 && g.getClipHeight() > 0) {
                    // Shifting left by the offset puts the glyph's column at originX; offset 40 at
                    // x 10 draws the strip from x -30.
                    g.drawImage(this.glyphs, originX - this.offsets[pos], y);
                }

                originX += this.advances[pos];
                g.setClip(clipX, clipY, clipWidth, clipHeight);
            }
        }
     }

      /**
       * Fonts of the same class match on text and offset entries; advances, colour and image are
       * not compared.
       */
      public final boolean equals(Object o) {
         if(o == this) {
            return true;
         } else if(o != null && o.getClass() == this.getClass()) {
            BitmapFont other = (BitmapFont)o;
            if(this.text.equals(other.text)) {
               for(int i = 0; i < this.offsets.length; ++i) {
                  if(this.offsets[i] != other.offsets[i]) {
                     return false;
                  }
               }

               return true;
            }
         }

         return false;
      }
}
