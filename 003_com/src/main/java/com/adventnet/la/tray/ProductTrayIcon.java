package com.adventnet.la.tray;

import com.adventnet.la.util.LAClientUtil;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.TrayIcon;
import java.awt.image.BufferedImage;
import java.net.URI;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The product's icon in the desktop tray, with an entry that opens the web client. Nothing is
 * shown on a machine without a desktop.
 */
public class ProductTrayIcon {

	private static final Logger LOGGER = Logger.getLogger(ProductTrayIcon.class.getName());
	private final String configFile;

	public ProductTrayIcon(String configFile) {
		this.configFile = configFile;
	}

	public void startAndRun() throws Exception {
		if (GraphicsEnvironment.isHeadless() || !SystemTray.isSupported()) {
			LOGGER.log(Level.INFO, "No system tray on this machine; " + configFile + " is not used");
			return;
		}
		PopupMenu menu = new PopupMenu();
		MenuItem open = new MenuItem("Open Web Client");
		open.addActionListener(event -> openClient());
		menu.add(open);
		BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
		Graphics2D graphics = image.createGraphics();
		graphics.setColor(new Color(0x1F, 0x6F, 0xB5));
		graphics.fillRoundRect(0, 0, 16, 16, 5, 5);
		graphics.dispose();
		TrayIcon icon = new TrayIcon(image, "Log server", menu);
		icon.setImageAutoSize(true);
		icon.addActionListener(event -> openClient());
		SystemTray.getSystemTray().add(icon);
		Toolkit.getDefaultToolkit().sync();
	}

	private void openClient() {
		try {
			Desktop.getDesktop().browse(new URI(LAClientUtil.getWebProtocol() + "://localhost:" + LAClientUtil.getWebPort()));
		} catch (Exception e) {
			LOGGER.log(Level.WARNING, "Unable to open the web client", e);
		}
	}
}
