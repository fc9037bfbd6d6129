/*
 * Shows a full-screen list of seven information entries and lets the user move a selector image
 * over them with keys or touch. Row positions are worked out from the reader's lineHeight.
 * selectedIndex (1-based) and scrollY (the selector's y) must stay in step. Opening an entry
 * builds a new Form for that index and switches the reader's display to it. That form's back
 * command brings the display back to this canvas, and the canvas's own back command returns to the
 * reader.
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
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.TextField;

public class InfoMenuCanvas extends Canvas implements CommandListener {

	private ReaderScreen reader;
	private Form form = null;

	/**
	 * Must match the length of menuItems, because drawMenuItems and the DOWN bound use it.
	 */
	private final int menuSize = 7;
	private String[] menuItems = {"About Us", "Legal Rights", "Earn $$", "Hadith Reader Pro", "Promotion", "Support", "Suggestion/bug"};

	private int selectedIndex = 1;
	private int scrollY = 0;
	private int firstItemY = 0;
	int lastItemY = 0;
	String selectedTitle = null;
	int canvasHeight = 0;
	int canvasWidth = 0;
	String aboutTitle = "About Section";
	int aboutTitleWidth = 0;

	private final Command viewCommand = new Command("View", Command.SCREEN, 1);
	
	private final Command backCommand = new Command("Back", Command.BACK, 2);

	private final Command backToMenuCommand = new Command("Back", Command.BACK, 1);

	/**
	 * Screen size and row geometry are copied from the reader once here, so later changes to the
	 * reader are not reflected. With lineHeight 20: firstItemY = 21, the selector starts at 27,
	 * and lastItemY (the selector y for item 7) = 147.
	 */
	public InfoMenuCanvas(ReaderScreen reader) {
		this.reader = reader;
		this.canvasHeight = this.reader.screenHeight;
		this.canvasWidth = this.reader.screenWidth;

		this.firstItemY =	this.reader.lineHeight + 1;
		this.scrollY = this.firstItemY + (this.reader.lineHeight >> 1) - 4;
		this.lastItemY = this.firstItemY + (this.reader.lineHeight >> 1) - 4  + (this.reader.lineHeight * 6);
		this.aboutTitleWidth = this.reader.textFont.stringWidth(this.aboutTitle);

		addCommand(viewCommand);
		addCommand(backCommand);
		setCommandListener(this);
	}

	/**
	 * The selector image is drawn last so it sits on top of the item text. The title is centred in
	 * the row above firstItemY.
	 */
	protected void paint(Graphics g) {
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, this.canvasWidth, this.canvasHeight);
		g.setColor(0);
		this.drawMenuItems(g);
		g.setColor(0x009910);
		g.setFont(this.reader.textFont);
		g.drawString(this.aboutTitle,  (this.canvasWidth - this.aboutTitleWidth) >> 1, 0, Graphics.TOP | Graphics.LEFT);
		g.drawImage(this.reader.selectorImage, 0, this.scrollY, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * The canvas back command leaves to the reader. backToMenuCommand belongs only to the forms
	 * opened here and returns from them to this canvas.
	 */
	public void commandAction(Command c, Displayable d) {
		if (c == backCommand) {
		    this.reader.display.setCurrent(this.reader);
		} else if (c == this.viewCommand) {
			this.openSelected();
		} else if (c == this.backToMenuCommand) {
			this.reader.display.setCurrent(this);
		}
	}

	private void drawMenuItems(Graphics g) {
		int y = this.firstItemY;

		for (int i = 0; i < this.menuSize; i++) {
			g.drawString((i + 1) + ". " + this.menuItems[i], 5, y, 0);
			y += this.reader.lineHeight;
		}
	}

	public final void keyPressed(int k) {
		int gameKey = this.getGameAction(k);

		// Line feed, carriage return and the 5, pound and star keys open the selected item directly
		if (k == 10 || k == 13 || k == KEY_NUM5 || k == KEY_POUND || k == KEY_STAR) {
			this.openSelected();
			return;
		}

		switch (gameKey) {
		case Canvas.UP :
			// The selector never moves above item 1's position (itemY(1)). The index check keeps
			// selectedIndex at 1 or more.
			if (this.scrollY - this.reader.lineHeight >= this.firstItemY + (this.reader.lineHeight >> 1) - 4 && this.selectedIndex - 1 >= 1) {
				this.scrollY -= this.reader.lineHeight;
				this.selectedIndex--;
				this.repaint();
			}
			break;
		case Canvas.DOWN :
			// Moving down is bounded by menuSize alone, and scrollY moves in step with the index.
			if (this.selectedIndex + 1 <= this.menuSize) {
				this.scrollY += this.reader.lineHeight;
				this.selectedIndex++;
				this.repaint();
			}
			break;
		case Canvas.FIRE :
			this.openSelected();
			break;
		}
	}

	/**
	 * Only up and down repeat, so holding a direction key scrolls but holding select does not open
	 * entries repeatedly.
	 */
	public final void keyRepeated(int k) {
		int gameKey = this.getGameAction(k);

		if (gameKey == Canvas.UP || gameKey == Canvas.DOWN) {
			this.keyPressed(k);
		}
	}

	/**
	 * Same offset as the constructor's initial scrollY: with lineHeight 20, itemY(1) = 27 and
	 * itemY(3) = 67.
	 */
	private int itemY(int index_) {
		return this.firstItemY + (this.reader.lineHeight >> 1) - 4 + (this.reader.lineHeight * (index_ - 1));
	}

	/**
	 * Walks bands of lineHeight from y = 0 and returns one less than the 1-based band that holds
	 * y. The band at the top, where the title sits, yields 0. With lineHeight 20, y = 25 skips
	 * band 0..20, matches 20..40 and returns 1. Band edges match the earlier band because both
	 * bounds are inclusive.
	 */
	private int indexAt(int x, int y) {
		int py = 0;
		int index = 1;
		
		while (py <= this.lastItemY && !(y >= py && y <= py + this.reader.lineHeight)) {
			py += this.reader.lineHeight;
			index++;
		}

		return index - 1;
	}

	/**
	 * Taps outside the item area are ignored. A tap inside moves both the index and the selector
	 * to the tapped row.
	 */
	public void pointerPressed(int x, int y) {
		if (y >= this.firstItemY && y < this.firstItemY + this.reader.lineHeight * this.menuSize) {
			this.selectedIndex = this.indexAt(x, y);
			this.scrollY = itemY(this.selectedIndex);
			this.repaint();
		}
	}

	/**
	 * Each call replaces form with a fresh Form. Indexes outside 1 to 7 match no case and leave
	 * the display unchanged.
	 */
	private final void openSelected() {
		Image image = null;

		switch(this.selectedIndex) {
		case 1 :
			// If the icon cannot be loaded, image stays null and the About form is still built
			// around it.
			try {
				image = Image.createImage("/images/fileicon.png");
			} catch (IOException e) {
				// Failed to load file icon for some reason
				// A new form object will be created anyway
			}

			this.form = new Form("About Quran Reader Basic");
			Item imageItem = new ImageItem("\u00a9 www.acme.example", image, Item.LAYOUT_NEWLINE_AFTER | Item.LAYOUT_CENTER | Item.LAYOUT_NEWLINE_BEFORE, "");
			// The expiry text is this version's own, Messages.EXPIRY_DATE_STRING.
			String details = new String("Quran Reader Basic v" + Messages.VERSION + "\nArabic with Farsi Translation by Ayatullah Mukarim\n" +
				"All rights reserved. Property of www.acme.example\n" +
				"This copy expires on: " + Messages.EXPIRY_DATE_STRING);
			TextField email = new TextField("Email:", "support@acme.example", 22, TextField.EMAILADDR | TextField.UNEDITABLE);
			TextField url = new TextField("URL:", "www.acme.example", 27, TextField.URL | TextField.UNEDITABLE);

			this.form.append(imageItem);
			this.form.append(details);
			this.form.append(email);
			this.form.append(url);
			// Every form gets backToMenuCommand and this listener, so its back command is handled
			// by commandAction.
			this.form.addCommand(this.backToMenuCommand);
			this.form.setCommandListener(this);
			this.reader.display.setCurrent(this.form);
			break;
		case 2 :
			this.form = new Form("Legal Rights");
			String rights = new String("acme.example reserves ALL rights to this software.\n\nBy using this software you agree to abide by the End User Lisense Agreement (EULA).\n\nYou may " +
				"not distribute this software to anyone without the permission and prior approval from www.acme.example.\n\n" +
				"For more information please write to: support@acme.example");

			this.form.append(rights);
			this.form.addCommand(this.backToMenuCommand);
			this.form.setCommandListener(this);
			this.reader.display.setCurrent(this.form);
			break;
		case 3 :
			this.form = new Form("Earn $$");
			String reseller = new String("Become a Retailer!\n\n" +
				"If you are interested in becoming a acme.example reseller in your country, write to us at support@acme.example " +
				"with details about your company or website, the products you're interested in, the country & cities you'll wish to sell our products in, and " +
				"your sales forecast for each product. We will go through the request and get back to you shortly.\n\n\n");
			String affiliate = new String("Become an Affiliate!\n\n" +
				"If you are interested in earning some quick $$ and wouldn't mind promoting our products on your website, write to us at support@acme.example " +
				"with details about your website/company and the average volume of visitors you receive per week and we'll provide you with more details. " +
				"Your request will be considered and you'll receive a response shortly thereafter.\n");

			this.form.append(reseller);
			this.form.append(affiliate);
			this.form.addCommand(this.backToMenuCommand);
			this.form.setCommandListener(this);
			this.reader.display.setCurrent(this.form);
			break;
		case 4 :
			this.form = new Form("Buy Hadith Reader Pro");
			String buyHeading = new String("Do you enjoy using Quran Reader and reading the Noble Qur'an at your convenience? In that case check out Hadith Reader Pro as well at:");
			TextField buyUrl = new TextField("URL:", "www.acme.example/buy", 30, TextField.URL | TextField.UNEDITABLE);
			String buyMessage = new String("You can now read and search through the complete collection of Sahih Bukhari on your mobile phone!");

			this.form.append(buyHeading);
			this.form.append(buyUrl);
			this.form.append(buyMessage);
			this.form.addCommand(this.backToMenuCommand);
			this.form.setCommandListener(this);
			this.reader.display.setCurrent(this.form);
			break;
		case 5 :
			this.form = new Form("Promote acme.example");
			String promote = new String("Promote Quran Reader and other great products available at www.acme.example by telling your friends and family about them. " +
				"You can use the 'Tell a Friend' feature from the main Menu to send a SMS message to a friend about Quran Reader Pro");

			this.form.append(promote);
			this.form.addCommand(this.backToMenuCommand);
			this.form.setCommandListener(this);
			this.reader.display.setCurrent(this.form);
			break;
		case 6 :
			this.form = new Form("Support acme.example");
			String support = new String("You can support us by buying the Professional version of this software. Please don't forget to make sincere dua for the acme.example team and remember us in your prayers.");

			this.form.append(support);
			this.form.addCommand(this.backToMenuCommand);
			this.form.setCommandListener(this);
			this.reader.display.setCurrent(this.form);
			break;
		case 7 :
			this.form = new Form("Suggestions");
			String suggestions = new String("If you have any suggestions or would like to report a bug, please send an email to support@acme.example");

			this.form.append(suggestions);
			this.form.addCommand(this.backToMenuCommand);
			this.form.setCommandListener(this);
			this.reader.display.setCurrent(this.form);
			break;
		}
	}
}
