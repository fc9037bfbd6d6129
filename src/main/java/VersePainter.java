/*
 * Paints the reader's current part, one stored line at a time, onto the supplied Graphics. It
 * works entirely through the shared BookCanvas state: pending scroll or seek requests are applied
 * first, then the verseStarts range for partIndex picks the lines. Each line's text span is
 * decoded from textBytes into lineBuffer before drawLineText renders it. A running y coordinate
 * moves down by a fixed height per line type. Alternate-verse shading, the selected-verse
 * highlight and verse numbers are drawn around the text.
 */
import javax.microedition.lcdui.Graphics;

public class VersePainter {
	private BookCanvas reader;
	
	public VersePainter(BookCanvas reader) {
		this.reader = reader;
	}

	public final void drawVerses(Graphics g) {
		try {
			int lno = 0;
			int ovf = 0;

			int x = 0;
			int colour = 0;
			long offset = 0;

			int start, stop;

			short vf = 0, vl = 0;

			int clen = 0;

			// y starts at reader.startY. It is replaced by 2 below whenever no header image is
			// drawn at the top.
			int y = reader.startY;

			int drawn = 0;

			try {
				// With no text loaded, the reader is reset to an idle, unpaged state in mode 0 and
				// an alert is shown. Painting ends here, before any of the drawing state is used.
				if (reader.textBytes == null) {
					reader.dataValid = false;
					reader.paged = false;
					reader.idle = true;
					reader.mode = 0;
				
					reader.showAlert("Chapter not found! Installation seems to be corrupt", "Installation corrupt!", 1);
					reader.repaint();
					return;
				}
			} catch (Exception ee) {
				ee.printStackTrace();
			}

			// A pending scroll is consumed once. The reader scrolls, the layout is rebuilt, the
			// current mode is recorded in lastMode and scrollTarget returns to 1, all before
			// anything is drawn.
			if (reader.pendingScroll == true) {
				reader.pendingScroll = false;
				reader.scrollTo(reader.scrollTarget);
				reader.refreshLayout();
				reader.lastMode = reader.mode;
				reader.scrollTarget = 1;
			}

			// The seek flag is cleared only after scrollTo returns, so the seek is applied on this
			// paint.
			if (reader.pendingSeek) {
				reader.scrollTo(reader.seekTarget);
				reader.pendingSeek = false;
			}

			// Modes 1 and 9, and every part other than the first, start drawing at y = 2. Only
			// part 1 in other modes keeps startY, leaving room for the header image drawn just
			// below.
			if (reader.mode == 1 || reader.mode == 9 || reader.partIndex != 1) {
				drawn = reader.topOffset + (reader.pixelScroll / reader.lineHeight);
				y = 2;
			}

			if (reader.partIndex == 1 && (reader.mode != 1 && reader.mode != 9)) {
				g.drawImage(reader.headerImage, (reader.screenWidth - reader.headerWidth) >> 1, 1, Graphics.TOP | Graphics.LEFT);
			}

			boolean[] uni = new boolean[1];

			int li = 0;
			int j = 0;

			int vno = 0;

			int i;

			long range = 0;

			if (reader.partIndex == 1)
				vf = 0;
			else
				vf = reader.verseStarts[reader.partIndex];

			if (vf >= reader.verseCount)
				return;

			vl = reader.verseStarts[reader.partIndex + 1];
			char[] c = new char[300];

			g.setColor(colour);

			// Per-line arrays (verseRanges, partIds, verseIds, lineTypes) are read at i + 1, so
			// index 0 of each is never used here.
			for (i = vf; i < vl; i++) {
				try {
					uni[0] = false;
					clen = 0;
					range = reader.verseRanges[i + 1];
					// The high bits of a range hold the text position and the low 10 bits hold a
					// length. For range 5123 (5 << 10 | 3), start = 4 and stop = 8, so the loop
					// below reads bytes 5 to 8.
					start = (int)(range >> 10) - 1;
					stop = start + (int)(range & 1023) + 1;

					// A line whose data lives in another part triggers loadPart before any of its
					// bytes are read.
					if (reader.partIds[i + 1] != reader.loadedPart)
						reader.loader.loadPart(reader.partIds[i + 1]);

					// Only text lines and the marker line (-190/-188) are drawn
					if (start < 0 && start != -190 && stop != -188)
						continue;

					vno = reader.verseIds[i + 1];

					// Even verse numbers get a shaded band in a number column and a text column,
					// unless that verse is selected. Lines of type 1 get a 28-pixel band and all
					// others get 20 pixels.
					if ((vno) % 2 == 0 && reader.selectedVerse != vno) {
						g.setColor(14548957);
						int marg = 1;

						if (reader.viewMode == 2)
							marg = 2;

						if (reader.lineTypes[i + 1] == 1) {
							if (start < 0) {
								g.fillRect(1, y, reader.numberWidth + 2, 28);
								g.fillRect(reader.textX - marg, y, reader.screenWidth - reader.numberWidth - 2 - reader.rightInset, 28);
							} else {
								g.fillRect(1, y, reader.numberWidth + 2, 28);
								g.fillRect(reader.textX - marg, y, reader.screenWidth - reader.numberWidth - 2 - reader.rightInset, 28);
							}
						} else {
							if (start < 0) {
								g.fillRect(1, y, reader.numberWidth + 2, 20);
								g.fillRect(reader.textX - marg, y, reader.screenWidth - reader.numberWidth - 2 - reader.rightInset, 20);
							} else {
								g.fillRect(1, y, reader.numberWidth + 2, 20);
								g.fillRect(reader.textX - marg, y, reader.screenWidth - reader.numberWidth - 2 - reader.rightInset, 20);
							}
						}

						g.setColor(0);
					}

					// The selected verse is painted with its own 26-pixel highlight in place of
					// the alternate shading.
					if (reader.selectedVerse != -1)
						if (reader.selectedVerse == vno){
							g.setColor(0xFFCC99);

							if (reader.lineTypes[i + 1] == 1) {
								g.fillRect(1, y, reader.numberWidth, 26);
								g.fillRect(reader.textX - 1, y, reader.screenWidth - reader.numberWidth - 4 - reader.rightInset, 26);
							} else {
								g.fillRect(1, y, reader.numberWidth, 26);
								g.fillRect(reader.textX - 1, y, reader.screenWidth - reader.numberWidth - 4 - reader.rightInset, 26);
							}

							g.setColor(0);
						}

					// Only lines with a real text position decode and draw text. They always leave
					// the loop at the continue or break below, so they never reach the marker
					// code.
					if (start >= 0) {
						int gap = stop - start;
						li = 0;
						int lineLen = 0;

						for (j = start;;) {
							if (j++ >= stop)
								break;

							// Running past textLength stores a negative ovf, and the check at the
							// end of the line then stops drawing the rest of the part.
							if (j > reader.textLength - 1) {
								ovf = start - j;
								break;
							}

							// Type 1 lines are decoded with decodeChar's last argument false, and
							// all other types with true. Zero results, zero source bytes and
							// source bytes equal to 35 are not copied into lineBuffer.
							if (reader.lineTypes[i + 1] == 1) {
								byte c2 = (byte)reader.decodeChar(j, uni, false);

								if (c2 != 0 && (reader.textBytes[j] & 0xFF) != 0) {
									if ((reader.textBytes[j] & 0xFF) != 35) {
										reader.lineBuffer[lineLen++] = c2;
									}
								}
							} else {
								byte c2 = (byte)reader.decodeChar(j, uni, true);

								if (c2 != 0 && (reader.textBytes[j] & 0xFF) != 0)
									if ((reader.textBytes[j] & 0xFF) != 35) {
										reader.lineBuffer[lineLen++] = c2;
									}
							}

							clen++;
						}

						// The verse number goes in the left column only on the verse's first line,
						// and never in view mode 2.
						if (reader.verseFirstIndex[vno] == i && reader.viewMode != 2){
							g.setFont(reader.font);
							g.drawString(String.valueOf(vno),  1, y, Graphics.TOP | Graphics.LEFT);
						}

						g.setFont(reader.font);

						// drawLineText is given the index of the last filled slot. The width it
						// returns places an inline verse number after the text when the next line
						// is of type 2, or in view mode 2 when the next line starts another verse.
						if (lineLen != 0 && reader.lineTypes[i + 1] == 1) {
							int len = reader.drawLineText(g, reader.lineBuffer, lineLen - 1, y + 4, false, reader.screenWidth - reader.rightInset - 3, false);
							
							y += 26;

							lineLen = 0;

							if (reader.lineTypes.length > i + 2) {
								if (reader.lineTypes[i + 2] == 2 || (reader.viewMode == 2 && reader.verseIds[i + 2] != vno)) {
									reader.drawVerseNumber(g, (len + 4), y - 23, reader.verseIds[i + 1]);
									y += 2;
								}
							}
						}

						// Type 2 lines advance y by 20. They add 6 more when a type 1 line
						// follows.
						if (reader.lineTypes[i + 1] == 2) {
							reader.drawLineText(g, reader.lineBuffer, lineLen - 1, y + 4, false, reader.screenWidth - reader.rightInset - 3, true);

							y += 18 + 2;

							if (reader.lineTypes.length > i + 2 && reader.lineTypes[i + 2] == 1)
								y += 6;
						}

						// Drawing stops at the last verse, or once text overflow was seen.
						if (i < reader.verseCount - 1 && ovf == 0)
							continue;
						else
							break;
					}

					// Marker line: only the verse number is drawn
					if (start == -190 && stop == -188 && reader.viewMode != 1) {
						// The marker's verse number is right-aligned against rightInset. This is
						// skipped in view mode 1.
						reader.drawVerseNumber(g, reader.screenWidth - reader.rightInset - 14, y - 4, reader.verseIds[i + 1]);

						y += 26;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
