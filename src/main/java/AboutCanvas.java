/*
 * Shows a numbered list of seven about sections on a white canvas, with a selector image beside
 * the current one that keys or taps can move. The View command, fire, or one of the select keys
 * calls openSection, which builds a new Form for the selected section and makes it current. That
 * Form's Back returns here, and the canvas's own Back returns to the ReaderScreen. Every row
 * position comes from the screen's lineHeight; selectedIndex counts from 1 while sectionNames
 * counts from 0.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.TextField;

/** Canvas listing the about sections; each section opens a form with its
 *  contents
 **/
public class AboutCanvas extends Canvas implements CommandListener {
    private ReaderScreen screen;

    /**
     * Replaced by a new Form on every openSection call, so only the latest one is kept.
     */
    private Form aboutForm = null;

    // Section stuff
    private final int sectionCount;
    private String[] sectionNames;
    /**
     * 1-based index of the highlighted section, from 1 to 7; openSection switches on it.
     */
    private int selectedIndex;
    /**
     * Top of the selector image; with lineHeight 20, firstItemY is 21, the first selectedY is
     * 21+10-4=27, and lastItemY is 27+6*20=147.
     */
    private int selectedY;
    private int firstItemY;
    int lastItemY;
    String label;
    /**
     * Copied once from the screen in the constructor, so later size changes are not picked up.
     */
    int canvasHeight;
    int canvasWidth;

    String title;
    int titleWidth;

    private final Command viewCommand;
    private final Command backCommand;
    /**
     * Same label as backCommand but added only to the section forms, so commandAction can tell a
     * form's Back from the canvas's Back.
     */
    private final Command backToAboutCommand;

    public AboutCanvas(ReaderScreen owner) {
        // Section stuff
        sectionCount = 7;
        sectionNames = new String[]{
                "About Us",
                "Legal Rights",
                "Earn $$",
                "Hadith Reader Pro",
                "Promotion",
                "Support",
                "Suggestion/bug"
        };

        // Starts on the first section to match the selectedY computed below.
        selectedIndex = 1;
        selectedY = 0;
        firstItemY = 0;
        lastItemY = 0;
        label = null;
        canvasHeight = 0;
        canvasWidth = 0;
        title = "About Section";
        titleWidth = 0;

        backCommand = new Command("Back", Command.BACK, 2);
        viewCommand = new Command("View", Command.SCREEN, 1);
        backToAboutCommand = new Command("Back", Command.BACK, 1);

        screen = owner;

        canvasHeight = screen.screenHeight;
        canvasWidth = screen.screenWidth;

        // Rows start one pixel below the title row.
        firstItemY = screen.lineHeight + 1;
        selectedY = firstItemY + (screen.lineHeight>>1)-4;
        lastItemY = firstItemY + (screen.lineHeight>>1)-4+ (screen.lineHeight*(sectionCount-1));

        // Measured once so paint can centre the title.
        titleWidth = screen.textFont.stringWidth(title);

        addCommand(viewCommand);
        addCommand(backCommand);
        setCommandListener(this);
    }
    protected void paint(Graphics g) {
        // 0xFFFFFF is white; the whole canvas is cleared before drawing so the selector leaves no
        // trace at its old position.
        g.setColor(16777215);
        g.fillRect(0,0,canvasWidth,canvasHeight);
        g.setColor(0,0,0); // Always black
        drawSectionList(g);


        // The title is drawn in green after the list, and the selector last so it sits on top.
        g.setColor(0,153,16);
        g.setFont(screen.textFont);
        g.drawString(title,(canvasWidth-titleWidth)>>1,0,0);
        g.drawImage(screen.selectorImage,0,selectedY,Graphics.LEFT|Graphics.TOP);
    }


    public void commandAction(Command c,Displayable s) {
        // The canvas's Back returns to the reader, while a form's Back returns to this canvas with
        // the selection unchanged.
        if(c==backCommand) { screen.display.setCurrent(screen); }
        else if(c==viewCommand) { openSection(); }
        else if(c==backToAboutCommand) { screen.display.setCurrent(this); }
    }

    
    private void drawSectionList(Graphics g) {
        int p=firstItemY;
        for(int l=0;l<sectionCount;l++) {
            // Labels are numbered from 1, and row l is drawn at firstItemY plus l line heights.
            g.drawString((l+1)+". "+sectionNames[l],5,p,0);
            p+=screen.lineHeight;
        }
    }
    

    public final void keyPressed(int keyCode) {
        final int gameAction=this.getGameAction(keyCode);
        // Key codes 10 and 13 (line feed and carriage return) and the '5', '#' and '*' keys open
        // the section before any game action is checked.
        if(keyCode==10||keyCode==13||keyCode==KEY_NUM5||keyCode==KEY_POUND||keyCode==KEY_STAR) {
            openSection();
            return;
        }
        switch(gameAction) {
        case Canvas.UP:
            // Moving up stops at the first section; the selector y and the index always move
            // together, by one line height and by one.
            if(selectedY-screen.lineHeight>=firstItemY+(screen.lineHeight>>1)-4&& selectedIndex-1>=1) {
                selectedY-=screen.lineHeight;
                selectedIndex--;
                this.repaint();
            }
            break;
        case Canvas.DOWN:
            // Moving down stops at 7, the section count; there is no wrap-around.
            if(selectedIndex+1<=sectionCount) {
                selectedY+=screen.lineHeight;
                selectedIndex++;
                this.repaint();
            }
            break;
        case Canvas.FIRE:
            openSection();
            break;
        }
    }

    /**
     * Only up and down repeat while held, so holding a select key does not keep rebuilding the
     * form.
     */
    public final void keyRepeated(int keyCode) {
        final int gameAction=this.getGameAction(keyCode);
        if(gameAction==Canvas.UP||gameAction==Canvas.DOWN) this.keyPressed(keyCode);
    }

    /**
     * Selector y for a 1-based index, using the same formula as the constructor.
     */
    private int itemY(int index) { return firstItemY+(screen.lineHeight>>1)-4+(screen.lineHeight*(index-1)); }
    /**
     * Steps down from y=0 in bands of lineHeight and returns the band number minus one; with
     * lineHeight 20, y=45 falls in the third band (40 to 60) and gives 2, the row drawn at y 41. A
     * y exactly on a boundary picks the upper band, and a y in the first band, the title row,
     * gives 0.
     */
    private int indexAt(int x,int y) {
        int py=0;
        int index=1;
        while(py<=lastItemY) {
            if(y>=py&&y<=py+screen.lineHeight) break;
            py+=screen.lineHeight;
            index++;
        }
        return index-1;
    }
    public void pointerPressed(int x,int y) {
        // Taps on a section row only move the selection, and opening still needs View or a key.
        if(y>=firstItemY&&y<firstItemY+screen.lineHeight*sectionCount) {
            selectedIndex=indexAt(x,y);
            selectedY=itemY(selectedIndex);
            this.repaint();
        }
    }

    /**
     * Each case builds the whole Form again, adds backToAboutCommand and this canvas as listener,
     * then makes the Form current.
     */
    private final void openSection() {
        switch(selectedIndex) {
        case 1:
            Image image=null;
            // If the icon cannot be loaded, image stays null and the form is still shown.
            try { image=Image.createImage("/images/fileicon.png"); } catch(IOException ioe) {}
            aboutForm=new Form("About Quran Reader Basic");
            ImageItem imageItem=new ImageItem("\u00a9 www.vendor.example",image,ImageItem.LAYOUT_CENTER|ImageItem.LAYOUT_NEWLINE_BEFORE|ImageItem.LAYOUT_NEWLINE_AFTER,"");
            String info=new String("Quran Reader Basic v" + AppStrings.version + "\nArabic with Farsi Translation by Ayatullah Mukarim\nAll rights reserved. Property of www.vendor.example\n\nArabic data verified by Tanzil.ino");
            // TextField throws IllegalArgumentException when the initial text is longer than the
            // maximum size, so these sizes must grow with the text.
            TextField emailField=new TextField("Email:", "support@vendor.example", 22, TextField.EMAILADDR|TextField.UNEDITABLE);
            TextField urlField=new TextField("URL:", "www.vendor.example", 27, TextField.URL|TextField.UNEDITABLE);
            aboutForm.append(imageItem);
            aboutForm.append(info);
            aboutForm.append(emailField);
            aboutForm.append(urlField);
            aboutForm.addCommand(backToAboutCommand);
            aboutForm.setCommandListener(this);
            screen.display.setCurrent(aboutForm);
            break;
        case 2:
            aboutForm=new Form("Legal Rights");
            String legalData=new String(
                    "vendor.example reserves ALL rights to this software.\n\n"+
                    "By using this software you agree to abide by the End User Lisense Agreement (EULA).\n\n"+
                    "You may not distribute this software to anyone without the permission and prior approval from www.vendor.example.\n\n"+
                    "For more information please write to: support@vendor.example");
            aboutForm.append(legalData);
            aboutForm.addCommand(backToAboutCommand);
            aboutForm.setCommandListener(this);
            screen.display.setCurrent(aboutForm);
            break;
        case 3:
            aboutForm=new Form("Earn $$");
            
            String earnInfo=new String("Become a Retailer!\n\nIf you are interested in becoming a vendor.example reseller in your country, write to us at support@vendor.example with details about your company or website, the products you're interested in, the country & cities you'll wish to sell our products in, and your sales forecast for each product. We will go through the request and get back to you shortly.\n\n\n");
            String earnInfoMore=new String("Become an Affiliate!\n\nIf you are interested in earning some quick $$ and wouldn't mind promoting our products on your website, write to us at support@vendor.example with details about your website/company and the average volume of visitors you receive per week and we'll provide you with more details. Your request will be considered and you'll receive a response shortly thereafter.\n");

            aboutForm.append(earnInfo);
            aboutForm.append(earnInfoMore);
            aboutForm.addCommand(backToAboutCommand);
            aboutForm.setCommandListener(this);
            screen.display.setCurrent(aboutForm);
            break;
        case 4:
            aboutForm=new Form("Buy Hadith Reader Pro");
            
            String promoInfo=new String("Do you enjoy using Quran Reader and reading the Noble Qur'an at your convenience? In that case check out Hadith Reader Pro as well at:");
            // The same size rule applies here: 30 must cover the initial URL text.
            TextField urlPromoField=new TextField("URL:", "www.vendor.example/buy", 30, TextField.URL|TextField.UNEDITABLE);
            String promoInfoMore=new String("You can now read and search through the complete collection of Sahih Bukhari on your mobile phone!");

            aboutForm.append(promoInfo);
            aboutForm.append(urlPromoField);
            aboutForm.append(promoInfoMore);
            aboutForm.addCommand(backToAboutCommand);
            aboutForm.setCommandListener(this);
            screen.display.setCurrent(aboutForm);
            break;
        case 5:
            aboutForm=new Form("Promote vendor.example");
            
            String promoteInfo=new String("Promote Quran Reader and other great products available at www.vendor.example by telling your friends and family about them. You can use the 'Tell a Friend' feature from the main Menu to send a SMS message to a friend about Quran Reader Pro");
            aboutForm.append(promoteInfo);
            aboutForm.addCommand(backToAboutCommand);
            aboutForm.setCommandListener(this);
            screen.display.setCurrent(aboutForm);
            break;
        case 6:
            aboutForm=new Form("Support vendor.example");
            
            String supportInfo=new String("You can support us by buying the Professional version of this software. Please don't forget to make sincere dua for the vendor.example team and remember us in your prayers.");
            aboutForm.append(supportInfo);
            aboutForm.addCommand(backToAboutCommand);
            aboutForm.setCommandListener(this);
            screen.display.setCurrent(aboutForm);
            break;
        case 7:
            aboutForm=new Form("Suggestions");
            
            String sugInfo=new String("If you have any suggestions or would like to report a bug, please send an email to support@vendor.example");
            aboutForm.append(sugInfo);
            aboutForm.addCommand(backToAboutCommand);
            aboutForm.setCommandListener(this);
            screen.display.setCurrent(aboutForm);
            break;
        }
    }
}
