import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * Handles loading of chapter text.
 * Responsible for preparing passage state, loading binary data, parsing verses, and handling UI progress.
 */
public class ChapterLoader extends Canvas implements Runnable, CommandListener {

	public Display display;

	public boolean cancelled = false;
	private int segment = 1;
	private final Command cancelCommand = new Command("Cancel", Command.BACK, 1);
	private ReaderScreen owner;
	Class ownerClass = null;

	int width = 0, height = 0;
	int barX, barY, barWidth, barHeight;
	int progress = 1;
	int maxProgress = 286;
	int repaintInterval = 143;
	InputStream inputStream = null;
	boolean loadFailed = false;
	String message = null;

	/**
	 * Constructor for ChapterLoader.
	 * @param owner the ReaderScreen instance
	 * @param display the Display object
	 * @param width the width of the canvas
	 * @param height the height of the canvas
	 * @param segment the first segment to load
	 */
	public ChapterLoader(ReaderScreen owner, Display display, int width, int height, int segment) {
		this.owner = owner;
		this.segment = segment;
		ownerClass = getClass();
		this.display = display;
		this.height = height;
		this.width = width;
		barX = width >> 3;
		barY = height >> 1;
		barWidth = width - (barX << 1);
		barHeight = 10;
		message = "Loading " + ReaderScreen.bookNames[ReaderScreen.bookIndex - 1];
		addCommand(cancelCommand);
		setCommandListener(this);
	}

	/**
	 * Paints the progress bar and status message.
	 * @param g the Graphics context
	 */
	protected void paint(Graphics g) {
		try {
			g.setColor(0xFFFFFF);
			g.fillRect(0, 0, width, height);
			
			g.setColor(0x000000);
			g.setClip(barX - 2, barY - owner.lineHeight - 2, barWidth + 4, barHeight + owner.lineHeight + 4);
			g.setFont(owner.textFont);
			
			// Draw the message just above the bar (anchor 0 is left/top)
			g.drawString(message, barX, barY - owner.lineHeight, 0);
			
			g.setColor(0x000000);
			g.drawRect(barX, barY, barWidth, barHeight);
			g.setColor(0x0000CC);
			
			int barInnerMax = barWidth - 3;
			int fillerWidth = progress * barInnerMax / maxProgress;
			
			g.fillRect(barX + 2, barY + 2, fillerWidth, 7);
			
			if (cancelled || owner.chapterReady) {
				owner.repaint();
				display.setCurrent(owner);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void prepare() {
		owner.chapterBytes = null;
		owner.loadedSegment = 1;
		loadResource(segment);
	}

	/**
	 * Loads the binary resource for the given chapter segment.
	 * @param index chapter segment number
	 */
	public void loadResource(int index) {
		inputStream = null;
		owner.bytesRead = 0;
		owner.loadedSegment = index;
		
		if (index == 1) {
			inputStream = ownerClass.getResourceAsStream("/bin/" + owner.bookIndex + ".bin");
		} else {
			inputStream = ownerClass.getResourceAsStream("/bin/" + owner.bookIndex + "-" + (index - 1) + ".bin");
		}
		
		try {
			owner.chapterBytes = new byte[owner.bufferSize];
			owner.bytesRead = owner.readBytes(owner.chapterBytes, inputStream);
		} catch (Exception e) {
			loadFailed = true;
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Main method to run in a separate thread to load and parse chapter.
	 * Responsible for initializing state, parsing chapter text, and updating UI.
	 */
	public void run() {
		prepare();
		if (loadFailed && inputStream != null) {
			owner
					.showMessage(
							"Could not load chapter! Not enough memory",
							"Could not load chapter", 1);
			owner.display.setCurrent(owner);
			return;
		}
		try {
			owner.verseCount = 0;
			owner.pageTotal = 1;
			owner.scanStart = 0;
			owner.titleEnd = 0;
			owner.verseTotal = 0;
			int nextY = owner.startY;
			if (!(owner.bookIndex == 1 || owner.bookIndex == 9)) {
				nextY = owner.startY;
			} else {
				nextY = 2;
			}
			int breakPos = 0, lineStartPos = 0, nextWordPos = 0;
			int currentPage = 1;
			boolean inArabic = false;
			boolean inTranslation = false;
			int textWidth = width - owner.rightEdge - owner.rightMargin;
			int maxWidth = textWidth - owner.charWidths['A'];
			short[] specialCharsBuffer;
			int j;
			try {
				specialCharsBuffer = new short[350];
			}catch (Exception e) {
				owner.showMessage("Could not load chapter! Not enough memory.", "Out of memory", 1);
				owner.repaint();
				display.setCurrent(owner);
				return;
			}

			for (j = 0; j < 300; j++) {
				owner.verseStarts[j] = 0;
			}
			int textLength = 0;
			boolean headerParsed = false;
			int verseIndex = 0;
			int lineHeight = owner.lineHeight;
			int segmentIndex = 0;
			for (segmentIndex = 1; segmentIndex <= owner.segmentCounts[owner.bookIndex - 1]; segmentIndex++) {
				try {
					if (inputStream == null) {
						owner.verseCount = 0;
						owner.loaded = true;
						owner.chapterReady = false;
						owner.readingActive = false;
						owner
								.showMessage(
										"Could not load chapter! Installation seems to be corrupt",
										"Could not load chapter", 1);
						cancelled = true;
						owner.repaint();
						display.setCurrent(owner);
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}

				short currentChar;
				int lineWidth = owner.charWidths[' '];
				int bytePos = 0;
				while (bytePos < owner.bytesRead) {
					if (cancelled) {
						owner.loaded = true;
						owner.chapterReady = false;
						owner.verseCount = 0;
						owner.readingActive = false;
						owner.chapterBytes = null;
						return;
					}
					if (owner.chapterBytes == null) {
						break;
					}
					// Parse the <s ...> header: remember where its quoted title ends and read the number that follows.
					if (segment == 1 && !headerParsed) {
						headerParsed = true;
						if (bytePos == 0 && owner.chapterBytes[bytePos] == '<' && owner.chapterBytes[bytePos + 1] == 's'
								&& owner.scanStart == 0) {
							owner.scanStart = 5;
							int bytePos2 = 5;
							boolean foundEndQuote = false;
							while (!foundEndQuote) {
								if (owner.chapterBytes[bytePos2 + 1] == '\"') {
									owner.titleEnd = bytePos2 + 1;
									foundEndQuote = true;
								}
								bytePos2++;
							}
							bytePos2 += 5;
							owner.verseTotal = 0;
							while (owner.chapterBytes[bytePos2 + 1] != '\"') {
								owner.verseTotal += owner.chapterBytes[bytePos2] - '0';
								owner.verseTotal *= 10;
								bytePos2++;
							}
							owner.verseTotal += owner.chapterBytes[bytePos2] - '0';
							bytePos = bytePos2 + 2;
							maxProgress = owner.verseTotal;
							repaintInterval = maxProgress >> 1;
							progress = 1;
							// The header is consumed; go on with the following byte.
							bytePos++;
							continue;
						}
					}
					// An Arabic line (<r> tag)
					if (!inArabic && owner.chapterBytes[bytePos] == '<'
							&& owner.chapterBytes[bytePos + 1] == 'r'
							&& (owner.displayMode == 0 || owner.displayMode == 2)) {
						
						inArabic = true;
						inTranslation = false;
						lineWidth = owner.charWidths[' '];
						verseIndex++;
						bytePos = bytePos + 3;
						lineStartPos = bytePos;
						progress = verseIndex;
						if ((progress % repaintInterval) == 0) {
							repaint();
						}
						if (owner.verseStarts[verseIndex] == 0) {
							owner.verseStarts[verseIndex] = (short) owner.verseCount;
						}
					}
					// A translation line (<a v=N> tag)
					if (!inTranslation && owner.chapterBytes[bytePos] == '<'
							&& owner.chapterBytes[bytePos + 1] == 'a'
							&& (owner.displayMode == 0 || owner.displayMode == 1)) {
						inTranslation = true;
						inArabic = false;
						lineWidth = owner.charWidths[' '];
						if (owner.displayMode == 1)
							verseIndex++;
						for (int b = bytePos + 5; b < bytePos + 8; b++) {
							if (owner.chapterBytes[b + 1] == '>') {
								bytePos = b + 1;
								break;
							}
						}
						lineStartPos = bytePos + 1;
						bytePos++;
						if (owner.displayMode == 1) {
							if (owner.verseStarts[verseIndex] == 0) {
								owner.verseStarts[verseIndex] = (short) owner.verseCount;
							}
							progress = verseIndex;
						}
					}
					currentChar = (short) (owner.chapterBytes[bytePos] & 0xFF);
					// Word wrapping logic: remember the last space that still fits on the line.
					if (inArabic) {
						if (currentChar == ' ' && lineWidth <= maxWidth) {
							breakPos = bytePos;
							nextWordPos = textLength;
						}
					} else if (inTranslation) {
						if (currentChar == ' ' && lineWidth <= maxWidth) {
							breakPos = bytePos;
							nextWordPos = textLength;
						}
					}
					// Line break logic: insert a new line if text exceeds the maximum width.
					if ((inTranslation || inArabic) && lineWidth >= maxWidth
							&& nextWordPos != 0) {
						if (owner.chapterBytes[lineStartPos] == '\n') {
							lineStartPos++;
						} else if (owner.chapterBytes[lineStartPos] == ' ') {
							lineStartPos++;
						}
						if (breakPos < lineStartPos) {
							lineStartPos = breakPos;
						}
						owner.rangeKeys[++owner.verseCount] = (lineStartPos << 10)
								| (breakPos - lineStartPos);
						owner.verseNumbers[owner.verseCount] = (short) verseIndex;
						owner.rangeSegment[owner.verseCount] = (short) segment;
						if (inArabic) {
							owner.verseKind[owner.verseCount] = 1;
						} else {
							owner.verseKind[owner.verseCount] = 2;
						}
						if (owner.displayMode == 2) {
							nextY += 26;
							lineHeight = 26;
						} else if (owner.displayMode == 0) {
							if (inTranslation) {
								nextY += 20;
								lineHeight = 20;
							} else if (inArabic) {
								nextY += 26;
								lineHeight = 26;
							}
						} else if (owner.displayMode == 1) {
							nextY += 20;
							lineHeight = 20;
						}
						if (nextY + lineHeight >= height
								- owner.bottomMargin) {
							currentPage++;
							owner.pageStarts[currentPage] = (short) owner.verseCount;
							nextY = 2;
						}
						lineWidth = owner.charWidths[' '];
						int wordLen = 0;
						// Move the characters after the break to the start of the buffer and measure them.
						for (int ci = nextWordPos; ci < textLength; ci++) {
							if (inTranslation) {
								if (specialCharsBuffer[ci] != '#')
									specialCharsBuffer[wordLen] = specialCharsBuffer[ci];
								if (specialCharsBuffer[ci] < 240
										&& specialCharsBuffer[ci] != '#')
									if (specialCharsBuffer[ci] < 65
											|| specialCharsBuffer[ci] > 73)
										lineWidth += 8;
									else if (specialCharsBuffer[ci] == 'F')
										lineWidth += 16;
									else
										lineWidth += 6;
							} else if (inArabic) {
								if (specialCharsBuffer[ci] != '#')
									specialCharsBuffer[wordLen] = specialCharsBuffer[ci];
								if (specialCharsBuffer[ci] < 240
										&& specialCharsBuffer[ci] != '#')
									if (specialCharsBuffer[ci] == '&')
										lineWidth += 6;
									else
										lineWidth += 8;
							}
							wordLen++;
						}
						textLength = wordLen;
						if (breakPos < lineStartPos) {
							breakPos = lineStartPos;
						}
						if (textLength == 0) {
							lineStartPos = breakPos;
							lineWidth = owner.charWidths[' '];
						} else if (textLength == 1 && specialCharsBuffer[0] == '\u0001' && inTranslation) {
							textLength = 0;
							lineStartPos = breakPos + 1;
						} else if (textLength == 1 && specialCharsBuffer[0] == '\u0001' && inArabic) {
							textLength = 0;
							lineStartPos = breakPos + 1;
						} else
							lineStartPos = breakPos;
						if (inArabic) {
							if (currentChar == ' ') {
								breakPos = bytePos;
							}
						} else if (inTranslation) {
							if (currentChar == ' ') {
								breakPos = bytePos;
							}
						}
					}
					// Process line breaks (<a> line breaks or <r> breaks).
					if ((inTranslation || inArabic)
							&& owner.chapterBytes[bytePos] == '\n') {
						if (owner.chapterBytes[lineStartPos] == '\n') {
							lineStartPos++;
						} else if (owner.chapterBytes[lineStartPos] == ' ') {
							lineStartPos++;
						}
						boolean markerAdded = false;
						if (textLength > 1) {
							if (bytePos < lineStartPos) {
								lineStartPos = bytePos;
							}
							owner.rangeKeys[++owner.verseCount] = (lineStartPos << 10)
									| (bytePos - lineStartPos);
							owner.verseNumbers[owner.verseCount] = (short) verseIndex;
							owner.rangeSegment[owner.verseCount] = (short) segment;
							if (inArabic) {
								owner.verseKind[owner.verseCount] = 1;
							} else {
								owner.verseKind[owner.verseCount] = 2;
							}
							if (inArabic && lineWidth + 15 >= maxWidth) {
								owner.rangeKeys[++owner.verseCount] = -193535;
								owner.verseKind[owner.verseCount] = 1;
								owner.verseNumbers[owner.verseCount] = (short) verseIndex;
								owner.rangeSegment[owner.verseCount] = (short) segment;
								nextY += 26;
								markerAdded = true;
							}
						}
						textLength = 0;
						lineWidth = owner.charWidths[' '];
						if (owner.displayMode == 2) {
							if (progress != maxProgress) {
								nextY += 26;
								lineHeight = 26;
							} 
						} else if (owner.displayMode == 0) {
							if (inTranslation) {
								if (progress != maxProgress) {
									lineHeight = 26;
									nextY += 26;
								}
							} else if (inArabic) {
								lineHeight = 26;
								nextY += 26;
								if (!markerAdded) {
									lineHeight += 2;
									nextY += 2;
								}
							}
						} else if (owner.displayMode == 1) {
							if (progress != maxProgress) {
								nextY += 20;
								lineHeight = 20;
							}
						}
						
						if (nextY + lineHeight >= height
								- owner.bottomMargin) {
							currentPage++;
							if (markerAdded) {
								owner.pageStarts[currentPage] = (short) (owner.verseCount - 1);
								nextY = 26;
							} else {
								owner.pageStarts[currentPage] = (short) owner.verseCount;
								nextY = 2;
							}
						}
						inTranslation = false;
						inArabic = false;
					} else if (owner.chapterBytes[bytePos] == '\n') {
						textLength = 0;
						lineWidth = owner.charWidths[' '];
						inTranslation = false;
						inArabic = false;
					}
					// Accumulate characters into the buffer.
					if (inTranslation) {
						if (currentChar != '#')
							specialCharsBuffer[textLength++] = currentChar;
						if (currentChar < 240 && currentChar != '#')
							if (currentChar < 65 || currentChar > 73)
								lineWidth += 8;
							else if (currentChar == 'F')
								lineWidth += 16;
							else
								lineWidth += 6;
					} else if (inArabic) {
						if (currentChar != '#')
							specialCharsBuffer[textLength++] = currentChar;
						if (currentChar < 240 && currentChar != '#')
							if (currentChar == '&')
								lineWidth += 6;
							else
								lineWidth += 8;
					}
					bytePos++;
				}
				owner.pageStarts[currentPage + 1] = (short) (owner.verseCount + 1);
				owner.rangeSegment[owner.verseCount] = (short) segment;
				segment++;
				if (segment <= owner.segmentCounts[owner.bookIndex - 1]) {
					owner.verseCount++;
					owner.rangeSegment[owner.verseCount] = (short) segment;
					inArabic = false;
					inTranslation = false;
					loadResource(segment);
				} else {
					break;
				}
			}
			// The title is read from the header of the first segment.
			if (owner.segmentCounts[owner.bookIndex - 1] != 1) {
				loadResource(1);
			}
			// Prepare chapter title text (e.g., "N. Book (title)").
			int titleWidth = 0, nameWidth = 0, k = 0;
			int tr = owner.titleEnd;
			char[] titleBuffer = new char[maxWidth - owner.charWidths['A']];
			titleBuffer[k++] = ' ';
			titleBuffer[k++] = '(';
			titleWidth += owner.charWidths[' '] + owner.charWidths['('] + owner.charWidths[')'];
			int nameLength = owner.bookNames[owner.bookIndex - 1].length();
			try {
				byte[] nameBytes = owner.bookNames[owner.bookIndex - 1].getBytes("UTF-8");
				for (int w = 0; w < nameLength; w++) {
					nameWidth += owner.charWidths[nameBytes[w]];
				}
			} catch (Exception e) {
				nameWidth = nameLength + 10; // Approximate width
			}
			for (int m = owner.scanStart + 1; m <= tr - 1; m++) {
				byte q = owner.chapterBytes[m];
				if (q == '\"')
					break;
				titleWidth += owner.charWidths[q];
				titleBuffer[k] = (char) q;
				if (k + 2 > maxWidth - owner.charWidths['A'] || q == '\"')
					break;
				k++;
			}
			titleBuffer[k] = ')';
			if ((titleWidth + nameWidth + 5) <= (maxWidth - owner.charWidths['A'])) {
				owner.titleText = owner.bookIndex + ". " + owner.bookNames[owner.bookIndex - 1] + new String(titleBuffer, 0, k + 1);
			} else {
				owner.titleText = owner.bookIndex + "." + new String(titleBuffer, 0, k + 1);
			}
			owner.pageTotal = currentPage;
			owner.chapterReady = true;
			owner.refreshPending = false;
			if (cancelled) {
				owner.loaded = true;
				owner.chapterReady = false;
				owner.verseCount = 0;
				owner.readingActive = false;
				owner.chapterBytes = null;
			}
			if (!cancelled && !owner.chapterReady) {
				return;
			}
			if (owner.chapterReady) {
				owner.addCommand(owner.commands.gotoVerseCommand);
				owner.addCommand(owner.commands.gotoStartCommand);
				owner.addCommand(owner.commands.gotoEndCommand);
				if (owner.bookmarked) {
					owner.removeCommand(owner.commands.saveBookmarkCommand);
					owner.addCommand(owner.commands.saveBookmarkCommand);
					owner.addCommand(owner.commands.gotoBookmarkCommand);
				} else {
					owner.removeCommand(owner.commands.gotoBookmarkCommand);
					owner.removeCommand(owner.commands.saveBookmarkCommand);
					owner.addCommand(owner.commands.saveBookmarkCommand);
				}
			}
			owner.repaint();
			display.setCurrent(owner);
		} catch (OutOfMemoryError ex) {
			// Release the partially loaded chapter
			owner.showMessage("Could not load chapter! Out of memory?","Could not load chapter", 1);
			owner.chapterBytes = null;
			owner.titleText = null;
			owner.loaded = true;
			owner.screenBusy = false;
			owner.chapterReady = false;
			owner.verseCount = 0;
			owner.readingActive = false;
			owner.repaint();
			display.setCurrent(owner);
		} catch (Exception e) {
			e.printStackTrace();
			owner.chapterBytes = null;
			owner.titleText = null;
			owner.loaded = true;
			owner.screenBusy = false;
			owner.chapterReady = false;
			owner.verseCount = 0;
			owner.readingActive = false;
			owner.repaint();
			display.setCurrent(owner);
		}
	}

	public void cancel() {
		cancelled = true;
	}

	public void commandAction(Command c, Displayable d) {
		if (c == cancelCommand) {
			cancel();
			owner.chapterBytes = null;
			owner.pendingScroll = -1;
			owner.readingActive = false;
			owner.chapterReady = false;
			owner.verseCount = 0;
			owner.titleText = null;
			owner.loaded = true;
			owner.repaint();
			display.setCurrent(owner);
		}
	}
}
