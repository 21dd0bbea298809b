/*
 * Lays out a small markup string into lines of positioned text and image cells that fit a given
 * width, then paints them. parse splits the text into tokens: paragraph tags, nested font tags,
 * image tags and plain runs. Plain runs wrap character by character. Each finished line goes
 * through layoutLine, which applies alignment and appends the line to the firstLine to lastLine
 * chain. getLineBreaks, the paint methods and getHeight all walk or read that chain afterwards.
 * The scanner cursor and current token are static, so they are shared by every instance while
 * parse runs.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class RichText {
	/**
	 * Argument order is outline, color, outline color, text offset, font, as in the copy made for
	 * each font tag; both colors are 0xFFFFFF white and no outline bits are set.
	 */
	public static final FontBox defaultStyle = new FontBox(0, 16777215, 16777215, 0, Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
	private static Slot defaultParagraph;
	private CellList firstLine;
	private CellList lastLine;
	private FontBox style;
	private Slot paragraph;
	private Renderer imageSource;
	private int height;
	private static String token;
	private static int tokenStart;

	public RichText(String text, int width) {
		this(text, width, defaultStyle, null);
	}

	private RichText(String text, int width, FontBox style) {
		this(text, width, style, null);
	}

	public RichText(String text, int width, FontBox style, Renderer imageSource) {
		this.style = style;
		this.imageSource = imageSource;
		this.paragraph = defaultParagraph;
		this.lastLine = null;
		this.firstLine = null;
		this.parse(text, width);
	}

	/**
	 * Returns the index of the first line on each page, always starting with 0; a page ends before
	 * the first line whose bottom lies more than pageHeight below the current page top. With
	 * pageHeight 100 and lines of height 40 at tops 0, 40 and 80, the third line's bottom is 120,
	 * so the result is {0, 2} and the next page top is 80. At most 256 page starts fit in the
	 * scratch array.
	 */
	public final int[] getLineBreaks(int pageHeight) {
		int[] starts = new int[256];
		int count = 1;
		starts[0] = 0;
		short pageTop = 0;
		CellList line = this.firstLine;

		for(int index = 0; line != null; index++) {
			Disposer.assertTrue(line.maxHeight <= pageHeight);
			if(line.top + line.maxHeight - pageTop > pageHeight) {
				starts[count++] = index;
				pageTop = line.top;
			}

			line = line.nextRow;
		}
		int[] breaks = new int[count];

		for(int i = 0; i < count; i++) {
			breaks[i] = starts[i];
		}

		return breaks;
	}

	public final void paint(Graphics g, int fromLine, int x, int y) {
		this.paintLines(g, fromLine, Integer.MAX_VALUE, x, y);
	}

	/**
	 * Draws lines from fromLine inclusive up to toLine exclusive, shifting them up by the top of
	 * line fromLine so that it lands at y.
	 */
	public final void paintLines(Graphics g, int fromLine, int toLine, int x, int y) {
		short offsetY = 0;
		int index = 0;
		CellList line = this.firstLine;

		while(line != null) {
			if(index >= fromLine) {
				if(index >= toLine) {
					return;
				}

				if(index == fromLine) {
					offsetY = line.top;
				}

				Cell2 piece = line.head;

				while(piece != null) {
					if(piece.isGrid) {
						this.imageSource.paint(g, piece.gridX, piece.gridY, x + piece.posX, y + piece.posY - offsetY);
					} else {
						NodeUnlinker.drawOutlinedText(g, piece.text, piece.font, x + piece.posX, y + piece.posY - offsetY);
					}

					piece = piece.next;
				}
			}

			line = line.nextRow;
			++index;
		}

	}

	public final void paintScrolled(Graphics g, int fromLine, int x, int y, int maxHeight) {
		int usedHeight = 0;
		int index = 0;

		for(CellList line = this.firstLine; line != null; line = line.nextRow) {
			// Lines before fromLine are skipped, and y moves up by their height.
			if(index++ < fromLine) {
				y -= line.maxHeight;
			} else {
				// A line that brings the running total exactly to maxHeight is still drawn; with
				// maxHeight 30 and lines of height 12, two lines are drawn and the third, reaching
				// 36, stops painting.
				if((usedHeight += line.maxHeight) > maxHeight) {
					return;
				}

				Cell2 piece = line.head;

				while(piece != null) {
					if(piece.isGrid) {
						this.imageSource.paint(g, piece.gridX, piece.gridY, x + piece.posX, y + piece.posY);
					} else {
						NodeUnlinker.drawOutlinedText(g, piece.text, piece.font, x + piece.posX, y + piece.posY);
					}

					piece = piece.next;
				}
			}
		}
	}

	private void parse(String text, int width) {
		this.lastLine = null;
		this.firstLine = null;
		CellList line = new CellList(this);
		// Font stack: fonts[0] is the base style, depth counts live entries, each font tag pushes
		// a modified copy of the top and each closing font tag pops it; nesting is limited to 10
		// entries.
		FontBox[] fonts = new FontBox[10];
		int depth = 0;
		int x = 0;
		int y = 0;
		line.top = 0;
		++depth;
		fonts[0] = this.style;
		Slot paragraph = this.paragraph;
		// The static cursor must restart at 0 because it may still point past the text of an
		// earlier parse.
		tokenStart = 0;
		// true until the first line of the current paragraph is laid out
		boolean paragraphStart = true;

		while(true) {
			// split off the next token: a whole <...> tag or a run of plain text
			boolean found;
			// state 0 means reading plain text and state 1 means inside a tag that began at
			// tokenStart; 60 and 62 are the characters < and >.
			int state = 0;
			scan: {
				if(tokenStart == text.length()) {
					found = false;
				} else {
					for(int pos = tokenStart; pos < text.length(); ++pos) {
						switch(state) {
						case 0:
							if(text.charAt(pos) == 60) {
								if(tokenStart == pos) {
									state = 1;
									break;
								}

								token = text.substring(tokenStart, pos);
								tokenStart = pos;
								found = true;
								break scan;
							}
							break;
						case 1:
							if(text.charAt(pos) == 62) {
								token = text.substring(tokenStart, pos + 1);
								tokenStart = pos + 1;
								found = true;
								break scan;
							}
							break;
						default:
							break;
						}
					}

					// With no closing character ahead, the rest of the text becomes one token,
					// unclosed tag included.
					token = text.substring(tokenStart);
					tokenStart = text.length();
					found = true;
				}
			}

			if(!found) {
				break;
			}

			// A closing paragraph tag does not match here, since its second character is a slash.
			if(token.startsWith("<p")) {
				Slot base = this.paragraph;
				// Each <p> starts from the object's default paragraph, not the previous one.
				// gapbefore, gapinside and gapafter go into gapBefore, gapInside and gapAfter.
				paragraph = new Slot(base.gapBefore, base.gapInside, base.gapAfter, base.alignX, base.alignY);
				String value;
				if((value = attribute(token, "xalign")) != null) {
					if(value.equals("left")) {
						paragraph.alignX = 0;
					} else if(value.equals("center")) {
						paragraph.alignX = 1;
					} else if(value.equals("right")) {
						paragraph.alignX = 2;
					}
				}

				if((value = attribute(token, "yalign")) != null) {
					if(value.equals("top")) {
						paragraph.alignY = 0;
					} else if(value.equals("center")) {
						paragraph.alignY = 1;
					} else if(value.equals("bottom")) {
						paragraph.alignY = 2;
					}
				}

				if((value = attribute(token, "gapbefore")) != null) {
					paragraph.gapBefore = Integer.parseInt(value);
				}

				if((value = attribute(token, "gapinside")) != null) {
					paragraph.gapInside = Integer.parseInt(value);
				}

				if((value = attribute(token, "gapafter")) != null) {
					paragraph.gapAfter = Integer.parseInt(value);
				}

				// Setting paragraphStart means the paragraph's first line gets no gapInside above
				// it.
				paragraphStart = true;
				x = 0;
				y += paragraph.gapBefore;
			} else if(token.startsWith("<f")) {
				FontBox parent = fonts[depth - 1];
				FontBox font = fonts[depth] = new FontBox(parent.outline, parent.color, parent.outlineColor, parent.textOffset, parent.font);
				++depth;
				String value;
				if((value = attribute(token, "style")) != null) {
					int outline;
					// Each shade style sets one direction bit; surround4 is 2 + 8 + 32 + 128 =
					// 170, the north, east, south and west bits, and surround8 sets all eight; any
					// unknown style gives 0.
					if(!value.equals("normal")) {
						if(value.equals("shadenw")) {
							outline = 1;
						} else if(value.equals("shaden")) {
							outline = 2;
						} else if(value.equals("shadene")) {
							outline = 4;
						} else if(value.equals("shadee")) {
							outline = 8;
						} else if(value.equals("shadese")) {
							outline = 16;
						} else if(value.equals("shades")) {
							outline = 32;
						} else if(value.equals("shadesw")) {
							outline = 64;
						} else if(value.equals("shadew")) {
							outline = 128;
						} else if(value.equals("surround4")) {
							outline = 170;
						} else if(value.equals("surround8")) {
							outline = 255;
						} else {
							outline = 0;
						}
					} else {
						outline = 0;
					}

					font.outline = outline;
				}

				if((value = attribute(token, "color1")) != null) {
					font.color = Util.parseHex(value);
				}

				if((value = attribute(token, "color2")) != null) {
					font.outlineColor = Util.parseHex(value);
				}

				if((value = attribute(token, "textoffset")) != null) {
					font.textOffset = Integer.parseInt(value);
				}
			} else {
				Cell2 piece;
				// An image tag lacking either id or param adds nothing.
				if(token.startsWith("<m")) {
					String id = attribute(token, "id");
					String param = attribute(token, "param");
					if(id != null && param != null) {
						piece = new Cell2(this, (short)x, (short)y, this.imageSource, Integer.parseInt(id), Integer.parseInt(param));
						if(line.totalWidth + piece.width <= width) {
							line.append(piece);
							x += piece.width;
						} else {
							// gapInside is added above every line of a paragraph except its first,
							// so it spaces the lines within one paragraph.
							if(!paragraphStart) {
								y += paragraph.gapInside;
							}

							paragraphStart = false;
							layoutLine(line, y, paragraph.alignX, paragraph.alignY, (short)width);
							y += line.maxHeight;
							line = new CellList(this);
							// The image was built at the old line's x, so it is moved to the start
							// of the new line; layoutLine will also replace its y.
							piece.posX = 0;
							line.append(piece);
							x = piece.width;
						}
					}
				} else if(token.equals("</p>")) {
					if(!paragraphStart) {
						y += paragraph.gapInside;
					}

					paragraphStart = false;
					layoutLine(line, y, paragraph.alignX, paragraph.alignY, (short)width);
					y += line.maxHeight + paragraph.gapAfter;
					line = new CellList(this);
					x = 0;
				} else if(!token.equals("</m>")) {
					if(token.equals("</f>")) {
						--depth;
					} else {
						char[] chars = token.toCharArray();
						int start = 0;
						FontBox font = fonts[depth - 1];

						// The width test measures from start through pos inclusive against the
						// line's totalWidth, and breaks fall between any two characters, not at
						// spaces. With width 50, characters 10 wide and an empty line, "abcdefg"
						// overflows at pos 5 (60 > 50), so "abcde" ends the line and the new line
						// begins with "f".
						for(int pos = 0; pos < token.length(); ++pos) {
							if(line.totalWidth + font.font.charsWidth(chars, start, pos + 1 - start) > width) {
								line.append(new Cell2(this, (short)x, (short)y, font, token.substring(start, pos)));
								if(!paragraphStart) {
									y += paragraph.gapInside;
								}

								paragraphStart = false;
								layoutLine(line, y, paragraph.alignX, paragraph.alignY, (short)width);
								y += line.maxHeight;
								line = new CellList(this);
								start = pos;
								x = 0;
							}
						}

						piece = new Cell2(this, (short)x, (short)y, font, token.substring(start));
						line.append(piece);
						x += piece.width;
					}
				}
			}
		}

		// The unfinished last line always receives gapInside, even when it is the first line of
		// its paragraph.
		if(line.head != null) {
			y += paragraph.gapInside;
			layoutLine(line, y, paragraph.alignX, paragraph.alignY, (short)width);
		}

		// Text that produced no lines at all has height 0.
		this.height = this.lastLine == null ? 0 : this.lastLine.top + this.lastLine.maxHeight;
	}

	/**
	 * Horizontal shift: centered gives (width - totalWidth) / 2 and right gives width -
	 * totalWidth, so width 100 and totalWidth 60 shift by 20 or 40. Vertically, each piece sits at
	 * the top, middle or bottom of the line's maxHeight.
	 */
	private void layoutLine(CellList line, int top, byte alignX, byte alignY, short width) {
		line.top = (short)top;
		short shift;
		if(alignX == 0) {
			shift = 0;
		} else if(alignX == 1) {
			shift = (short)((width - line.totalWidth) / 2);
		} else if(alignX == 2) {
			shift = (short)(width - line.totalWidth);
		} else {
			shift = 0;
		}

		Cell2 piece = line.head;

		while(piece != null) {
			piece.posX += shift;
			if(alignY == 0) {
				piece.posY = (short)top;
			} else if(alignY == 1) {
				piece.posY = (short)(top + (line.maxHeight - piece.height) / 2);
			} else if(alignY == 2) {
				piece.posY = (short)(top + line.maxHeight - piece.height);
			}

			piece = piece.next;
		}

		if(this.firstLine == null) {
			this.firstLine = this.lastLine = line;
		} else {
			this.lastLine.nextRow = line;
			this.lastLine = line;
		}

	}

	private static String attribute(String tag, String name) {
		int index;
		// Finds the first occurrence of name= anywhere in the tag; the value runs to the next ;, >
		// or /, or to the end of the tag. For "<p xalign=center;gapafter=4>" the value of xalign
		// is "center". The scan starts one character past the value start, so at least one
		// character is always returned.
		if((index = tag.indexOf(new StringBuffer().append(name).append("=").toString())) == -1) {
			return null;
		} else {
			int start = index + name.length() + 1;
			int end = start + 1;

			while(end < tag.length() && tag.charAt(end) != 59 && tag.charAt(end) != 62 && tag.charAt(end) != 47) {
				++end;
			}

			return tag.substring(start, end);
		}
	}

	public final int getHeight() {
		return this.height;
	}

	static {
		defaultParagraph = new Slot(0, 0, 0, (byte)0, (byte)0);
	}
}
