package unnamed;

/** The font type: BitmapFont draws one from a glyph image. */
public abstract class Font {
}
