/*
 * Paints the current chapter of a ReaderScreen onto a Graphics, reading all layout and text state
 * directly from the screen's fields and writing some flags back. paintVerses first handles missing
 * chapter text and any pending scroll or refresh, then walks entries from
 * pageStarts[pageIndex] up to the next page's start. Each entry is looked up one slot
 * ahead in the screen's parallel arrays. An entry either draws a band, its decoded characters and
 * a verse number at baselineY and moves baselineY down, or is skipped. The walk ends early at the
 * last verse or when the text runs past bytesRead.
 */
import javax.microedition.lcdui.Graphics;

// renders one or more verses to the screen
public class VerseRenderer {


    /**
     * The renderer's only state; every other value is read from, or written back to, this screen
     * at paint time.
     */
    private ReaderScreen screen;

    public VerseRenderer(ReaderScreen owner) {
        screen=owner;
    }

    public final void paintVerses(Graphics g) {
        try {

            // Starts at the screen's first row; most cases reset it to 2 below, so startY is
            // used only on page 1 of chapters other than 1 and 9, where the bismillah image occupies
            // the top.
            int baselineY=screen.startY;
            try {
                // With no text, the chapter is marked unloaded and needing a reload, mode returns
                // to 0, and the error message replaces painting.
                if (screen.chapterBytes == null) {
                    // catastrophic error
                    // chapters not found
                    screen.chapterReady=false;
                    screen.readingActive=false;

                    screen.loaded=true;

                    screen.bookIndex=0;

                    screen.showMessage("Chapter not found! Installation seems to be corrupt", "Installation corrupt!", 1);
                    screen.repaint();
                    return;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // pendingScroll is applied as the top line before the layout is rebuilt, then reset to
            // 1; this runs before savedTop is restored below, so savedTop wins when both flags are
            // set.
            if (screen.pendingRefresh) {
                screen.pendingRefresh = false;
                screen.setTopLine(screen.pendingScroll);
                screen.updateLayout();

                screen.lastMode = screen.bookIndex;
                screen.pendingScroll = 1;
            }
            if (screen.refreshPending) {
                screen.setTopLine(screen.savedTop);
                screen.refreshPending = false;
            }

            switch(screen.bookIndex) {
                case 1:
                case 9:
                    baselineY=2;
                    break;
            default:
                if(screen.pageIndex!=1) {
                    baselineY=2;
                }
            }

            // The bismillah image is centred horizontally; with screenWidth 176 and bismImageWidth
            // 120 it is drawn at x=(176-120)>>1=28.
            if(screen.pageIndex==1 && screen.bookIndex!=1 && screen.bookIndex!=9) g.drawImage(screen.bismImage,(screen.screenWidth-screen.bismImageWidth)>>1,1,Graphics.TOP|Graphics.LEFT);
            boolean rightAlignedOverride[]=new boolean[1];
            int fromChar=0;
            int toChar=0;
            int range;
            int firstLine=0;
            int lastLine=0;
            // Page 1 always starts at entry 0; the walk stops one entry before the next
            // page's start, so pageStarts must hold a valid value at pageIndex+1.
            firstLine=screen.pageStarts[screen.pageIndex];
            if(screen.pageIndex==1) firstLine=0;
            if(firstLine>=screen.verseCount) return;
            lastLine=screen.pageStarts[screen.pageIndex+1];
            boolean renderingFailed=false;
            g.setColor(0,0,0);

            // Entry data sits one slot after currentVerseNo in rangeKeys, rangeSegment, verseNumbers
            // and verseKind, so every lookup adds this offset.
            int correction=1;
            for(int currentVerseNo=firstLine;currentVerseNo<lastLine;currentVerseNo++) {
                try {
                    rightAlignedOverride[0]=false;
                    range=screen.rangeKeys[currentVerseNo+correction];
                    // Each packed value holds start+1 above bit 10 and the length in the low ten
                    // bits; (101<<10)|20 gives fromChar 100 and toChar 121.
                    fromChar=(range>>10)-1;
                    toChar=fromChar+(range&0x3FF)+1;
                    // load the page holding this verse if it is not the current one
                    if(screen.rangeSegment[currentVerseNo+correction]!=screen.loadedSegment) { screen.chapterLoader.loadResource(
                            screen.rangeSegment[currentVerseNo+correction]); }
                    // A negative start means the entry has no text; such entries are skipped
                    // unless fromChar is -190 or toChar is -188.
                    if(fromChar<0 && fromChar!=-190 && toChar!=-188) continue;
                    int verseNumber=screen.verseNumbers[currentVerseNo+correction];
                    // Even-numbered verses that are not selected get a pale green band, 28 pixels
                    // tall for kind 1 and 20 otherwise; in displayMode 2 the right band starts one
                    // pixel further left.
                    if(verseNumber%2==0) { // highlight even verses
                        if(screen.selectedVerse!=verseNumber) {
                            g.setColor(221,255,221);
                            int bandInset=1;
                            if (screen.displayMode == 2) bandInset = 2;
                            if(screen.verseKind[currentVerseNo+correction]==1) {
                                if(fromChar<0) {
                                    g.fillRect(1,baselineY,screen.markerWidth+2,28);
                                    g.fillRect(screen.rightEdge-bandInset,baselineY,screen.screenWidth-screen.markerWidth-2-screen.rightMargin,28);
                                } else {
                                    g.fillRect(1,baselineY,screen.markerWidth+2,28);
                                    g.fillRect(screen.rightEdge-bandInset,baselineY,screen.screenWidth-screen.markerWidth-2-screen.rightMargin,28);
                                }
                            } else {
                                if(fromChar<0) {
                                    g.fillRect(1,baselineY,screen.markerWidth+2,20);
                                    g.fillRect(screen.rightEdge-bandInset,baselineY,screen.screenWidth-screen.markerWidth-2-screen.rightMargin,20);
                                } else {
                                    g.fillRect(1,baselineY,screen.markerWidth+2,20);
                                    g.fillRect(screen.rightEdge-bandInset,baselineY,screen.screenWidth-screen.markerWidth-2-screen.rightMargin,20);
                                }
                            }
                            g.setColor(0,0,0);
                        }
                    }
                    // The selected verse gets a 26-pixel orange band in place of the even-verse
                    // band.
                    if(screen.selectedVerse!=-1&&screen.selectedVerse==verseNumber) {
                        g.setColor(255,204,153);
                        if(screen.verseKind[currentVerseNo+correction]==1) {
                            g.fillRect(1,baselineY,screen.markerWidth,26);
                            g.fillRect(screen.rightEdge-1,baselineY,screen.screenWidth-screen.markerWidth-4-screen.rightMargin,26);
                        } else {
                            g.fillRect(1,baselineY,screen.markerWidth,26);
                            g.fillRect(screen.rightEdge-1,baselineY,screen.screenWidth-screen.markerWidth-4-screen.rightMargin,26);
                        }
                        g.setColor(0,0,0);
                    }
                    if(fromChar>=0) {
                        int versePtr=0;
                        // The comparison uses charIndex before the increment, so the body reads
                        // fromChar+1 through toChar; for 100 and 121 that is bytes 101 to 121.
                        for(int charIndex=fromChar;charIndex++<toChar;)  {
                            // Running past the text marks the render as failed, which ends the
                            // chapter walk once this entry has been drawn.
                            if(charIndex>screen.bytesRead-1) {
                                renderingFailed=true;
                                break;
                            }
                            byte c=0;

                                // Kind 1 entries are decoded with readChar's last argument false
                                // and other kinds with true; a zero result, a zero raw byte or a
                                // raw 0x23 adds nothing to lineBuffer.
                                if(screen.verseKind[currentVerseNo+correction]==1) {
                                    if((c=(byte)screen.readChar(charIndex,rightAlignedOverride,false))!=0) {
                                        if((screen.chapterBytes[charIndex]&0xFF)!=0) {
                                            if((screen.chapterBytes[charIndex]&0xFF)!=0x23) screen.lineBuffer[versePtr++]=c;
                                        }
                                    }
                                } else {
                                    if((c=(byte)screen.readChar(charIndex,rightAlignedOverride,true))!=0) {
                                        if((screen.chapterBytes[charIndex]&0xFF)!=0) {
                                            if((screen.chapterBytes[charIndex]&0xFF)!=0x23) screen.lineBuffer[versePtr++]=c;
                                        }
                                    }
                                }
                        }
                        // The number is printed at the left only on a verse's first entry, and not
                        // in displayMode 2, so wrapped continuation entries stay unnumbered.
                        if(screen.verseStarts[verseNumber]==currentVerseNo&&screen.displayMode!=2) {
                            g.setFont(screen.textFont);
                            g.drawString(String.valueOf(verseNumber),1,baselineY,0);
                        }
                        g.setFont(screen.textFont);
                        if(versePtr!=0) {
                            // draw text

                            if(screen.verseKind[currentVerseNo+correction]==1) {
                                // drawLine receives the last buffer index rather than the count;
                                // kind 1 rows advance baselineY by 26 pixels.
                                int leftX=screen.drawLine(g,screen.lineBuffer,versePtr-1,baselineY + 4, false,screen.screenWidth-screen.rightMargin-3,false);
                                baselineY+=26;
                                versePtr=0;

                                // Looks at the following entry: if it is kind 2, or in displayMode 2
                                // belongs to another verse, the number is drawn 4 pixels past the
                                // x that drawLine returned, lifted 23 pixels back onto this row.
                                if(screen.verseKind.length > currentVerseNo+2) if(screen.verseKind[currentVerseNo+2]==2 || (screen.displayMode==2 && screen.verseNumbers[currentVerseNo+2]!=verseNumber)) {
                                    screen.drawVerseNumber(g,leftX+4,baselineY-23,screen.verseNumbers[currentVerseNo+1]);
                                    baselineY+=2;
                                }
                            }
                        }
                        if(screen.verseKind[currentVerseNo+correction]==2) {
                            // Kind 2 rows advance 20 pixels, plus 6 more when the next entry is
                            // kind 1, to make room for its taller band.
                            screen.drawLine(g,screen.lineBuffer,versePtr-1,baselineY+4,false,screen.screenWidth-screen.rightMargin-3,true);
                            baselineY+=20;
                            if(screen.verseKind.length > currentVerseNo+2) if(screen.verseKind[currentVerseNo+2]==1) baselineY+=6;
                        }

                        // The walk stops after the last verse of the whole text or after a read
                        // ran past the text; otherwise it moves on to the next entry.
                        if(currentVerseNo<screen.verseCount-1&&!renderingFailed) {
                            continue; // next verse on this page
                        } else {
                            return; // end of this chapter or page broken
                        }
                    } else if(fromChar==-190&&toChar==-188&&screen.displayMode!=1) {
                        screen.drawVerseNumber(g,screen.screenWidth-screen.rightMargin-14,baselineY-4,screen.verseNumbers[currentVerseNo+correction]);
                        baselineY+=26;
                    }
                } catch (Exception exe) {
                    exe.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
